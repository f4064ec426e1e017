package unnamed;

/** Holder for a long value that is set and read. */
public final class LongHolder {

  /** The held {@code long} value. */
  public long value;

}
