/*
 * Checks that every network message kind survives a byte round trip and that hostile client input
 * cannot crash the server or act on another player. The helpers build fake packet contexts for
 * each side, turn messages to bytes and back, and read the registered message kinds from the
 * network manager by reflection. Each test loads a small quest book through the test scope,
 * creates players, then sends messages straight to their handlers. Because the contexts run queued
 * tasks at once, a test can check the player's data right after the handler returns.
 */
package lanverix.fabric.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lanverix.common.fabric.blocks.ModBlocks;
import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.client.interfaces.GuiType;
import lanverix.common.fabric.network.GeneralUsage;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.network.message.BlockSyncMessage;
import lanverix.common.fabric.network.message.BlockSyncMessageClient;
import lanverix.common.fabric.network.message.ClientUpdateMessage;
import lanverix.common.fabric.network.message.DeathStatsMessage;
import lanverix.common.fabric.network.message.GeneralUpdateMessage;
import lanverix.common.fabric.network.message.LivesUpdate;
import lanverix.common.fabric.network.message.OpActionMessage;
import lanverix.common.fabric.network.message.OpenGuiMessage;
import lanverix.common.fabric.network.message.PlayerDataSyncMessage;
import lanverix.common.fabric.network.message.QuestDataUpdateMessage;
import lanverix.common.fabric.network.message.SoundMessage;
import lanverix.common.fabric.network.message.SyncableTileMessage;
import lanverix.common.fabric.network.message.TeamErrorMessage;
import lanverix.common.fabric.network.message.TeamMessage;
import lanverix.common.fabric.network.message.TeamStatsMessage;
import lanverix.common.fabric.network.message.TeamUpdateMessage;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.team.TeamAction;
import lanverix.common.fabric.team.TeamError;
import lanverix.common.fabric.team.TeamUpdateType;
import lanverix.common.fabric.util.OPBookHelper;
import lanverix.common.fabric.util.SyncUtil;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3327;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

import static lanverix.fabric.test.BookFixtures.bookOf;
import static lanverix.fabric.test.BookFixtures.checkboxQuest;
import static lanverix.fabric.test.BookFixtures.id;
import static lanverix.fabric.test.BookFixtures.quest;
import static lanverix.fabric.test.BookFixtures.requiring;
import static lanverix.fabric.test.BookFixtures.taskSamples;
import static lanverix.fabric.test.TestScope.check;
import static lanverix.fabric.test.TestScope.equal;
import static lanverix.fabric.test.TestScope.run;
import static lanverix.fabric.test.TestTeams.player;
import static lanverix.fabric.test.TestTeams.teamOf;

/**
 * Tests for the messages that cross the network. A malformed or malicious client should never be able
 * to crash the server or change another player, so we test each message with hostile input.
 */
public class NetworkTests {
    /**
     * Context for a message the server got from this player. The task queue runs each task at once
     * on the calling thread, so handler effects are visible before onMessage returns.
     */
    private static PacketContext fromClient(class_3222 player) {
        return new PacketContext() {
            @Override
            public class_1657 getPlayer() {
                return player;
            }

            @Override
            public Consumer<Runnable> getTaskQueue() {
                return Runnable::run;
            }

            @Override
            public boolean isClient() {
                return false;
            }
        };
    }

    /**
     * Same as fromClient, but isClient is true, so handlers act as if the message had arrived at
     * this player's client.
     */
    private static PacketContext atClient(class_3222 player) {
        return new PacketContext() {
            @Override
            public class_1657 getPlayer() {
                return player;
            }

            @Override
            public Consumer<Runnable> getTaskQueue() {
                return Runnable::run;
            }

            @Override
            public boolean isClient() {
                return true;
            }
        };
    }

    /**
     * Writes the message into a fresh growable buffer, then copies every readable byte into an
     * array of exactly that length. Two encodings of equal messages give equal arrays, which the
     * round-trip test compares.
     */
    private static byte[] encode(IMessage message) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        message.toBytes(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        return bytes;
    }

