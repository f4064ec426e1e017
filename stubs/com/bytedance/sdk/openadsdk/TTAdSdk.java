package com.bytedance.sdk.openadsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad network that is not served or rebuilt here. It plays
 * the network's part for full-screen videos and splash ads: a code id the run or test gave a price fills with that
 * price (reported as the ad's "price" extra), any other code id answers no fill (error 20001),
 * after the latency set for the code id (none by default); a shown ad reports shown, video
 * complete and closed, in that order, on the main thread.
 */
public class TTAdSdk {
    public static final int NO_FILL = 20001;
    public static final Map<String, Double> prices = new ConcurrentHashMap<>();
    public static final Map<String, Long> latencies = new ConcurrentHashMap<>();
    public static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }

    /**
     * Makes the code id fill with the price; null makes it answer no fill.
     */
    public static void setFill(String codeId, Double price) {
        if (price == null) {
            prices.remove(codeId);
        } else {
            prices.put(codeId, price);
        }
    }

    public static void setLatency(String codeId, long millis) {
        latencies.put(codeId, millis);
    }
}
