package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's constants (the SDK is not served): only those this project uses.
 */
public interface TTAdConstant {
    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
