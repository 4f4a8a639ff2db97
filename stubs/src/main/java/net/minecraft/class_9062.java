// Stand-in for Minecraft's ItemActionResult (class_9062): SUCCESS, CONSUME, CONSUME_PARTIAL,
// PASS_TO_DEFAULT_BLOCK_INTERACTION, SKIP_DEFAULT_BLOCK_INTERACTION, FAIL.
package net.minecraft;

public enum class_9062 {
    field_47728(class_1269.field_5812), field_47729(class_1269.field_21466), field_47730(class_1269.field_33562),
    field_47731(class_1269.field_5811), field_47732(class_1269.field_5811), field_47733(class_1269.field_5814);

    private final class_1269 result;

    class_9062(class_1269 result) {
        this.result = result;
    }

    public class_1269 method_55645() {
        return result;
    }
}
