/*
 * Final IterableHolder implementation that declares no members of its own.
 */
package unnamed;

public final class EmptyIterableHolder implements IterableHolder {
}
