/*
 * Tallies counts per type string in one static list shared by every caller: add raises the entry
 * for a type, creating it at zero first, and onSave clears all entries.
 */
package lanverix.common.fabric.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the changes made to the book since it was last loaded or saved, by kind.
 */
public final class SaveHelper {
    public static final List<ListElement> list = new ArrayList<>();

    private SaveHelper() {
    }

    public static class ListElement {
        public final String type;
        public int count;

        public ListElement(String type) {
            this.type = type;
        }
    }

    public static void add(String type) {
        // Entries keep first-use order: add("a"), add("a"), add("b") leaves a at 2 and b at 1.
        list.stream().filter(element -> element.type.equals(type)).findFirst()
                .orElseGet(() -> {
                    ListElement element = new ListElement(type);
                    list.add(element);
                    return element;
                }).count++;
    }

    public static void onSave() {
        list.clear();
    }
}
