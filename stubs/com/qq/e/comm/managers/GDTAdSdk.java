package com.qq.e.comm.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad network that is not served or rebuilt here. It
 * plays the network's part for reward videos (see RewardVideoAD): a position id the run or test
 * gave a price with setFill fills at that price (eCPM in cents); any other position id answers
 * no ad (error 5004). The buyer id is what a server bid would carry.
 */
public class GDTAdSdk {
    public static final int NO_AD = 5004;
    public static final Map<String, Integer> prices = new ConcurrentHashMap<>();
    public static final GDTAdSdk manager = new GDTAdSdk();

    public static GDTAdSdk getGDTAdManger() {
        return manager;
    }

    /**
     * Makes the position fill at the eCPM in cents; null makes it answer no ad.
     */
    public static void setFill(String posId, Integer ecpmCents) {
        if (ecpmCents == null) {
            prices.remove(posId);
        } else {
            prices.put(posId, ecpmCents);
        }
    }

    public String getBuyerId(Map<String, Object> options) {
        return "gdt-buyer";
    }
}
