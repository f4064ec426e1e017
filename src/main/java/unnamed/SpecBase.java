package unnamed;

/**
 * Holds an enabled flag and a level range on top of the rule data; the range bounds are stored as
 * given, with no check that minLevel is at most maxLevel.
 */
public final class SpecBase extends RuleBase {
    public final boolean isEnabled;
    public final int minLevel;
    public final int maxLevel;

    public SpecBase(RuleContext context, RuleItem[] ruleItems, boolean isEnabled, int minLevel, int maxLevel) {
        super(context, ruleItems);
        this.isEnabled = isEnabled;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
