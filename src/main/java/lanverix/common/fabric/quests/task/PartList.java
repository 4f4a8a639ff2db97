package lanverix.common.fabric.quests.task;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a task, in the order of the book.
 */
public class PartList<Part> {
    private final List<Part> elements = new ArrayList<>();

    public List<Part> getElements() {
        return elements;
    }

    public int size() {
        return elements.size();
    }

    public Part get(int index) {
        return elements.get(index);
    }
}
