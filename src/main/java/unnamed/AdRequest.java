package unnamed;

/**
 * The report that an AdRequestHandler sends. Its callers set no field.
 */
public class AdRequest {
}
