/*
 * Sorts a damage source into one of the death kinds that the statistics count.
 */
package lanverix.common.fabric.death;

import net.minecraft.class_1282;
import net.minecraft.class_1657;

/**
 * The kinds of deaths counted in the death statistics.
 */
public enum DeathType {
    LAVA, FIRE, SUFFOCATION, THORNS, DROWNING, STARVATION, FALL, VOID, CACTUS, EXPLOSIONS, MONSTER, PLAYER, OTHER;

    public static DeathType getType(class_1282 source) {
        // An entity from method_5529() takes priority over the damage name: a player gives PLAYER
        // and any other entity gives MONSTER. Only without one is method_5525() matched, so
        // "onFire" with no entity gives FIRE, and an unlisted name gives OTHER.
        if (source.method_5529() instanceof class_1657) return PLAYER;
        if (source.method_5529() != null) return MONSTER;
        return switch (source.method_5525()) {
            case "lava" -> LAVA;
            case "inFire", "onFire" -> FIRE;
            case "inWall" -> SUFFOCATION;
            case "thorns" -> THORNS;
            case "drown" -> DROWNING;
            case "starve" -> STARVATION;
            case "fall" -> FALL;
            case "outOfWorld" -> VOID;
            case "cactus" -> CACTUS;
            case "explosion", "explosion.player" -> EXPLOSIONS;
            default -> OTHER;
        };
    }
}
