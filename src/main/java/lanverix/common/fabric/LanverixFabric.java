/*
 * Connects the mod to the server. onInitialize registers items, blocks, network messages, the /hqm
 * command and Architectury listeners, and most listeners pass game events to the shared
 * EventTrigger so registered quest tasks can react. When the server starts, the static server
 * field is set and a new QuestLine loads from the config directory and from the world's lanverix
 * folder. The quest ticker runs after every server tick, and world data is written through
 * saveWorld on level saves and when the server stops. getPlayer returns null until SERVER_STARTED
 * has fired, and worldDirectory needs server to be set.
 */
package lanverix.common.fabric;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import lanverix.common.fabric.blocks.ModBlocks;
import lanverix.common.fabric.commands.CommandHandler;
import lanverix.common.fabric.death.DeathStatsManager;
import lanverix.common.fabric.death.DeathType;
import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.io.FileDataManager;
import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.PlayerDataSyncMessage;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestTicker;
import lanverix.common.fabric.quests.QuestingDataManager;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * The start of the mod: registers its content, messages, commands and event listeners, loads the quest book
 * and the world data when the server starts and saves the world data with the world.
 */
public class LanverixFabric implements ModInitializer {
    /**
     * Serves as the namespace of every registry entry and as the folder name under both the config
     * directory and the world folder.
     */
    public static final String MOD_ID = "lanverix";
    /**
     * Null until SERVER_STARTED has run; getPlayer and saveWorld check for that before using it.
     */
    public static MinecraftServer server;
    /**
     * A single ticker, advanced once per server tick from the SERVER_POST listener.
     */
    private static final QuestTicker TICKER = new QuestTicker();

    /**
     * Looks the id up in the server's player list, and gives null when no server has started yet.
     */
    public static class_3222 getPlayer(UUID player) {
        return server == null ? null : server.method_3760().method_14602(player);
    }

    /**
     * Resolves the mod id under the world path that class_5218.field_24188 selects. It throws
     * NullPointerException if server is still null, so it is only called after that field is set.
     */
    private static Path worldDirectory() {
        return server.method_27050(class_5218.field_24188).resolve(MOD_ID);
    }

    @Override
    public void onInitialize() {
        // Content and message registration happens once here, at mod initialization, before any of
        // the listeners below can fire.
        ModItems.init();
        ModBlocks.init();
        NetworkManager.init();
        // Only the dispatcher is used; the registry and selection arguments are ignored.
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> CommandHandler.register(dispatcher));
        EventTrigger trigger = EventTrigger.instance();
        // Every listener returns EventResult.pass(), so the mod only watches these events and
        // never cancels or changes them.
        BlockEvent.BREAK.register((level, pos, state, player, xp) -> {
            trigger.onBlockBroken(player, state);
            return EventResult.pass();
        });
        BlockEvent.PLACE.register((level, pos, state, placer) -> {
            // Placements are passed on only when the placer is a class_3222; any other placer is
            // skipped.
            if (placer instanceof class_3222 player) trigger.onBlockPlaced(player, state);
            return EventResult.pass();
        });
        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            // For a class_3222, the death first goes to the player's questing data and then adds
            // one to the death statistics with sync on, which sends new statistics to every online
            // player. The trigger below then fires for every living entity, players included.
            if (entity instanceof class_3222 player) {
                QuestingDataManager.getInstance().getQuestingData(player).die(player);
                DeathStatsManager.getInstance().getDeathStat(player.method_5667()).increaseDeath(DeathType.getType(source), 1, true);
            }
            trigger.onLivingDeath(entity, source);
            return EventResult.pass();
        });
        EntityEvent.ANIMAL_TAME.register((animal, player) -> {
            trigger.onAnimalTame(player, animal);
            return EventResult.pass();
        });
        // Each joining player is sent their data from the quest line that is active at that
        // moment.
        PlayerEvent.PLAYER_JOIN.register(player -> NetworkManager.sendToPlayer(new PlayerDataSyncMessage(QuestLine.getActiveQuestLine(), player), player));
        PlayerEvent.PICKUP_ITEM_POST.register((player, entity, stack) -> trigger.onItemPickUp(player, stack));
        PlayerEvent.CRAFT_ITEM.register((player, constructed, inventory) -> trigger.onCrafting(player, constructed));
        PlayerEvent.PLAYER_ADVANCEMENT.register(trigger::onAdvancement);
        TickEvent.PLAYER_POST.register(player -> {
            // Only class_3222 players reach the trigger; other player objects are skipped.
            if (player instanceof class_3222 serverPlayer) trigger.onPlayerTick(serverPlayer);
        });
        // Advances the shared ticker with the world from method_30002() and false after every
        // server tick.
        TickEvent.SERVER_POST.register(ticked -> TICKER.tick(ticked.method_30002(), false));
        LifecycleEvent.SERVER_STARTED.register(started -> {
            // server has to be assigned before loadAll because worldDirectory reads it. The book
            // comes from the config folder and the per-world data from the world folder.
            server = started;
            QuestLine line = QuestLine.reset();
            line.loadAll(new FileDataManager(FabricLoader.getInstance().getConfigDir().resolve(MOD_ID)),
                    new FileDataManager(worldDirectory()));
            System.out.println("[lanverix] Loaded the quest book: " + line.questSetsManager.questSets.size() + " sets, "
                    + line.questSetsManager.quests.size() + " quests");
        });
        // Level saves fire for each level, but saveWorld writes only for the one world it matches,
        // so each save round writes the data once.
        LifecycleEvent.SERVER_LEVEL_SAVE.register(LanverixFabric::saveWorld);
        LifecycleEvent.SERVER_STOPPING.register(stopping -> saveWorld(stopping.method_30002()));
    }

    /**
     * Writes the active quest line's data to the world folder. It does nothing before the server
     * is set, or for any world other than server.method_30002().
     */
    private static void saveWorld(class_3218 world) {
        if (server != null && world == server.method_30002()) {
            QuestLine.getActiveQuestLine().saveData(new FileDataManager(worldDirectory()));
        }
    }
}
