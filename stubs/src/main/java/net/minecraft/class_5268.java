// Stand-in for Minecraft's ServerWorldProperties (class_5268), with getTime from WorldProperties (class_5217).
package net.minecraft;

public class class_5268 {
    private long time;

    public long method_188() {
        return time;
    }

    public void method_29034(long time) {
        this.time = time;
    }
}
