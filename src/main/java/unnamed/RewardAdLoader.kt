/*
 * Wraps an AdWorker for one ad position and adds a per-user cap on reward video plays, kept in
 * shared prefs. When risk control is on, loadRewardVideo checks the black and white flags and the
 * limit against the stored play count before calling load. For a reward video, onAdShowed
 * increments that count and registers the gyroscope, and onValues raises a changed flag.
 * onAdLoaded clears that flag, and onAdClosed unregisters the gyroscope and hands the flag to
 * AdCloseReporter. Every AdWorker callback is logged and then forwarded to the optional callbacks
 * listener.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.yao.guang.adcore.global.AdSourceType
import org.json.JSONException
import org.json.JSONObject

class RewardAdLoader(
    @JvmField val context: Context?,
    adReloadRequest: AdReloadRequest,
    adContainer: AdContainer?,
    @JvmField val callbacks: BaseAdListener?
) : ValuesCallback {
    /**
     * loadRewardVideo applies the play limit only when AdConfigUtil.isRewardPosId accepts this id.
     */
    @JvmField
    val adPosId: String?
    @JvmField
    val adWorker: AdWorker?
    @JvmField
    val gyroscopeHelper: GyroscopeHelper?
    @JvmField
    val prefs: SharedPrefs

    /**
     * Order matters: prefs and gyroscopeHelper are assigned before the AdWorker is built, because
     * its listener reads both, and onValues writes through prefs.
     */
    init {
        this.adPosId = adReloadRequest.getProductPosId()
        prefs = SharedPrefs(context, AdConfigUtil.PREFS)
        // Passes this loader as the ValuesCallback, so gyroscope offsets arrive in onValues.
        gyroscopeHelper = GyroscopeHelper.create(context, this)
        adWorker = AdWorker(context, adReloadRequest, adContainer, object : AdCallback {
            override fun onStimulateSuccess() {
                AdLog.info("ext", "onStimulateSuccess")
                if (callbacks != null) {
                    callbacks.onStimulateSuccess()
                }
            }

            override fun onVideoFinish() {
                AdLog.info("ext", "onVideoFinish")
                if (callbacks != null) {
                    callbacks.onVideoFinish()
                }
            }

            override fun onRewardFinish() {
                AdLog.info("ext", "onRewardFinish")
                if (callbacks != null) {
                    callbacks.onRewardFinish()
                }
            }

            override fun onAdShowed() {
                AdLog.info("ext", "onAdShowed")
                var msg = ""
                // The checks run in order: a worker exists, risk control is enabled, then the
                // shown ad is a reward video. Only the innermost case registers the gyroscope and
                // bumps the count; every other path just picks a log message.
                if (worker() != null) {
                    if (AdConfigUtil.isRiskControlEnabled()) {
                        val adInfo = worker()!!.getAdInfo()
                        if (adInfo != null && adInfo.getSourceType() === AdSourceType.REWARD_VIDEO) {
                            // 打开陀螺仪监听
                            gyroscopeHelper!!.register()
                            RewardAdSwitch(context).setEnabled(false)
                            val sp = SharedPrefs(context, AdConfigUtil.PREFS)
                            val key = AdConfigUtil.getCountKey()
                            // The value is read and written under the same key, so a stored 2
                            // becomes 3. canShowRewardVideo later compares this count with the
                            // limit.
                            val count = sp.getInt(key) + 1
                            sp.putInt(AdConfigUtil.getCountKey(), count)
                            msg = "激励视频展示完毕，激励视频播放次数加一，当前激励视频次数为：$count"
                        } else {
                            msg = "非激励视频，不监听陀螺仪"
                        }
                    } else {
                        msg = "onAdShowed risk disabled"
                    }
                } else {
                    msg = "onAdShowed AdWorker is null"
                }
                AdLog.info("ext", msg)
                if (callbacks != null) {
                    callbacks.onAdShowed()
                }
            }

            override fun onAdFailed(message: String) {
                AdLog.info("ext", "onAdFailed msg = $message")
                if (callbacks != null) {
                    callbacks.onAdFailed(message)
                }
            }

            // A null error is still forwarded to callbacks; only the log text differs.
            override fun onAdShowFailed(adError: AdError?) {
                var msg = ""
                msg = if (adError != null) {
                    "onAdShowFailed msg = " + adError.getMessage()
                } else {
                    "onAdShowFailed msg = null"
                }
                AdLog.info("ext", msg)
                if (callbacks != null) {
                    callbacks.onAdShowFailed(adError)
                }
            }

            override fun onAdClicked() {
                AdLog.info("ext", "onAdClicked")
                if (callbacks != null) {
                    callbacks.onAdClicked()
                }
            }

            override fun onAdLoaded() {
                AdLog.info("ext", "onAdLoaded")
                // 每次广告加载完毕，都把陀螺仪监听的标记置为false
                prefs.putBoolean("ext_gyroscope_changed", false)
                if (callbacks != null) {
                    callbacks.onAdLoaded()
                }
            }

            // Logs the tag "onAdShowFailed" but forwards to callbacks.onShowFailed, which is a
            // different callback from onAdShowFailed.
            override fun onAdShowFailNotice() {
                AdLog.info("ext", "onAdShowFailed")
                if (callbacks != null) {
                    callbacks.onShowFailed()
                }
            }

            override fun onSkippedVideo() {
                AdLog.info("ext", "onSkippedVideo")
                if (callbacks != null) {
                    callbacks.onSkippedVideo()
                }
            }

            override fun onAdClosed() {
                AdLog.info("ext", "onAdClosed")
                var msg = ""
                // Unlike onAdShowed, the non-reward case here logs nothing extra; msg is set and
                // logged only in the two fallback branches.
                if (worker() != null) {
                    if (AdConfigUtil.isRiskControlEnabled()) {
                        val adInfo = worker()!!.getAdInfo()
                        if (adInfo != null && adInfo.getSourceType() === AdSourceType.REWARD_VIDEO) {
                            // 关闭陀螺仪监听
                            gyroscopeHelper!!.unregister()
                            // This is true only if onValues fired after this ad's onAdLoaded
                            // cleared the flag.
                            val isChanged =
                                prefs.getBoolean("ext_gyroscope_changed", false)
                            AdLog.info("ext", "上报当前陀螺仪是否变化到服务器 isGyroscopeAngleXChanged = $isChanged")
                            // 广告关闭，检测是否上报风控
                            val reporter = AdCloseReporter(context)
                            // Only the fourth argument, the gyroscope flag, varies between calls;
                            // all other arguments are constants.
                            reporter.report(
                                false,
                                null,
                                false,
                                isChanged,
                                false,
                                true,
                                null,
                                null
                            )
                        }
                    } else {
                        msg = "onAdClosed risk disabled"
                        AdLog.info("ext", msg)
                    }
                } else {
                    msg = "onAdClosed AdWorker is null"
                    AdLog.info("ext", msg)
                }
                if (callbacks != null) {
                    callbacks.onAdClosed()
                }
            }
        })
    }


    /**
     * Any offset report counts as a change: the three values are only logged and play no part in
     * setting the flag.
     */
    override fun onValues(offsetX: Int, offsetY: Int, offsetZ: Int) {
        AdLog.info(
            "ext", String.format(
                "陀螺仪发生变化 angleXOffset：%d, angleYOffset:%d, angleZOffset:%d",
                offsetX, offsetY, offsetZ
            )
        )
        prefs.putBoolean("ext_gyroscope_changed", true)
    }

    /** The worker as the listener reads it while the AdWorker constructor runs (null then). */
    fun worker(): AdWorker? = adWorker

    fun closeAd() {
        if (adWorker != null) {
            adWorker.closeAd()
        }
    }

    fun destroyAsync() {
        if (adWorker != null) {
            adWorker.destroyAsync()
        }
    }

    /**
     * Decision order: the blacklist wins over the whitelist, then a limit of 0 or less means no
     * cap, otherwise the count must stay below the limit. For example, with a limit of 3, a count
     * of 2 returns true and a count of 3 returns false. The flags come from prefs here, while
     * reportRiskControl reads them from the risk JSON.
     */
    fun canShowRewardVideo(): Boolean {
        val prefs = SharedPrefs(context, AdConfigUtil.PREFS)
        val reviewLimitCount = prefs.getInt("ext_reward_video_limit_count")
        val currentRewardVideoCount = prefs.getInt(AdConfigUtil.getCountKey())
        val isBlackUser = prefs.getBoolean("ext_black")
        val isWhiteUser = prefs.getBoolean("ext_white")
        // 在黑/白名单时，不受风控等级限制
        if (isBlackUser) {
            AdLog.info("ext", "黑名单")
            return false
        } else if (isWhiteUser) {
            AdLog.info("ext", "白名单")
            return true
        } else if (reviewLimitCount <= 0) {
            // 获取0次说明关闭了限制
            AdLog.info("ext", "服务器返回激励视频限制次数<=0")
            return true
        } else if (currentRewardVideoCount < reviewLimitCount) {
            AdLog.info("ext", "当前激励视频次数小于限制次数")
            return true
        } else {
            AdLog.info("ext", "当前激励视频次数大于限制次数")
            return false
        }
    }


    /**
     * Returns null when no ad has succeeded yet.
     */
    fun getAdData(): AdExtraData? {
        if (adWorker != null && adWorker.getSucceededAd() != null) {
            return adWorker.getSucceededAd()!!.getExtraData()
        }
        return null
    }


    fun getAdConfig(): AdContainer? {
        return if (adWorker != null) adWorker.getWorkerConfig() else null
    }


    /**
     * The payload mixes fields from the server risk JSON with the local play count. Missing fields
     * are sent as "", 0 or false because of the opt defaults. A malformed risk string throws
     * JSONException, which is printed, and then no event is tracked.
     */
    fun reportRiskControl() {
        try {
            val prefs = SharedPrefs(context, AdConfigUtil.PREFS)
            val riskInfo = JSONObject(
                AdConfigUtil.getRiskInfo(context)
            )
            val strategyId = riskInfo.optString("strategyId", "")
            val controlLevel = riskInfo.optString("riskLevel", "")
            val score = riskInfo.optInt("totalScore", 0)
            val isBlackUser = riskInfo.optBoolean("isBlack", false)
            val isWhiteUser = riskInfo.optBoolean("isWhite", false)
            val reviewLimitCount = riskInfo.optInt(
                "rewardVideoLimitCount", 0
            )
            val currentRewardVideoCount = prefs.getInt(AdConfigUtil.getCountKey())
            val reportRiskControlInfo = JSONObject()
            reportRiskControlInfo.put("control_tactics_id", strategyId)
            reportRiskControlInfo.put("control_level", controlLevel)
            reportRiskControlInfo.put("control_score", score)
            reportRiskControlInfo.put("blacklist", isBlackUser)
            reportRiskControlInfo.put("whitelist", isWhiteUser)
            reportRiskControlInfo.put("reward_video_limit_count", reviewLimitCount)
            reportRiskControlInfo.put("current_reward_video_count", currentRewardVideoCount)
            // 触发风控 bi 上报
            AppEnvironment.track("risk_control_ad", reportRiskControlInfo)
            AdLog.info(
                "ext",
                "风控等级限制无法展示广告，上报埋点：$reportRiskControlInfo"
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    val isAdReady: Boolean
        get() {
            return if (adWorker != null) adWorker.isAdReady() else false
        }

    /**
     * Returns without any callback when context is null, so the listener never learns that loading
     * did not start.
     */
    fun loadRewardVideo() {
        if (context == null || adWorker == null) {
            return
        }
        if (!AdConfigUtil.isRiskControlEnabled()) {
            // 风控关闭直接请求广告
            adWorker.load()
        } else {
            // 风控开启，校验当前展示次数是否已超过限制
            val canShowReward = canShowRewardVideo()
            AdLog.info(
                "ext",
                "是否激励视频广告位ID = " + AdConfigUtil.isRewardPosId(adPosId)
            )
            AdLog.info("ext", "是否可以展示激励视频广告 = $canShowReward")
            AdLog.info("ext", "当前请求广告位ID = $adPosId")
            // The cap applies only to reward positions; other positions still load when the count
            // is used up. When a load is blocked, load is skipped, and both the failure callback
            // and the risk report happen only if callbacks is non-null.
            if (AdConfigUtil.isRewardPosId(adPosId) && !canShowReward) {
                // 超过次数，返回onAdFailed
                if (callbacks != null) {
                    callbacks.onAdFailed("因风控等级限制，今日激励视频请求超过限制次数，无法加载")
                    // 不可展示广告，上报风控
                    reportRiskControl()
                }
            } else {
                adWorker.load()
            }
        }
    }

    fun showAd(activity: Activity?) {
        // Delegates with rewardSuccessType set to -1; how that value is handled is up to
        // AdWorker.showAdWithMode.
        showAd(activity, -1)
    }

    fun showAd(activity: Activity?, rewardSuccessType: Int) {
        if (adWorker != null) {
            adWorker.showAdWithMode(activity, rewardSuccessType)
        }
    }

    /**
     * Forwards directly to the worker; unlike loadRewardVideo, this does no risk-control check.
     */
    fun finishLoad() {
        if (adWorker != null) {
            adWorker.finishLoad()
        }
    }
}
