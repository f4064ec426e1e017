package unnamed;

/**
 * Extra behaviour a loader group may carry; the groups here carry none.
 */
public interface GroupExtension {
}
