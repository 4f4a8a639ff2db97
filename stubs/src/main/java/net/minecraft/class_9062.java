// Stand-in for Minecraft's ItemActionResult (class_9062): SUCCESS, PASS_TO_DEFAULT_BLOCK_INTERACTION.
package net.minecraft;

public enum class_9062 {
    /**
     * Only two of Minecraft's constants are defined.
     */
    field_47728(class_1269.field_5812), field_47731(class_1269.field_5811);

    private final class_1269 result;

    class_9062(class_1269 result) {
        this.result = result;
    }

    public class_1269 method_55645() {
        return result;
    }
}
