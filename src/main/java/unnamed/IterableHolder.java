package unnamed;

/**
 * Marker interface that EmptyIterableHolder implements. It declares no members, and no library class of
 * that shape was found for it.
 */
public interface IterableHolder {
}
