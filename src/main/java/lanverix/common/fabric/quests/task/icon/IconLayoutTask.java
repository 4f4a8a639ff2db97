/*
 * Lets subclasses read and write their own part fields, while this class adds the shared "name"
 * and "icon" values. readPart asks the subclass for the part object first and then copies those
 * two JSON values onto it unchanged. writePart writes them back only when they are present. Each
 * part needs 1 unit unless a subclass overrides getRequired.
 */
package lanverix.common.fabric.quests.task.icon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.task.PartsTask;

/**
 * A task whose parts carry a name and an icon for the book; both are kept as they were read.
 */
public abstract class IconLayoutTask<Part extends IconLayoutTask.IconPart> extends PartsTask<Part> {
    public static class IconPart {
        public JsonElement name;
        public JsonElement icon;
    }

    protected IconLayoutTask(Quest parent) {
        super(parent);
    }

    protected abstract Part readIconPart(JsonObject json);

    protected abstract void writeIconPart(Part part, JsonObject json);

    @Override
    public int getRequired(Part part) {
        // A required amount of 1 makes each part a yes or no, so an increase of 1 finishes it.
        return 1;
    }

    @Override
    protected Part readPart(JsonObject json) {
        // The subclass creates the part object, so the shared fields can only be set after it
        // returns.
        Part part = readIconPart(json);
        part.name = json.get("name");
        part.icon = json.get("icon");
        return part;
    }

    @Override
    protected JsonObject writePart(Part part) {
        JsonObject json = new JsonObject();
        // Absent values are left out, so a part read without a name or icon is written back
        // without them.
        if (part.name != null) json.add("name", part.name);
        if (part.icon != null) json.add("icon", part.icon);
        writeIconPart(part, json);
        return json;
    }
}
