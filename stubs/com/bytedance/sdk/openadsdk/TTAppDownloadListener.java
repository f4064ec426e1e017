package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's download listener (the SDK is not served). The stand-in ads
 * download nothing, so no event reaches it.
 */
public interface TTAppDownloadListener {
}
