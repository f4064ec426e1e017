package unnamed;

/**
 * Takes each shown ad's revenue (eCPM) and reports the value it keeps through the callback.
 */
public interface RevenueListener {
    void setCallback(RevenueCallback callback);

    void onAdShown(BaseAdLoader loader, RevenueCallback callback);

    int getSourceId();
}
