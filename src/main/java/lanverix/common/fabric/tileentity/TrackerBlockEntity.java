/*
 * Stores a tracker block's settings: an optional quest id, a radius and a tracking type, saved in
 * NBT with the type as its ordinal. An operator's change arrives as JSON through receiveData. On
 * the server, update checks op permission, apply validates and stores the values, then the block
 * is marked dirty and a sync message goes to every online player. On the client, the same JSON
 * goes straight to apply. Saving and loading reuse the sync keys through writeSync and readSync.
 */
package lanverix.common.fabric.tileentity;

import com.google.gson.JsonObject;

import lanverix.common.fabric.blocks.ModBlocks;
import lanverix.common.fabric.network.IBlockSync;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.SyncableTileMessage;
import lanverix.common.fabric.util.OPBookHelper;
import lanverix.common.fabric.util.SyncUtil;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

/**
 * The block entity of the quest tracker: the quest it tracks, the radius it looks in and how it tracks. Operators
 * set them from the client.
 */
public class TrackerBlockEntity extends class_2586 implements IBlockSync {
    /** The type of block sync data that holds the settings, as JSON. */
    public static final int SETTINGS = 1;
    private UUID questId;
    /**
     * Radius 2 and type TEAM stay in effect until settings are applied or loaded.
     */
    private int radius = 2;
    private TrackerType trackerType = TrackerType.TEAM;

    public enum TrackerType {
        TEAM,
        PLAYER,
        PROGRESS_MAX,
        PROGRESS_CLOSE,
        PROGRESS_FAR
    }

    public TrackerBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlocks.trackerBlockEntity.get(), pos, state);
    }

    /** The settings as the client's screen and ClientChange.TRACKER_UPDATE have them. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("blockPos", method_11016().method_10063());
        json.addProperty("radius", radius);
        // The type is sent as its ordinal, so reordering TrackerType changes what saved and sent
        // numbers mean.
        json.addProperty("trackerType", trackerType.ordinal());
        if (questId != null) json.addProperty("quest", questId.toString());
        return json;
    }

    /** Takes the settings an operator sent, and syncs them to the players; settings that do not fit are ignored. */
    public void update(class_3222 player, JsonObject json) {
        // Non-operators and rejected JSON leave the settings unchanged and send nothing.
        if (!OPBookHelper.isOp(player) || !apply(json)) return;
        method_5431();
        player.field_13995.method_3760().method_14571().forEach(other -> NetworkManager.sendToPlayer(new SyncableTileMessage(this), other));
    }

    private boolean apply(JsonObject json) {
        Number radius = SyncUtil.getNumber(json, "radius");
        Number type = SyncUtil.getNumber(json, "trackerType");
        // Rejects a missing or negative radius, and a type outside 0 to 4; with five types, 5 is
        // refused. Nothing is stored until both checks pass, so a bad value never leaves half the
        // settings applied.
        if (radius == null || radius.intValue() < 0 || type == null || type.intValue() < 0 || type.intValue() >= TrackerType.values().length) {
            return false;
        }
        this.radius = radius.intValue();
        trackerType = TrackerType.values()[type.intValue()];
        // The quest is not checked; whatever SyncUtil.getUuid returns, null included, replaces the
        // tracked quest.
        questId = SyncUtil.getUuid(json, "quest");
        return true;
    }

    @Override
    public void receiveData(class_1657 player, boolean client, int type, String data) {
        JsonObject json = SyncUtil.parseObject(data);
        // Only SETTINGS data is handled; other types and JSON that does not parse are dropped.
        if (type != SETTINGS || json == null) return;
        if (client) {
            apply(json);
        } else if (player instanceof class_3222 serverPlayer) {
            update(serverPlayer, json);
        }
    }

    @Override
    public void writeSync(class_2487 nbt) {
        if (questId != null) nbt.method_25927("Quest", questId);
        nbt.method_10569("Radius", radius);
        nbt.method_10569("TrackerType", trackerType.ordinal());
    }

    @Override
    public void readSync(class_2487 nbt) {
        questId = nbt.method_25928("Quest") ? nbt.method_25926("Quest") : null;
        // A negative stored radius reads as 0, and an out-of-range type falls back to TEAM, so
        // loaded numbers always index TrackerType safely.
        radius = Math.max(0, nbt.method_10550("Radius"));
        int type = nbt.method_10550("TrackerType");
        trackerType = type >= 0 && type < TrackerType.values().length ? TrackerType.values()[type] : TrackerType.TEAM;
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        // Saving reuses the sync format, so the block stores exactly the values it syncs.
        writeSync(nbt);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        readSync(nbt);
    }
}
