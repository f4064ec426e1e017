package unnamed;

/**
 * Nullness marker for SettableFuture, whose Guava original is package-private: the marked value is
 * nullable exactly when its type argument is. Nothing reads it at run time.
 */
@interface ParametricNullness {
}
