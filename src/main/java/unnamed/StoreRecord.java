package unnamed;

/**
 * One stored record of a ThreadSafeEventStore, found by its messagesId.
 */
public class StoreRecord {
}
