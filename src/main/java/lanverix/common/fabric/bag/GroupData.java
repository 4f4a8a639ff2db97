package lanverix.common.fabric.bag;

/**
 * How often a player got the loot of a group.
 */
public class GroupData {
    public int retrieved;
}
