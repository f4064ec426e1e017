package unnamed;

/**
 * One entry of a stored record in a ThreadSafeEventStore, updated by its unionId.
 */
public class StoreEntry {
}
