// Stand-in for Architectury's EventResult: whether a listener stops the event, and with which outcome.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult TRUE = new EventResult(true, true);
    private static final EventResult FALSE = new EventResult(true, false);
    private static final EventResult DEFAULT = new EventResult(true, null);

    private final boolean interrupts;
    private final Boolean value;

    private EventResult(boolean interrupts, Boolean value) {
        this.interrupts = interrupts;
        this.value = value;
    }

    public static EventResult pass() {
        return PASS;
    }

    public static EventResult interruptTrue() {
        return TRUE;
    }

    public static EventResult interruptFalse() {
        return FALSE;
    }

    public static EventResult interruptDefault() {
        return DEFAULT;
    }

    public boolean interruptsFurtherEvaluation() {
        return interrupts;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public boolean isTrue() {
        return Boolean.TRUE.equals(value);
    }

    public boolean isFalse() {
        return Boolean.FALSE.equals(value);
    }
}
