// Stand-in for Minecraft's Direction (class_2350): UP, the side the tests click.
package net.minecraft;

public enum class_2350 {
    field_11036(0, 1, 0);

    private final int x;
    private final int y;
    private final int z;

    class_2350(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10148() {
        return x;
    }

    public int method_10164() {
        return y;
    }

    public int method_10165() {
        return z;
    }
}
