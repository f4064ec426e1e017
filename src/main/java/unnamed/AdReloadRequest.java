package unnamed;

/**
 * A load request for one product ad position.
 */
public class AdReloadRequest {
    /**
     * Set once at construction. Null is not rejected.
     */
    public final String productPosId;

    public AdReloadRequest(String productPosId) {
        this.productPosId = productPosId;
    }

    public String getProductPosId() {
        return productPosId;
    }
}
