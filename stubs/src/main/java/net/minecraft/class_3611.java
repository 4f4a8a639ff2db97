// Stand-in for Minecraft's Fluid (class_3611).
package net.minecraft;

public class class_3611 {
    public class_1792 method_15774() {
        for (class_1792 item : class_7923.field_41178) {
            if (item instanceof class_1755 bucket && bucket.field_7905 == this) return item;
        }
        return class_1802.field_8162;
    }
}
