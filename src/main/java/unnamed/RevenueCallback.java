package unnamed;

/**
 * A revenue value (ARPU) changed.
 */
public interface RevenueCallback {
    void onValueChanged(String value);
}
