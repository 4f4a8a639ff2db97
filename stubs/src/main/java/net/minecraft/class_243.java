// Stand-in for Minecraft's Vec3d (class_243).
package net.minecraft;

public class class_243 {
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public static class_243 method_24953(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    public static class_243 method_24955(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public double method_1025(class_243 other) {
        double x = other.field_1352 - field_1352, y = other.field_1351 - field_1351, z = other.field_1350 - field_1350;
        return x * x + y * y + z * z;
    }

    public double method_1022(class_243 other) {
        return Math.sqrt(method_1025(other));
    }
}
