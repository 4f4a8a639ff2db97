// Stand-in for Minecraft's BlockPos (class_2338).
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    // Takes a Vec3d where the game takes any Position (class_2374).
    public static class_2338 method_49638(class_243 pos) {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    // Unpacks x from the top 26 bits, z from the next 26 and y from the low 12, as the game packs a position.
    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    // Packs the position the way method_10092 unpacks it.
    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12 | (long) method_10264() & 0xFFFL;
    }

    public class_2338 method_10069(int x, int y, int z) {
        return new class_2338(method_10263() + x, method_10264() + y, method_10260() + z);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.method_10148(), direction.method_10164(), direction.method_10165());
    }

    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }
}
