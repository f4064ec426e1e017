package unnamed;

/**
 * Nullness marker for the Guava copies (SettableFuture, NonnullPrimitivesHolder): Guava keeps its own
 * ElementTypesAreNonnullByDefault package-private. Element types of the marked class are non-null
 * unless annotated otherwise. Nothing reads it at run time.
 */
@interface ElementTypesAreNonnullByDefault {
}