    /**
     * Needs a no-argument constructor on the type, which every registered message must have for
     * this to work. Leftover bytes fail the check, so a fromBytes that reads fewer bytes than
     * toBytes wrote is caught here and not only by the byte comparison.
     */
    private static IMessage decode(Class<? extends IMessage> type, byte[] bytes, PacketContext context) throws ReflectiveOperationException {
        IMessage message = type.getDeclaredConstructor().newInstance();
        class_2540 buf = new class_2540(Unpooled.wrappedBuffer(bytes));
        message.fromBytes(buf, context);
        check(buf.readableBytes() == 0, type.getSimpleName() + ": " + buf.readableBytes() + " bytes were not read");
        return message;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Set<Class<? extends IMessage>> registeredMessages() throws ReflectiveOperationException {
        // The handler map is a private static field, so it is opened by reflection and read with a
        // null target. The key set is the list of message kinds the network manager knows.
        Field field = NetworkManager.class.getDeclaredField("PACKET_HANDLERS");
        field.setAccessible(true);
        Map<Class<? extends IMessage>, IMessageHandler> handlers =
                (Map<Class<? extends IMessage>, IMessageHandler>) field.get(null);
        return handlers.keySet();
    }

    /**
     * One valid message of every registered type.
     */
    private static Map<Class<? extends IMessage>, IMessage> samples(class_4516 helper, QuestLine book, class_3222 player) {
        // A LinkedHashMap keeps insertion order, so the tests visit the kinds and report failures
        // in the same order on every run.
        Map<Class<? extends IMessage>, IMessage> samples = new LinkedHashMap<>();
        // Callers must load a book that has quest "a". Otherwise the lookup gives null, and the
        // quest data sample fails.
        Quest quest = book.questSetsManager.quests.get(id("a"));
        class_2338 pos = new class_2338(2, 1, 2);
        // A tracker block is placed at (2, 1, 2) relative to the test structure, so the block sync
        // and syncable tile samples have a real block entity to refer to.
        helper.method_35984(pos, ModBlocks.blockTracker.get());
        class_2586 blockEntity = helper.method_36014(pos);
        // The compound holds only one string entry and is used only by the general update sample.
        class_2487 nbt = new class_2487();
        nbt.method_10582("key", "value");

        samples.put(OpenGuiMessage.class, new OpenGuiMessage(GuiType.TRACKER, "data"));
        samples.put(PlayerDataSyncMessage.class, new PlayerDataSyncMessage(book, player));
        samples.put(TeamStatsMessage.class, new TeamStatsMessage(Stream.of(teamOf(player))));
        samples.put(TeamErrorMessage.class, new TeamErrorMessage(TeamError.USED_NAME));
        samples.put(QuestDataUpdateMessage.class, new QuestDataUpdateMessage(quest.getQuestId(), 1, quest.getQuestData(player.method_5667())));
        samples.put(DeathStatsMessage.class, new DeathStatsMessage(true));
        samples.put(TeamUpdateMessage.class, new TeamUpdateMessage(TeamUpdateType.FULL, "data"));
        samples.put(SoundMessage.class, new SoundMessage(ClientChange.SOUND, "1"));
        samples.put(LivesUpdate.class, new LivesUpdate(player.method_5667(), 5));
        samples.put(BlockSyncMessageClient.class, new BlockSyncMessageClient(blockEntity, 1, "{}"));
        samples.put(BlockSyncMessage.class, new BlockSyncMessage(blockEntity, 1, "{}"));
        samples.put(TeamMessage.class, new TeamMessage(TeamAction.CREATE, "Squad"));
        samples.put(ClientUpdateMessage.class, new ClientUpdateMessage(ClientChange.CLAIM_QUEST, "{}"));
        samples.put(OpActionMessage.class, new OpActionMessage(OPBookHelper.OpAction.RESET, "{}"));
        samples.put(SyncableTileMessage.class, new SyncableTileMessage(blockEntity));
        samples.put(GeneralUpdateMessage.class, new GeneralUpdateMessage(player, nbt, GeneralUsage.BOOK_SELECT_TASK.ordinal()));
        return samples;
    }

    /**
     * Guards the other tests, which only loop over samples. A registered kind with no sample would
     * silently escape them.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void everyMessageHasASample(class_4516 helper) {
        run(helper, t -> {
            QuestLine book = t.loadBook(bookOf(checkboxQuest("a")));
            Map<Class<? extends IMessage>, IMessage> samples = samples(helper, book, player(helper));
            // A message that is added without a sample would never be tested,
            // this makes sure that does not happen.
            for (Class<? extends IMessage> type : registeredMessages()) {
                check(samples.containsKey(type), "The message " + type.getSimpleName()
                        + " has no sample in NetworkTests.samples. Add one so it gets tested.");
            }
            // The loop above proves that every registered kind is in the map. If the sizes also
            // match, the map has no extra keys, so the two sets are equal. For example, 16
            // registered kinds and 17 samples fail here.
            check(registeredMessages().size() == samples.size(), "A sample is not a registered message");
        });
    }

    /**
     * Encodes each sample, decodes it as if a client had sent it, and encodes it again. Comparing
     * bytes rather than objects means the messages need no equals method.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void everyMessageSurvivesEncodingAndDecoding(class_4516 helper) {
        run(helper, t -> {
            QuestLine book = t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 player = player(helper);
            for (Map.Entry<Class<? extends IMessage>, IMessage> sample : samples(helper, book, player).entrySet()) {
                String name = sample.getKey().getSimpleName();
                byte[] bytes = encode(sample.getValue());
                IMessage decoded = decode(sample.getKey(), bytes, fromClient(player));
                check(Arrays.equals(bytes, encode(decoded)), name + " changed when it was decoded and encoded again");
            }
        });
    }

    /**
     * Two players exist so the test can tell the sender apart from a bystander. Only the sender
     * may end up in a team named "Squad".
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void teamMessagesActForTheSendingPlayer(class_4516 helper) {
        run(helper, t -> {
            t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 alice = player(helper);
            class_3222 bob = player(helper);

            // The handler is called directly. The context's player is the only thing that names
            // who acts, because the message itself carries only the action and the name.
            new TeamMessage.Handler().onMessage(new TeamMessage(TeamAction.CREATE, "Squad"), fromClient(alice));
            check(!teamOf(alice).isSingle() && teamOf(alice).getName().equals("Squad"), "The team should be created for the sender");
            check(teamOf(bob).isSingle(), "Other players are not affected");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void clientUpdatesActForTheSendingPlayer(class_4516 helper) {
        run(helper, t -> {
            QuestLine book = t.loadBook(bookOf(checkboxQuest("a"), checkboxQuest("b")));
            Quest a = book.questSetsManager.quests.get(id("a"));
            Quest b = book.questSetsManager.quests.get(id("b"));
            class_3222 alice = player(helper);
            class_3222 bob = player(helper);

            // Checkbox requests carry "quest" and "task". The select request below uses "parent"
            // instead of "quest".
            JsonObject checkbox = new JsonObject();
            checkbox.addProperty("quest", a.getQuestId().toString());
            checkbox.addProperty("task", 0);
            new ClientUpdateMessage.Handler().onMessage(new ClientUpdateMessage(ClientChange.COMPLETE_CHECKBOX_TASK, checkbox.toString()), fromClient(alice));
            check(a.isCompleted(alice.method_5667()), "The checkbox should be completed for the sender");
            check(!a.isCompleted(bob.method_5667()), "Other players are not affected");

            JsonObject select = new JsonObject();
            select.addProperty("parent", b.getQuestId().toString());
            select.addProperty("task", 0);
            new ClientUpdateMessage.Handler().onMessage(new ClientUpdateMessage(ClientChange.SELECT_QUEST, select.toString()), fromClient(bob));
            // Bob's selection comes from his own questing data. Alice never sent a select, so her
            // selected quest must still be null.
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(bob);
            equal(b.getQuestId(), data.selectedQuestId, "Selected quest of the sender");
            equal(0, data.selectedTask, "Selected task of the sender");
            check(QuestingDataManager.getInstance().getQuestingData(alice).selectedQuestId == null, "Other players are not affected");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void opActionsNeedOpPermission(class_4516 helper) {
        run(helper, t -> {
            QuestLine book = t.loadBook(bookOf(checkboxQuest("a")));
            Quest quest = book.questSetsManager.quests.get(id("a"));
            class_3222 sender = player(helper);
            class_3222 subject = player(helper);
            class_3324 players = helper.method_35943().method_8503().method_3760();

            // Builds a completion of quest "a" for the subject's UUID. The null and -1 arguments
            // are passed as given, and the result is cast because build returns the general
            // message type.
            OpActionMessage complete = (OpActionMessage) OPBookHelper.OpAction.QUEST_COMPLETION.build(quest, null, -1, subject.method_5667());
            // The first send happens before the sender is an operator, so nothing may change for
            // the subject.
            new OpActionMessage.Handler().onMessage(complete, fromClient(sender));
            check(!quest.isCompleted(subject.method_5667()), "A player without permission can not complete quests for others");

            // Makes the sender an operator with permission value 4 for the rest of the try block.
            // The check message prints the level the server reports if completion still fails.
            players.method_14603().method_14633(new class_3327(sender.method_7334(), 4, false));
            try {
                new OpActionMessage.Handler().onMessage(complete, fromClient(sender));
                check(quest.isCompleted(subject.method_5667()), "An operator should be able to complete the quest for another player, permission level "
                        + helper.method_35943().method_8503().method_3835(sender.method_7334()));

                // Completing it again takes the completion back
                new OpActionMessage.Handler().onMessage(complete, fromClient(sender));
                // The same message sent a third time toggles the completion off again. A fourth
                // send is not made, so the test ends with the quest open.
                check(!quest.isCompleted(subject.method_5667()), "Doing it again should take the completion back");
            } finally {
                // Runs even when a check throws, so the sender never stays on the operator list
                // after this test.
                players.method_14603().method_14635(sender.method_7334());
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void clientCanNotCompleteCheckboxOfLockedQuest(class_4516 helper) {
        run(helper, t -> {
            // Quest "b" requires "a", and "a" is never completed, so "b" stays locked for this
            // player for the whole test.
            QuestLine book = t.loadBook(bookOf(checkboxQuest("a"), requiring(checkboxQuest("b"), "a")));
            Quest b = book.questSetsManager.quests.get(id("b"));
            class_3222 player = player(helper);

            JsonObject checkbox = new JsonObject();
            checkbox.addProperty("quest", b.getQuestId().toString());
            checkbox.addProperty("task", 0);
            // Calls the parse step directly, skipping message decoding, so only the lock rule
            // inside the change is tested.
            ClientChange.COMPLETE_CHECKBOX_TASK.parse(player, checkbox.toString());
            check(!b.getTasks().get(0).isCompleted(player.method_5667()), "The task of a quest that is not open yet should not be completed");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void clientCanNotSkipTasksWithCheckboxes(class_4516 helper) {
        run(helper, t -> {
            // The quest is built by hand so it can hold two checkbox tasks. That lets the test
            // check the order in which its tasks complete.
            JsonObject quest = quest("a", 0, 0);
            JsonArray tasks = new JsonArray();
            // Each task is a deep copy, so the two array entries are separate objects.
            tasks.add(taskSamples().get("checkbox").deepCopy());
            tasks.add(taskSamples().get("checkbox").deepCopy());
            quest.add("tasks", tasks);
            Quest a = t.loadBook(bookOf(quest)).questSetsManager.quests.get(id("a"));
            class_3222 player = player(helper);

            // The trace runs task 1 first, which is refused. Then task 0 is accepted with the
            // quest still open, and finally task 1 is accepted and completes the quest.
            completeCheckbox(player, a, 1);
            check(!a.getTasks().get(1).isCompleted(player.method_5667()), "The second task should not be completed before the first");

            completeCheckbox(player, a, 0);
            check(a.getTasks().get(0).isCompleted(player.method_5667()), "The first task should be completed");
            check(!a.isCompleted(player.method_5667()), "The quest still has a task left");

            completeCheckbox(player, a, 1);
            check(a.isCompleted(player.method_5667()), "The quest should be completed with its last task");
        });
    }

    /**
     * Sends the same JSON shape a client uses for a checkbox: the quest id as a string and the
     * task index as a number.
     */
    private static void completeCheckbox(class_3222 player, Quest quest, int task) {
        JsonObject request = new JsonObject();
        request.addProperty("quest", quest.getQuestId().toString());
        request.addProperty("task", task);
        ClientChange.COMPLETE_CHECKBOX_TASK.parse(player, request.toString());
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void malformedClientUpdatesAreIgnored(class_4516 helper) {
        run(helper, t -> {
            t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 player = player(helper);
            // The payloads cover text that is not JSON, an array, an empty object, a bad UUID, a
            // task of the wrong type, an unknown tracker type, a null task, and bare numbers that
            // a numeric parse would accept.
            String[] payloads = new String[]{
                    "not json",
                    "[]",
                    "{}",
                    "{\"quest\": \"not a uuid\", \"task\": 0}",
                    "{\"quest\": \"" + id("a") + "\", \"task\": \"x\"}",
                    "{\"blockPos\": 0, \"radius\": 3, \"trackerType\": 99}",
                    "{\"parent\": \"" + id("a") + "\", \"task\": null}",
                    "999",
                    "-1"
            };
            // Every payload goes to each of the six changes, 54 calls in all, so each parser also
            // sees input meant for the others.
            for (ClientChange change : new ClientChange[]{
                    ClientChange.UPDATE_TASK,
                    ClientChange.CLAIM_QUEST,
                    ClientChange.COMPLETE_CHECKBOX_TASK,
                    ClientChange.SELECT_QUEST,
                    ClientChange.TRACKER_UPDATE,
                    ClientChange.SOUND
            }) {
                for (String payload : payloads) {
                    try {
                        change.parse(player, payload);
                    } catch (RuntimeException e) {
                        // Any runtime exception becomes an assertion error that names the change
                        // and the payload, so the failing pair is easy to find.
                        throw new AssertionError(change + " failed for the payload " + payload + ": " + e);
                    }
                }
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void unknownActionsAreIgnored(class_4516 helper) {
        run(helper, t -> {
            t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 player = player(helper);
            // These three handlers read an action number from the client, so each gets action
            // numbers that match no action.
            Map<Class<? extends IMessage>, IMessageHandler<IMessage, ?>> handlers = new LinkedHashMap<>();
            handlers.put(TeamMessage.class, new TeamMessage.Handler());
            handlers.put(ClientUpdateMessage.class, new ClientUpdateMessage.Handler());
            handlers.put(OpActionMessage.class, new OpActionMessage.Handler());
            for (int action : new int[]{999, -1, Integer.MAX_VALUE}) {
                // The buffer holds the action followed by the string "{}", the same layout every
                // message in the map decodes.
                class_2540 buf = new class_2540(Unpooled.buffer());
                buf.method_53002(action);
                buf.method_10814("{}");
                for (Map.Entry<Class<? extends IMessage>, IMessageHandler<IMessage, ?>> handler : handlers.entrySet()) {
                    try {
                        IMessage message = handler.getKey().getDeclaredConstructor().newInstance();
                        // Each handler reads from its own copy, because reading consumes the
                        // buffer and the next message must start at the action again.
                        message.fromBytes(new class_2540(buf.copy()), fromClient(player));
                        handler.getValue().onMessage(message, fromClient(player));
                    } catch (RuntimeException e) {
                        throw new AssertionError(handler.getKey().getSimpleName() + " failed for the action " + action + ", which does not exist: " + e);
                    }
                }
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void unknownKindsAreIgnoredAtTheClient(class_4516 helper) {
        run(helper, t -> {
            t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 player = player(helper);
            // The latest team error is kept so the end of the test can check that the unknown
            // kinds left it unchanged.
            TeamError before = TeamError.latestError;
            Map<Class<? extends IMessage>, IMessageHandler<IMessage, ?>> handlers = new LinkedHashMap<>();
            handlers.put(OpenGuiMessage.class, new OpenGuiMessage.Handler());
            handlers.put(SoundMessage.class, new SoundMessage.Handler());
            handlers.put(TeamUpdateMessage.class, new TeamUpdateMessage.Handler());
            handlers.put(TeamErrorMessage.class, new TeamErrorMessage.Handler());
            for (int kind : new int[]{999, -1, Integer.MAX_VALUE}) {
                for (Map.Entry<Class<? extends IMessage>, IMessageHandler<IMessage, ?>> handler : handlers.entrySet()) {
                    // A new buffer is made for each handler because decoding consumes it. The
                    // payload layout depends on the kind of message.
                    class_2540 buf = new class_2540(Unpooled.buffer());
                    buf.method_53002(kind);
                    if (handler.getKey() == TeamUpdateMessage.class) {
                        // Team updates read their payload as a large string, so it must be written
                        // with the matching helper. Team errors read only the number, and the
                        // other kinds read a normal string.
                        SyncUtil.writeLargeString("{}", buf);
                    } else if (handler.getKey() != TeamErrorMessage.class) {
                        buf.method_10814("{}");
                    }
                    try {
                        IMessage message = handler.getKey().getDeclaredConstructor().newInstance();
                        message.fromBytes(buf, atClient(player));
                        handler.getValue().onMessage(message, atClient(player));
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        throw new AssertionError(handler.getKey().getSimpleName() + " failed for the kind " + kind + ", which does not exist: " + e);
                    }
                }
            }
            // An identity comparison is enough, because an unknown kind must leave the very same
            // value in place.
            check(TeamError.latestError == before, "An unknown error should not replace the latest error");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void clientCanNotRunClientOnlyGeneralUpdates(class_4516 helper) {
        run(helper, t -> {
            t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 player = player(helper);

            // The compounds hold the fields a book open and a bag open would carry. They are sent
            // from the client side, where only a client should run that code.
            class_2487 book = new class_2487();
            book.method_10556("OP", false);
            class_2487 bag = new class_2487();
            bag.method_25927("GroupId", UUID.randomUUID());
            bag.method_10569("Bag", 0);
            bag.method_10539("Limits", new int[]{1});

            GeneralUpdateMessage[] messages = new GeneralUpdateMessage[]{
                    new GeneralUpdateMessage(player, book, GeneralUsage.BOOK_OPEN.ordinal()),
                    new GeneralUpdateMessage(player, bag, GeneralUsage.BAG_OPENED.ordinal())
            };
            for (GeneralUpdateMessage message : messages) {
                try {
                    // The message also serves as its own handler. Throwable is caught, so errors
                    // as well as exceptions fail the test with a clear message.
                    message.onMessage(message, fromClient(player));
                } catch (Throwable e) {
                    throw new AssertionError("A client could make the server run client code: " + e);
                }
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void clientCanSelectATaskWithAGeneralUpdate(class_4516 helper) {
        run(helper, t -> {
            t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 player = player(helper);
            // The task selection is sent as NBT with the keys QuestId and TaskId, not as JSON like
            // the client update messages.
            class_2487 select = new class_2487();
            select.method_25927("QuestId", id("a"));
            select.method_10569("TaskId", 0);
            GeneralUpdateMessage message = new GeneralUpdateMessage(player, select, GeneralUsage.BOOK_SELECT_TASK.ordinal());
            // The context says the message came from the client, so the server should store the
            // selection in that player's questing data.
            message.onMessage(message, fromClient(player));
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
            equal(id("a"), data.selectedQuestId, "Selected quest");
            equal(0, data.selectedTask, "Selected task");
        });
    }

    /**
     * Builds the same message as the test above but hands it over with the client-side context.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void serverCanNotChangeTheSelectionOfAClient(class_4516 helper) {
        run(helper, t -> {
            t.loadBook(bookOf(checkboxQuest("a")));
            class_3222 player = player(helper);
            class_2487 select = new class_2487();
            select.method_25927("QuestId", id("a"));
            select.method_10569("TaskId", 0);
            GeneralUpdateMessage message = new GeneralUpdateMessage(player, select, GeneralUsage.BOOK_SELECT_TASK.ordinal());
            message.onMessage(message, atClient(player));
            // Assumes a fresh player has no selected quest. Any value here means the client-side
            // handling changed server data.
            check(QuestingDataManager.getInstance().getQuestingData(player).selectedQuestId == null,
                    "A message to a client changed the selected quest");
        });
    }
}
