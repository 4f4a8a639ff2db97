// Stand-in for Architectury's EventResult: what a listener answers; the mod's listeners only let events pass.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    private EventResult() {}

    public static EventResult pass() {
        return PASS;
    }
}
