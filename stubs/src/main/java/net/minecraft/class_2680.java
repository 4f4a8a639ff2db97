// Stand-in for Minecraft's BlockState (class_2680; the members of AbstractBlock.AbstractBlockState, class_4970.class_4971).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    public class_9062 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
        return block.method_55765(stack, this, world, hit.method_17777(), player, hand, hit);
    }
}
