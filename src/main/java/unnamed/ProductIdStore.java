package unnamed;

/**
 * The product id that the SDK config enables.
 */
public class ProductIdStore {
    /**
     * Null until setProductId is called; the last call wins.
     */
    public static String productId;

    public static void setProductId(String id) {
        productId = id;
    }
}
