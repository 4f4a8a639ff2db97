package lanverix.common.fabric.quests.task;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.io.adapter.ItemStackAdapter;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3611;
import net.minecraft.class_7923;

/**
 * A task whose parts are items or fluids, each with a required amount (a fluid in units where a bucket is 81000).
 */
public abstract class ItemRequirementTask extends PartsTask<ItemRequirementTask.Part> {
    public static final int BUCKET = 81000;

    public enum Precision {
        PRECISE, NBT_FUZZY, FUZZY;

        public boolean matches(class_1799 wanted, class_1799 stack) {
            if (wanted.method_7960() || !stack.method_31574(wanted.method_7909())) return false;
            return switch (this) {
                case PRECISE -> class_1799.method_31577(wanted, stack);
                case NBT_FUZZY -> wanted.method_57353().json().entrySet().stream()
                        .allMatch(entry -> entry.getValue().equals(stack.method_57353().json().get(entry.getKey())));
                case FUZZY -> true;
            };
        }
    }

    /** An item part keeps its stack as read (item) or a fluid part its fluid object (fluid). */
    public static class Part {
        public final JsonElement item;
        public final class_1799 stack;
        public final JsonObject fluid;
        public final class_3611 fluidType;
        public final int required;
        public final Precision precision;

        public Part(JsonObject json) {
            item = json.get("item");
            stack = item == null ? class_1799.field_8037 : ItemStackAdapter.read(item);
            fluid = json.has("fluid") ? json.getAsJsonObject("fluid") : null;
            class_2960 fluidId = fluid == null ? null : class_2960.method_60654(fluid.get("fluid").getAsString());
            fluidType = fluidId != null && class_7923.field_41173.method_10250(fluidId) ? class_7923.field_41173.method_10223(fluidId) : null;
            required = json.has("required") ? json.get("required").getAsInt() : 1;
            precision = json.has("precision") ? Precision.valueOf(json.get("precision").getAsString()) : Precision.PRECISE;
        }

        public boolean matches(class_1799 other) {
            return fluid == null && precision.matches(stack, other);
        }

        /** Whether the stack is a filled bucket of this part's fluid. */
        public boolean isBucket(class_1799 other) {
            return fluidType != null && !other.method_7960() && other.method_31574(fluidType.method_15774());
        }

        /** The amount this stack holds towards the part: its items, or its buckets of the fluid. */
        public int amountIn(class_1799 other) {
            return matches(other) ? other.method_7947() : isBucket(other) ? other.method_7947() * BUCKET : 0;
        }
    }

    protected ItemRequirementTask(Quest parent) {
        super(parent);
    }

    @Override
    protected String getPartsKey() {
        return "items";
    }

    @Override
    protected Part readPart(JsonObject json) {
        return new Part(json);
    }

    @Override
    protected JsonObject writePart(Part part) {
        JsonObject json = new JsonObject();
        if (part.fluid != null) json.add("fluid", part.fluid);
        if (part.item != null) json.add("item", part.stack.method_7960() ? part.item : ItemStackAdapter.write(part.stack));
        json.addProperty("required", part.required);
        json.addProperty("precision", part.precision.name());
        return json;
    }

    @Override
    public int getRequired(Part part) {
        return part.required;
    }

    /** Sets each part's progress to what the player's main inventory holds, when that is more. */
    protected void countInventory(class_1657 player) {
        if (!canProgress(player.method_5667())) return;
        PartsTaskData data = getData(player.method_5667());
        for (int i = 0; i < parts.size(); i++) {
            long held = 0;
            for (class_1799 stack : player.method_31548().field_7547) {
                held += parts.get(i).amountIn(stack);
            }
            data.progress[i] = (int) Math.max(data.progress[i], Math.min(parts.get(i).required, held));
        }
        completeIfDone(player.method_5667(), data);
    }

    /** Counts a stack (crafted, or a block broken or placed) towards the parts it matches. */
    protected void countStack(class_1657 player, class_1799 stack, int amount) {
        increase(player.method_5667(), part -> part.matches(stack), amount);
    }
}
