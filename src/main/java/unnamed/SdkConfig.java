/*
 * Holds start-up settings as public fields and exposes them through getters, some of which first
 * check a remote per-source ID table. SdkParamsBuilder collects the values. Its build() swaps in
 * static defaults for each flagged value whose setter never ran, then passes everything by
 * position to the 78-argument constructor. Getters ending in OrDefault go through resolveAppId,
 * which reads AdConfigCache.getSourceIdConfigs() on each call and falls back to the local field.
 * Fields stay mutable after construction, and setChannel and setPrivacySupportExit change them in
 * place.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.yao.guang.base.log.LogConfigE;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Build a config through newBuilder() or the full constructor. There is no no-argument
 * constructor, so a direct caller must supply every value in parameter order.
 */
public class SdkConfig {

    /**
     * 默认请求模式
     *
     */
    public int netMode;
    /**
     * 是否为 debug
     */
    public boolean debug;
    /**
     * 小米 appId
     */
    public String xiaomiAppId;
    /**
     * 广点通 appId
     */
    public String gdtAppId;
    /**
     * 穿山甲 appId
     */
    public String csjAppId;
    /**
     * 穿山甲中介 appId
     */
    public String csjMediationAppId;
    /**
     * 百度 appId
     */
    public String baiduAppId;
    /**
     * 产品id
     */
    public String prdid;
    /**
     * 隐私政策地址
     */
    public String policyPageUrl;
    /**
     * 用户协议地址
     */
    public String agreementPageUrl;
    /**
     * Filled from the constructor's channel argument and returned by getKuaiShouAppKeyRaw;
     * getChannel and setChannel use activityChannel instead.
     */
    public String channel;
    /**
     * Starts as the constructor argument, is replaced by setChannel and is returned by getChannel.
     */
    public String activityChannel;
    /**
     * 应用名
     */
    public String appName;
    /**
     * 包名
     */
    public String appPackageName;
    /**
     * app 版本号
     */
    public String appVersion;
    /**
     * Filled from the builder's appPversionCode, which setAppVersionCode writes; getAppVersionCode
     * reads appVersionCode instead.
     */
    public int appPversionCode;
    /**
     * Filled from the builder's appVersionCode, which no builder setter writes, so it is 0 unless
     * that public builder field was assigned directly.
     */
    public int appVersionCode;
    /**
     * 微信 APP_ID
     */
    public String wxAppId;
    /**
     * 应用secret
     */
    public String wxSecret;
    /**
     * 登录接口
     */
    public AppEnvironment.Callback gotoLoginHandler;
    /**
     * 请求header
     */
    public RequestHeaderHandler requestHeaderHandler;
    /**
     * 不同渠道 id与key
     */
    public String mobvistaAppId;
    /**
     * Resolved by getMobvistaAppKeyOrDefault with index 1, under the same source key as
     * mobvistaAppId.
     */
    public String mobvistaAppKey;

    public String bingomobiAppId;
    public String kuaiShouAppId;
    public String kuaiShouAppKey;
    public String kuaiShouAppWebKey;
    public String sigmobAppId;
    public String sigmobAppKey;
    public String umAppKey;
    public String umAppSecret;
    /**
     * 是否初始化oaid
     */
    public boolean needInitOaid;
    /**
     * 应用宝渠道包标志
     */
    public String yingyongbaoChannel;
    /**
     * 小米渠道包标志
     */
    public String xiaomiChannel;
    /**
     * 隐私协议延迟渠道回调列表
     */
    public List<String> privacyDelayCallbackChannels;
    /**
     * 是否请求 imei
     */
    public boolean needRequestIMEI;
    /**
     * 是否进行内部数据上报
     */
    public boolean enableInnerTrack;
    /**
     * 野马追风的参数
     */
    public String mustangAppKey, mustangSecurityKey;
    public String oppoAppId;
    public String vivoAppId;

    public String splashSlogan;
    /**
     * 贝子 appId
     */
    public String beiZiAppId;
    /**
     * 众见 appId
     */
    public String zhongJianAppId;
    /**
     * 是否开启归因
     */
    public boolean enableLocationAttribution;
    /**
     * Falls back to defaultForceNatureUser() when the builder's forceNatureUserSet is false.
     */
    public boolean forceNatureUser;
    /**
     * Filled from the builder's useTTCustomImei, whose default comes from
     * defaultUseLocalAndroid().
     */
    @Deprecated
    public boolean useTTCustomImei;
    /**
     * 数盟参数
     */
    public String shuMengAppKey;
    /**
     * 穿山甲小游戏参数
     */
    public String csjGameAppId, csjGameMinimumAdId;
    public String tanxAppId, tanxAppKey;
    public boolean useLocalAndroid;
    /**
     * 是否将log打印到文件
     */
    public boolean canWriteLogFile;
    /**
     * Holds -1 when the builder's maxAdCacheMinuteSet is false, because build substitutes
     * defaultMaxAdCacheMinute(); getMaxAdCacheMinute returns it unchanged.
     */
    public int maxAdCacheMinute;
    /**
     * Receives the builder's supportGroupPackages value by constructor position, so
     * setSupportGroupPackages decides what isCsjGameMinimumAdIdEnabled returns.
     */
    public boolean csjGameMinimumAdIdEnabled;
    /**
     * Receives the builder's enableProductId flag, which defaults through
     * defaultEnableAidRiskManagementFlag(); isEnableTanxAppId returns it.
     */
    public boolean enableTanxAppId;
    /**
     * Receives the builder's listenUsageTimeActivityFullName string; getMustangSecurityKeyRaw
     * returns it.
     */
    public String tanxAppKeyValue;
    /**
     * Receives the builder's enableAidRiskManagement value, which defaults through
     * defaultEnableLocationAttribution().
     */
    public boolean useLocalAndroidFlag;
    public Class<? extends ThirdPartyStatistics> supportGroupPackages;
    /**
     * Returned by getMainAppIdClass; build fills it from the builder's mainAppIdClass.
     */
    public Class<? extends MainAppId> canWriteLogFileFlag;
    public ShumengCallback shumengInitListener;
    /**
     * Returned by getPrivacyDialogStyle; build fills it from the builder's privacyPolicyListener.
     */
    public PrivacyPolicyListener maxAdCacheMinuteValue;
    /**
     * Returned by getMainActivityClass; build fills it from the builder's mainActivityClass.
     */
    public Class<? extends Activity> supportGroupPackagesFlag;
    /**
     * Returned by getRequestHeaderHandler; build fills it from the builder's
     * customAttributionController.
     */
    public ChannelRouter customAttributionController;
    /**
     * Receives the builder's companyName string; getWxSecretRaw returns it.
     */
    public String mainActivityClassName;
    /**
     * Receives the builder's privacyCategory string; getEnableProductId returns it.
     */
    public String enableProductId;
    /**
     * Receives the builder's privacySupportExit value, which defaults through
     * defaultPrivacySupportExit().
     */
    public boolean listenUsageTimeActivityFullName;
    /**
     * 日志配置
     */
    public LogConfigE[] logConfig;

    /**
     * Receives the builder's enableAdClickStatisticsInstall, which has no set flag and no default,
     * so it is false unless assigned on the builder.
     */
    public boolean enableAidRiskManagement;
    /**
     * 隐私政策 模式
     */
    public int privacyMode;
    /**
     * Receives the builder's privacyActivityChannel list by reference; getBeforeLogoutHint hands
     * out that same list, so changes to it show through this config.
     */
    public List<String> beforeLogoutHint;
    /**
     * Receives the builder's privacyDialogStyle int, which defaults through
     * defaultPrivacyDialogStyle().
     */
    public int privacyPolicyListener;

    /**
     * Receives the builder's extraRewardParamCreator; getCustomAttributionController returns it.
     */
    public ExtraRewardParamCreator privacyDialogStyle;

    /**
     * Receives the builder's existsLoginModule, so it is true by default through
     * defaultExistsLoginModule().
     */
    public boolean privacyActivityChannel;
    /**
     * Receives the builder's enableMTrack, which defaults to false through
     * defaultEnableInnerTrack(); setPrivacySupportExit overwrites it in place.
     */
    public boolean privacySupportExit;

    /**
     * Receives the builder's privacyPureMode, which defaults through
     * defaultEnableAidRiskManagement().
     */
    public boolean companyName;
    /**
     * Receives the builder's mAppKeys map by reference, or a fresh empty map from
     * defaultPrivacyCategory() when mAppKeysSet is false; getPrivacyCategoryFor reads it.
     */
    public Map<String, List<String>> privacyCategory;

    /**
     * build uses this for netMode when setNetMode was never called.
     */
    private static int defaultNetMode() {
        return 1;
    }

    /**
     * build uses this for existsLoginModule, whose value ends up in privacyActivityChannel.
     */
    private static boolean defaultExistsLoginModule() {
        return true;
    }

    /**
     * build uses this for needInitOaid when needInitOaidSet is false, not for needRequestIMEI.
     */
    private static boolean defaultNeedRequestIMEI() {
        return true;
    }

    /**
     * build uses this as the default for enableMTrack.
     */
    private static boolean defaultEnableInnerTrack() {
        return false;
    }

    /**
     * build uses this as the default for the builder's enableAidRiskManagement, which lands in
     * useLocalAndroidFlag.
     */
    private static boolean defaultEnableLocationAttribution() {
        return false;
    }

    /**
     * build uses this as the default for privacyPureMode.
     */
    private static boolean defaultEnableAidRiskManagement() {
        return false;
    }

    /**
     * build uses this as the default for the builder's privacySupportExit.
     */
    private static boolean defaultPrivacySupportExit() {
        return false;
    }

    /**
     * Returns a new map on each call, so two configs built without mAppKeys never share one
     * mutable map.
     */
    public static Map<String, List<String>> defaultPrivacyCategory() {
        return new HashMap<String, List<String>>();
    }

    /**
     * With no logConfig set, getLogConfig returns null, so callers must handle a null array.
     */
    private static LogConfigE[] defaultLogConfig() {
        return null;
    }

    /**
     * build uses this as the yingyongbaoChannel default, not for xiaomiAppId.
     */
    private static String defaultXiaomiAppId() {
        return "65";
    }

    /**
     * build uses this as the privacyMode default.
     */
    private static int defaultCsjGameMinimumAdId() {
        return 0;
    }

    /**
     * build uses this as the xiaomiChannel default, not for gdtAppId.
     */
    private static String defaultGdtAppId() {
        return "68";
    }

    /**
     * build uses this as the default for the builder's privacyDialogStyle int.
     */
    private static int defaultPrivacyDialogStyle() {
        return 0;
    }

    private static boolean defaultForceNatureUser() {
        return false;
    }

    /**
     * build uses this as the useTTCustomImei default.
     */
    private static boolean defaultUseLocalAndroid() {
        return false;
    }

    private static boolean defaultCanWriteLogFile() {
        return false;
    }

    /**
     * Negative default for maxAdCacheMinute: callers get -1 when no value was set.
     */
    private static int defaultMaxAdCacheMinute() {
        return -1;
    }

    /**
     * build uses this as the default for supportGroupPackages.
     */
    private static boolean defaultSupportGroupPackages() {
        return false;
    }

    /**
     * build uses this as the enableProductId default.
     */
    private static boolean defaultEnableAidRiskManagementFlag() {
        return false;
    }

    /**
     * Each call returns a fresh builder whose set flags are all false, so every flagged value
     * starts out taking its default at build.
     */
    public static SdkParamsBuilder newBuilder() {
        return new SdkParamsBuilder();
    }


    /**
     * Returns canWriteLogFileFlag, which holds the MainAppId class passed to the constructor.
     */
    public Class<? extends MainAppId> getMainAppIdClass() {
        return this.canWriteLogFileFlag;
    }

    public boolean isCanWriteLogFile() {
        return this.canWriteLogFile;
    }

    /**
     * Index 0 makes a non-empty appId from the config cache win over beiZiAppId. The local field
     * is used only when the cache has nothing usable.
     */
    public String getBeiZiAppIdOrDefault() {
        return this.resolveAppId(beiZiAppId, "BeiZi", 0);
    }

    public boolean isDebug() {
        return this.debug;
    }

    public String getBingomobiAppIdOrDefault() {
        return this.resolveAppId(bingomobiAppId, "bingomobi", 0);
    }

    /**
     * Reflects the builder's enableAdClickStatisticsInstall, not its enableAidRiskManagement.
     */
    public boolean isEnableAidRiskManagement() {
        return this.enableAidRiskManagement;
    }

    /**
     * Returns the channel field as stored, with no remote lookup.
     */
    public String getKuaiShouAppKeyRaw() {
        return this.channel;
    }

    public boolean isEnableInnerTrack() {
        return this.enableInnerTrack;
    }

    /**
     * Returns mainActivityClassName, which build fills from the builder's companyName.
     */
    public String getWxSecretRaw() {
        return this.mainActivityClassName;
    }

    public boolean isEnableLocationAttribution() {
        return this.enableLocationAttribution;
    }

    public String getCsjAppIdOrDefault() {
        return this.resolveAppId(csjAppId, "CSJ", 0);
    }

    public boolean isPrivacySupportExit() {
        return this.privacySupportExit;
    }

    /**
     * Returns csjGameAppId as stored, with no remote lookup.
     */
    public String getCompanyNameRaw() {
        return this.csjGameAppId;
    }

    public boolean isEnableTanxAppId() {
        return this.enableTanxAppId;
    }

    public String getCsjMediationAppIdOrDefault() {
        return this.resolveAppId(csjMediationAppId, "CSJMediation", 0);
    }

    /**
     * True by default for a config from the builder, because this field takes existsLoginModule.
     */
    public boolean isPrivacyActivityChannel() {
        return this.privacyActivityChannel;
    }

    /**
     * Returns customAttributionController, the ChannelRouter, not requestHeaderHandler.
     */
    public ChannelRouter getRequestHeaderHandler() {
        return this.customAttributionController;
    }

    public boolean isNeedInitOaid() {
        return this.needInitOaid;
    }

    /**
     * Returns the privacyDialogStyle field, which holds an ExtraRewardParamCreator.
     */
    public ExtraRewardParamCreator getCustomAttributionController() {
        return this.privacyDialogStyle;
    }

    public boolean isNeedRequestIMEI() {
        return this.needRequestIMEI;
    }

    public String getGdtAppIdOrDefault() {
        return this.resolveAppId(gdtAppId, "GDT", 0);
    }

    /**
     * Reflects the builder's privacyPureMode value.
     */
    public boolean isCompanyName() {
        return this.companyName;
    }

    public AppEnvironment.Callback getGotoLoginHandler() {
        return this.gotoLoginHandler;
    }

    /**
     * Reflects the builder's privacySupportExit value.
     */
    public boolean isListenUsageTimeActivityFullName() {
        return this.listenUsageTimeActivityFullName;
    }

    /**
     * Map.get returns null for a task with no entry; if the map itself is null this throws
     * NullPointerException.
     */
    public List<String> getPrivacyCategoryFor(String task) {
        return this.privacyCategory.get(task);
    }

    /**
     * Reflects what setSupportGroupPackages gave the builder.
     */
    public boolean isCsjGameMinimumAdIdEnabled() {
        return this.csjGameMinimumAdIdEnabled;
    }

    public String getKuaiShouAppIdOrDefault() {
        return this.resolveAppId(kuaiShouAppId, "KuaiShou", 0);
    }

    /**
     * Returns tanxAppKeyValue without a remote lookup.
     */
    public String getMustangSecurityKeyRaw() {
        return this.tanxAppKeyValue;
    }

    public LogConfigE[] getLogConfig() {
        return this.logConfig;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return this.supportGroupPackagesFlag;
    }

    public int getMaxAdCacheMinute() {
        return this.maxAdCacheMinute;
    }

    public String getMobvistaAppIdOrDefault() {
        return this.resolveAppId(mobvistaAppId, "mobvista", 0);
    }

    /**
     * Index 1 reads appKey from the same cache entry whose appId getMobvistaAppIdOrDefault reads.
     */
    public String getMobvistaAppKeyOrDefault() {
        return this.resolveAppId(mobvistaAppKey, "mobvista", 1);
    }

    /**
     * Reads no field of this config; the result comes from AppEnvironment.getProductId().
     */
    public String getXiaomiChannelDefault() {
        return AppEnvironment.getProductId();
    }

    /**
     * Returns mustangAppKey as stored.
     */
    public String getYingyongbaoChannel() {
        return this.mustangAppKey;
    }

    /**
     * Returns mustangSecurityKey as stored.
     */
    public String getXiaomiChannel() {
        return this.mustangSecurityKey;
    }

    public int getNetMode() {
        return this.netMode;
    }

    /**
     * Writes activityChannel, the field getChannel reads; channel and getKuaiShouAppKeyRaw are
     * unaffected.
     */
    public void setChannel(String channel) {
        this.activityChannel = channel;
    }

    public String getOppoAppIdOrDefault() {
        return this.resolveAppId(oppoAppId, "OPPO", 0);
    }

    /**
     * Changes this instance in place, so every holder of the same config sees the new value.
     */
    public void setPrivacySupportExit(boolean privacySupportExit) {
        this.privacySupportExit = privacySupportExit;
    }

    public String getPolicyPageUrl() {
        return this.policyPageUrl;
    }

    public String getPrdid() {
        return this.prdid;
    }

    public List<String> getBeforeLogoutHint() {
        return this.beforeLogoutHint;
    }

    public String getEnableProductId() {
        return this.enableProductId;
    }
    public List<String> getPrivacyDelayCallbackChannels() {
        return this.privacyDelayCallbackChannels;
    }
    public int getPrivacyMode() {
        return this.privacyMode;
    }
    /**
     * Returns maxAdCacheMinuteValue, the PrivacyPolicyListener taken from the builder's
     * privacyPolicyListener.
     */
    public PrivacyPolicyListener getPrivacyDialogStyle() {
        return this.maxAdCacheMinuteValue;
    }
    /**
     * Returns requestHeaderHandler, the RequestHeaderHandler from the builder.
     */
    public RequestHeaderHandler getPrivacyPolicyListener() {
        return this.requestHeaderHandler;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one yields the built-in
     * fallback string; there is no remote lookup here.
     */
    public String getMustangAppKeyOrDefault() {
        return TextUtils.isEmpty(this.shuMengAppKey) ? "MFwwDQSAEwXGaqsLCWHUDQTKNmTiOFSZJNynLjXwNty4/dBUj5sYL5dtZOh2Hp3wSwqm3R6NMIBPOFN46wG6Gsgj9Ex2xmerRhcgc/JD51nH6qe0fDRiWg2YLiLYNA==" : this.shuMengAppKey;
    }


    public ShumengCallback getShumengInitListener() {
        return this.shumengInitListener;
    }

    /**
     * Resolves sigmobAppId at index 0, under the same source name as getSigmobAppIdOrDefault;
     * baiduAppId is read by getBaiduAppIdOrDefault2.
     */
    public String getBaiduAppIdOrDefault() {
        return this.resolveAppId(sigmobAppId, "Sigmob", 0);
    }

    /**
     * Resolves sigmobAppKey with index 1, the appKey slot of that cache entry.
     */
    public String getSigmobAppIdOrDefault() {
        return this.resolveAppId(sigmobAppKey, "Sigmob", 1);
    }

    public String getTanxAppIdOrDefault() {
        return this.resolveAppId(tanxAppId, "tanx", 0);
    }

    /**
     * Prefers the value delivered in the ad source config (0: appId, 1: appKey, 2: appSecret),
     * falling back to the locally configured value; -1 always uses the local value.
     */
    public final String resolveAppId(String oldAppId, String App, int index) {
        // Index -1 skips the cache lookup and the log entirely.
        if (index == -1) {
            return oldAppId;
        } else {
            // Fetched on every call, so a later cache update changes what the same getter returns.
            Map<String, AdSourceIDConfig> configs = AdConfigCache.getSourceIdConfigs();
            String finAppId = null;
            // Cache keys are matched in upper case: a source name "abc" is looked up as "ABC".
            String key = App.toUpperCase();
            // Both checks are needed, because the key may be absent or present with a null value.
            if (configs.containsKey(key)) {
                AdSourceIDConfig config = configs.get(key);
                if (config != null) {
                    // An index other than 0, 1 or 2 matches no case and leaves finAppId null,
                    // which falls through to the local value.
                    switch (index) {
                        case 0:
                            finAppId = config.appId;
                            break;
                        case 1:
                            finAppId = config.appKey;
                            break;
                        case 2:
                            finAppId = config.appSecret;
                    }

                    // A null or empty remote value does not count. For example, an entry whose
                    // appKey is "" with index 1 falls back to oldAppId.
                    if (!TextUtils.isEmpty(finAppId)) {
                        AdLog.d(
                                "ygsdk_AD_SOURCE",
                                "初始化广告源使用配置下发，" + App + "，" + finAppId);
                        return finAppId;
                    }
                }
            }

            // Reached for a missing key, a null entry, an unknown index or an empty remote value.
            // The local value is returned as is, even if it is null or empty.
            AdLog.d(
                    "ygsdk_AD_SOURCE",
                    "初始化广告源使用本地配置，" + App + "，" +
                            oldAppId);
            return oldAppId;
        }
    }

    public String getTanxAppKeyOrDefault() {
        return this.resolveAppId(tanxAppKey, "tanx", 1);
    }

    /**
     * Returns supportGroupPackages, which holds the ThirdPartyStatistics class from the builder.
     */
    public Class<? extends ThirdPartyStatistics> getThirdPartyStatisticsClass() {
        return this.supportGroupPackages;
    }

    /**
     * Index 0 here and index 1 in getUmAppSecretOrDefault read two slots of one cache entry.
     */
    public String getUmAppKeyOrDefault() {
        return this.resolveAppId(umAppKey, "Umeng", 0);
    }

    public String getUmAppSecretOrDefault() {
        return this.resolveAppId(umAppSecret, "Umeng", 1);
    }

    public String getVivoAppIdOrDefault() {
        return this.resolveAppId(vivoAppId, "VIVO", 0);
    }

    /**
     * Returns wxAppId as stored.
     */
    public String getRawPolicy() {
        return this.wxAppId;
    }

    /**
     * Returns wxSecret as stored.
     */
    public String getRawSecret() {
        return this.wxSecret;
    }

    /**
     * Returns xiaomiChannel, whose builder default comes from defaultGdtAppId().
     */
    public String getBeiZiMainPlaceholder() {
        return this.xiaomiChannel;
    }

    /**
     * Returns yingyongbaoChannel, whose builder default comes from defaultXiaomiAppId().
     */
    public String getGdtPlaceholder() {
        return this.yingyongbaoChannel;
    }

    public String getChannel() {
        return this.activityChannel;
    }

    public String getZhongJianAppIdOrDefault() {
        return this.resolveAppId(zhongJianAppId,"ZhongJian",0);
    }

    public String getAgreementPageUrl() {
        return this.agreementPageUrl;
    }

    /**
     * Index 1 selects the appKey slot for the same source as getKuaiShouAppIdOrDefault.
     */
    public String getKuaiShouAppKeyOrDefault() {
        return this.resolveAppId(kuaiShouAppKey,"KuaiShou",1);
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Returned as stored; unlike the other kuaiShou values it never consults the remote table.
     */
    public String getKuaiShouAppWebKey() {
        return this.kuaiShouAppWebKey;
    }
    /**
     * Returns appVersionCode, not the appPversionCode that the builder's setAppVersionCode writes.
     */
    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    /**
     * Resolves baiduAppId at index 0 under its own source name.
     */
    public String getBaiduAppIdOrDefault2() {
        return this.resolveAppId(this.baiduAppId, "baidu", 0);
    }

    /**
     * Settings that no builder setter writes; they keep their defaults unless assigned on the
     * built config.
     */
    public InitListener initListener;
    public boolean infoClearMode;
    public String primaryId;
    public String secondaryId;
    public String extraValue;
    public Class<? extends BaseReceiver> receiverClass;
    public int mode;

    public InitListener getInitListener() {
        return this.initListener;
    }

    public boolean isInfoClearMode() {
        return this.infoClearMode;
    }

    public String getPrimaryId() {
        return this.primaryId;
    }

    public String getSecondaryId() {
        return this.secondaryId;
    }

    public String getExtraValue() {
        return this.extraValue;
    }

    public Class<? extends BaseReceiver> getReceiverClass() {
        return this.receiverClass;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Assigns each argument to one field with no checks, so nulls pass through, and lists, maps
     * and arrays are kept by reference. privacyFlag becomes privacyMode, logConfigE becomes
     * logConfig, and requestHeaderFactory becomes requestHeaderHandler.
     */
    public SdkConfig(int netMode, boolean isDebug, String xiaomiAppId, String gdtAppId,
              String csjAppId, String csjMediationAppId, String baiduAppId, String prdId,
              String policyPageUrl, String agreementPageUrl, String channel,
              String activityChannel,
              String appName, String appPackageName, String appVersion, int appPVersionCode,
              int appVersionCode, String wx_appId, String wx_secret_appId,
              AppEnvironment.Callback gotoLoginHandler,
              RequestHeaderHandler requestHeaderFactory,
              String mobvistaAppId,
              String mobvistaAppKey, String bingomobiAppId, String kuaiShouAppId,
              String kuaiShouAppKey, String kuaiShouAppWebKey, String sigmobAppId,
              String sigmobAppKey,
              String umAppKey,
              String umAppSecret, boolean needInitOaid, String yingyongbaoChannel,
              String xiaomiChannel, List<String> privacyDelayCallbackChannels, boolean needRequestIMEI,
              boolean enableInnerTrack,
              String mustangAppKey, String mustangSecurityKey, String oppoAppId,
              String vivoAppId, String splashSlogan, String beiZiAppId,String zhongJianAppId, boolean enableLocationAttribution,
              boolean forceNatureUser,
              boolean useTTCustomImei, String shuMengAppKey, String csjGameAppId,
              String csjGameMinimumAdId, String tanxAppId, String tanxAppKey, boolean useLocalAndroid,
              boolean canWriteLogFile, int maxAdCacheMinute, boolean csjGameMinimumAdIdEnabled,
              boolean enableTanxAppId, String tanxAppKeyValue, boolean useLocalAndroidFlag,
              Class<? extends ThirdPartyStatistics> supportGroupPackages, Class<? extends MainAppId> canWriteLogFileFlag, ShumengCallback shumengInitListener,
              PrivacyPolicyListener maxAdCacheMinuteValue,
              Class<? extends Activity> supportGroupPackagesFlag,
              ChannelRouter customAttributionController, String mainActivityClassName,
              String enableProductId, boolean listenUsageTimeActivityFullName, LogConfigE[] logConfigE, boolean enableAidRiskManagement,
              int privacyFlag, List<String> beforeLogoutHint,
              int privacyPolicyListener, ExtraRewardParamCreator privacyDialogStyle, boolean privacyActivityChannel,
              boolean privacySupportExit, boolean companyName, Map<String, List<String>> privacyCategory) {
        this.netMode = netMode;
        this.debug = isDebug;
        this.xiaomiAppId = xiaomiAppId;
        this.gdtAppId = gdtAppId;
        this.csjAppId = csjAppId;
        this.csjMediationAppId = csjMediationAppId;
        this.baiduAppId = baiduAppId;
        this.prdid = prdId;

        this.policyPageUrl = policyPageUrl;
        this.agreementPageUrl = agreementPageUrl;
        this.channel = channel;
        this.activityChannel = activityChannel;

        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appVersion = appVersion;
        this.appPversionCode = appPVersionCode;
        this.appVersionCode = appVersionCode;

        this.wxAppId = wx_appId;
        this.wxSecret = wx_secret_appId;
        this.gotoLoginHandler = gotoLoginHandler;
        this.requestHeaderHandler =  requestHeaderFactory;

        this.mobvistaAppId = mobvistaAppId;
        this.mobvistaAppKey = mobvistaAppKey;
        this.bingomobiAppId = bingomobiAppId;
        this.kuaiShouAppId = kuaiShouAppId;
        this.kuaiShouAppKey = kuaiShouAppKey;
        this.kuaiShouAppWebKey = kuaiShouAppWebKey;
        this.sigmobAppId = sigmobAppId;
        this.sigmobAppKey = sigmobAppKey;
        this.umAppKey = umAppKey;
        this.umAppSecret = umAppSecret;
        this.needInitOaid = needInitOaid;
        this.yingyongbaoChannel = yingyongbaoChannel;
        this.xiaomiChannel = xiaomiChannel;
        this.privacyDelayCallbackChannels = privacyDelayCallbackChannels;
        this.needRequestIMEI = needRequestIMEI;
        this.enableInnerTrack = enableInnerTrack;
        this.mustangAppKey = mustangAppKey;
        this.mustangSecurityKey = mustangSecurityKey;
        this.oppoAppId = oppoAppId;
        this.vivoAppId = vivoAppId;
        this.splashSlogan = splashSlogan;
        this.beiZiAppId = beiZiAppId;
        this.zhongJianAppId = zhongJianAppId;
        this.enableLocationAttribution = enableLocationAttribution;
        this.forceNatureUser = forceNatureUser;
        this.useTTCustomImei = useTTCustomImei;
        this.shuMengAppKey = shuMengAppKey;
        this.csjGameAppId = csjGameAppId;
        this.csjGameMinimumAdId = csjGameMinimumAdId;
        this.tanxAppId = tanxAppId;
        this.tanxAppKey = tanxAppKey;
        this.useLocalAndroid = useLocalAndroid;
        this.canWriteLogFile = canWriteLogFile;
        this.maxAdCacheMinute = maxAdCacheMinute;
        this.csjGameMinimumAdIdEnabled = csjGameMinimumAdIdEnabled;
        this.enableTanxAppId = enableTanxAppId;
        this.tanxAppKeyValue = tanxAppKeyValue;
        this.useLocalAndroidFlag = useLocalAndroidFlag;
        this.supportGroupPackages = supportGroupPackages;
        this.canWriteLogFileFlag = canWriteLogFileFlag;
        this.shumengInitListener = shumengInitListener;
        this.maxAdCacheMinuteValue = maxAdCacheMinuteValue;
        this.supportGroupPackagesFlag = supportGroupPackagesFlag;
        this.customAttributionController = customAttributionController;
        this.mainActivityClassName = mainActivityClassName;
        this.enableProductId = enableProductId;
        this.listenUsageTimeActivityFullName = listenUsageTimeActivityFullName;
        this.logConfig = logConfigE;
        this.enableAidRiskManagement = enableAidRiskManagement;
        this.privacyMode = privacyFlag;
        this.beforeLogoutHint = beforeLogoutHint;
        this.privacyPolicyListener = privacyPolicyListener;
        this.privacyDialogStyle = privacyDialogStyle;
        this.privacyActivityChannel = privacyActivityChannel;
        this.privacySupportExit = privacySupportExit;
        this.companyName = companyName;
        this.privacyCategory = privacyCategory;
    }




    /**
     * Holds public staging fields, some paired with a Set flag. The shown setters write some of
     * them, and any field can also be assigned directly because all are public.
     */
    public static class SdkParamsBuilder {
        /**
         * Each xSet flag records that a value was chosen, so build can tell an explicit false, 0
         * or null from a value never given. Assigning a value field directly without its flag
         * still gets the default.
         */
        public boolean netModeSet;
        public int netMode;
        public boolean isDebug;
        public boolean canWriteLogFile;
        public boolean canWriteLogFileSet;
        public String xiaomiAppId;
        public String gdtAppId;
        public String csjAppId;
        public String csjMediationAppId;
        public String baiduAppId;
        public boolean needInitOaidSet;
        public boolean needInitOaid;
        public String yingyongbaoChannel;
        public boolean yingyongbaoChannelSet;
        public boolean xiaomiChannelSet;
        public String xiaomiChannel;
        public boolean needRequestIMEI;

        public String prdid;
        public boolean enableInnerTrack;

        public String policyPageUrl;
        public String agreementPageUrl;
        public String channel;
        public String activityChannel;
        public String appName;
        public String appPackageName;
        public String appVersion;
        public int appPversionCode;
        public int appVersionCode;

        public String wxAppId;
        public String wxSecret;
        public AppEnvironment.Callback gotoLoginHandler;
        public RequestHeaderHandler requestHeaderHandler;

        public String mobvistaAppId;
        public String mobvistaAppKey;
        public String bingomobiAppId;
        public String kuaiShouAppId;
        public String kuaiShouAppKey;
        public String kuaiShouAppWebKey;
        public String sigmobAppId;
        public String sigmobAppKey;
        public String umAppKey;
        public String umAppSecret;

        public String mustangAppKey, mustangSecurityKey;
        public String oppoAppId;
        public String vivoAppId;
        public String beiZiAppId,zhongJianAppId;
        public boolean enableLocationAttribution;
        public String splashSlogan;
        public boolean forceNatureUser;
        public boolean forceNatureUserSet;
        public boolean useTTCustomImei;
        public boolean useTTCustomImeiSet;
        public String shuMengAppKey;
        public String csjGameAppId;
        public String csjGameMinimumAdId;
        public String tanxAppId, tanxAppKey;
        public boolean useLocalAndroid;
        public int maxAdCacheMinute;
        public boolean maxAdCacheMinuteSet;
        public boolean supportGroupPackages;
        public boolean supportGroupPackagesSet;
        /**
         * A boolean here although SdkConfig.enableProductId is a String; build passes it on to
         * enableTanxAppId.
         */
        public boolean enableProductId;
        public boolean enableProductIdSet;
        public String listenUsageTimeActivityFullName;
        public Class<? extends ThirdPartyStatistics> thirdPartyStatisticsClass;
        public Class<? extends MainAppId> mainAppIdClass;
        public ShumengCallback shumengInitListener;
        public PrivacyPolicyListener privacyPolicyListener;
        public Class<? extends Activity> mainActivityClass;
        public ChannelRouter customAttributionController;
        /**
         * Passed on to mainActivityClassName; the privacyCategory string below goes to
         * enableProductId.
         */
        public String companyName;
        public String privacyCategory;
        public LogConfigE[] logConfig;
        /**
         * Has no set flag and is passed straight to SdkConfig.enableAidRiskManagement.
         */
        public boolean enableAdClickStatisticsInstall;
        public boolean privacySupportExit;
        public boolean privacySupportExitSet;
        public boolean enableAidRiskManagement;
        public boolean enableAidRiskManagementSet;
        public boolean logConfigSet;
        public boolean privacyModeSet;
        public int privacyMode;
        /**
         * Despite its name this is a list, and it becomes the config's beforeLogoutHint.
         */
        public List<String> privacyActivityChannel;
        public int privacyDialogStyle;
        public boolean privacyDialogStyleSet;
        public ExtraRewardParamCreator extraRewardParamCreator;
        public boolean existsLoginModule;
        public boolean existsLoginModuleSet;
        public boolean enableMTrack;
        public boolean enableMTrackSet;
        public boolean privacyPureMode;
        public boolean privacyPureModeSet;
        public List<String> privacyDelayCallbackChannels;
        /**
         * Becomes the config's privacyCategory map.
         */
        public Map<String, List<String>> mAppKeys;
        public boolean mAppKeysSet;

        public SdkParamsBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public SdkParamsBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Writes appPversionCode; appVersionCode stays at 0.
         */
        public SdkParamsBuilder setAppVersionCode(int appVersionCode) {
            this.appPversionCode = appVersionCode;
            return this;
        }

        public SdkParamsBuilder setBaiduAppId(String baiduAppId) {
            this.baiduAppId = baiduAppId;
            return this;
        }

        /**
         * Example: with only setNetMode(2) called, the result has netMode 2, needInitOaid true,
         * maxAdCacheMinute -1, privacyActivityChannel true and an empty privacyCategory map, while
         * string ids such as csjAppId stay null.
         */
        public SdkConfig build() {
            // Values that were never set fall back to their defaults.
            int netModeValue = this.netMode;
            // Each block keeps the stored value only if its flag is set. The chosen default does
            // not always share the field's name; for example, needInitOaid uses
            // defaultNeedRequestIMEI().
            if (!this.netModeSet) {
                netModeValue = defaultNetMode();
            }

            boolean needInitOaidValue = this.needInitOaid;
            if (!this.needInitOaidSet) {
                needInitOaidValue = defaultNeedRequestIMEI();
            }

            String yingyongbaoChannelValue = this.yingyongbaoChannel;
            if (!this.yingyongbaoChannelSet) {
                yingyongbaoChannelValue = defaultXiaomiAppId();
            }

            String xiaomiChannelValue = this.xiaomiChannel;
            if (!this.xiaomiChannelSet) {
                xiaomiChannelValue = defaultGdtAppId();
            }

            boolean forceNatureUserValue = this.forceNatureUser;
            if (!this.forceNatureUserSet) {
                forceNatureUserValue = defaultForceNatureUser();
            }

            boolean useTTCustomImeiValue = this.useTTCustomImei;
            if (!this.useTTCustomImeiSet) {
                useTTCustomImeiValue = defaultUseLocalAndroid();
            }

            boolean canWriteLogFileValue = this.canWriteLogFile;
            if (!this.canWriteLogFileSet) {
                canWriteLogFileValue = defaultCanWriteLogFile();
            }

            int maxAdCacheMinuteValue = this.maxAdCacheMinute;
            if (!this.maxAdCacheMinuteSet) {
                maxAdCacheMinuteValue = defaultMaxAdCacheMinute();
            }

            boolean supportGroupPackagesValue = this.supportGroupPackages;
            if (!this.supportGroupPackagesSet) {
                supportGroupPackagesValue = defaultSupportGroupPackages();
            }

            boolean enableProductIdValue = this.enableProductId;
            if (!this.enableProductIdSet) {
                enableProductIdValue = defaultEnableAidRiskManagementFlag();
            }

            boolean enableAidRiskManagementValue = this.enableAidRiskManagement;
            if (!this.enableAidRiskManagementSet) {
                enableAidRiskManagementValue = defaultEnableLocationAttribution();
            }

            boolean privacySupportExitValue = this.privacySupportExit;
            if (!this.privacySupportExitSet) {
                privacySupportExitValue = defaultPrivacySupportExit();
            }

            LogConfigE[] logConfigValue = this.logConfig;
            if (!this.logConfigSet) {
                logConfigValue = defaultLogConfig();
            }

            int privacyModeValue = this.privacyMode;
            if (!this.privacyModeSet) {
                privacyModeValue = defaultCsjGameMinimumAdId();
            }

            int privacyDialogStyleValue = this.privacyDialogStyle;
            if (!this.privacyDialogStyleSet) {
                privacyDialogStyleValue = defaultPrivacyDialogStyle();
            }

            boolean existsLoginModuleValue = this.existsLoginModule;
            if (!this.existsLoginModuleSet) {
                existsLoginModuleValue = defaultExistsLoginModule();
            }

            boolean enableMTrackValue = this.enableMTrack;
            if (!this.enableMTrackSet) {
                enableMTrackValue = defaultEnableInnerTrack();
            }

            boolean privacyPureModeValue = this.privacyPureMode;
            if (!this.privacyPureModeSet) {
                privacyPureModeValue = defaultEnableAidRiskManagement();
            }

            Map<String, List<String>> mAppKeysValue = this.mAppKeys;
            if (!this.mAppKeysSet) {
                mAppKeysValue = defaultPrivacyCategory();
            }

            // Arguments bind to the constructor by position, so the receiving field can differ
            // from the builder name. For example, mAppKeysValue goes to privacyCategory,
            // enableMTrackValue to privacySupportExit, and existsLoginModuleValue to
            // privacyActivityChannel. Reordering either list changes which field gets which value.
            return new SdkConfig(netModeValue, this.isDebug, this.xiaomiAppId, this.gdtAppId, this.csjAppId, this.csjMediationAppId, this.baiduAppId, this.prdid,
                    this.policyPageUrl, this.agreementPageUrl, this.channel, this.activityChannel,
                    this.appName, this.appPackageName, this.appVersion, this.appPversionCode, this.appVersionCode,
                    this.wxAppId, this.wxSecret, this.gotoLoginHandler, this.requestHeaderHandler, this.mobvistaAppId,
                    this.mobvistaAppKey, this.bingomobiAppId, this.kuaiShouAppId, this.kuaiShouAppKey, this.kuaiShouAppWebKey,
                    this.sigmobAppId, this.sigmobAppKey, this.umAppKey, this.umAppSecret, needInitOaidValue,
                    yingyongbaoChannelValue, xiaomiChannelValue,
                    this.privacyDelayCallbackChannels, this.needRequestIMEI, this.enableInnerTrack, this.mustangAppKey,
                    this.mustangSecurityKey, this.oppoAppId, this.vivoAppId, this.splashSlogan, this.beiZiAppId,
                    this.zhongJianAppId, this.enableLocationAttribution, forceNatureUserValue, useTTCustomImeiValue,
                    this.shuMengAppKey, this.csjGameAppId, this.csjGameMinimumAdId, this.tanxAppId, this.tanxAppKey,
                    this.useLocalAndroid, canWriteLogFileValue, maxAdCacheMinuteValue, supportGroupPackagesValue,
                    enableProductIdValue, this.listenUsageTimeActivityFullName, enableAidRiskManagementValue,
                    this.thirdPartyStatisticsClass, this.mainAppIdClass,
                    this.shumengInitListener, this.privacyPolicyListener,
                    this.mainActivityClass, this.customAttributionController,
                    this.companyName, this.privacyCategory, privacySupportExitValue, logConfigValue,
                    this.enableAdClickStatisticsInstall, privacyModeValue, this.privacyActivityChannel,
                    privacyDialogStyleValue, this.extraRewardParamCreator,
                    existsLoginModuleValue, enableMTrackValue, privacyPureModeValue, mAppKeysValue);
        }

        /**
         * Also sets enableMTrackSet, so a false given here overrides the default; the value
         * reaches SdkConfig.privacySupportExit.
         */
        public SdkParamsBuilder setEnableMTrack(boolean enableMTrack) {
            this.enableMTrack = enableMTrack;
            this.enableMTrackSet = true;
            return this;
        }

        /**
         * Sets its flag so an explicit false beats the true default; the value reaches
         * privacyActivityChannel.
         */
        public SdkParamsBuilder setExistsLoginModule(boolean existsLoginModule) {
            this.existsLoginModule = existsLoginModule;
            this.existsLoginModuleSet = true;
            return this;
        }

        /**
         * Stored without a flag; getGdtAppIdOrDefault still prefers a non-empty remote appId over
         * it.
         */
        public SdkParamsBuilder setGdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;
            return this;
        }

        /**
         * Writes the builder's channel, which becomes SdkConfig.channel; activityChannel is
         * untouched.
         */
        public SdkParamsBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public SdkParamsBuilder setCsjAppId(String csjAppId) {
            this.csjAppId = csjAppId;
            return this;
        }

        /**
         * Writes enableInnerTrack, which becomes SdkConfig.enableInnerTrack; needInitOaid and its
         * flag are not touched.
         */
        public SdkParamsBuilder setNeedInitOaid(boolean needInitOaid) {
            this.enableInnerTrack = needInitOaid;
            return this;
        }

        public SdkParamsBuilder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public SdkParamsBuilder setKuaiShouAppId(String kuaiShouAppId) {
            this.kuaiShouAppId = kuaiShouAppId;
            return this;
        }

        /**
         * Writes needInitOaid and marks needInitOaidSet, so this call decides
         * SdkConfig.needInitOaid.
         */
        public SdkParamsBuilder setNeedRequestIMEI(boolean needRequestIMEI) {
            this.needInitOaid = needRequestIMEI;
            this.needInitOaidSet = true;
            return this;
        }

        /**
         * Writes needRequestIMEI, which has no flag or default and is passed straight through.
         */
        public SdkParamsBuilder setNeedRequestIMEIFlag(boolean needRequestIMEI) {
            this.needRequestIMEI = needRequestIMEI;
            return this;
        }

        /**
         * Marks netModeSet, so even 0 is kept instead of defaultNetMode().
         */
        public SdkParamsBuilder setNetMode(int netMode) {
            this.netMode = netMode;
            this.netModeSet = true;
            return this;
        }

        public SdkParamsBuilder setPrdid(String prdid) {
            this.prdid = prdid;
            return this;
        }

        /**
         * Marks privacyModeSet, so a 0 passed here is kept; otherwise build uses
         * defaultCsjGameMinimumAdId().
         */
        public SdkParamsBuilder setPrivacyMode(int privacyMode) {
            this.privacyMode = privacyMode;
            this.privacyModeSet = true;
            return this;
        }

        /**
         * Leave this unset or empty to make getMustangAppKeyOrDefault return its built-in string.
         */
        public SdkParamsBuilder setShuMengAppKey(String shuMengAppKey) {
            this.shuMengAppKey = shuMengAppKey;
            return this;
        }

        /**
         * Becomes shumengInitListener, which getShumengInitListener returns.
         */
        public SdkParamsBuilder setShumengInitListener(ShumengCallback shumengInitListener) {
            this.shumengInitListener = shumengInitListener;
            return this;
        }

        /**
         * Becomes the local value that getBaiduAppIdOrDefault resolves.
         */
        public SdkParamsBuilder setSigmobAppId(String sigmobAppId) {
            this.sigmobAppId = sigmobAppId;
            return this;
        }

        /**
         * Becomes the local fallback for getSigmobAppIdOrDefault.
         */
        public SdkParamsBuilder setSigmobAppKey(String sigmobAppKey) {
            this.sigmobAppKey = sigmobAppKey;
            return this;
        }


        /**
         * Marks its flag; the value reaches SdkConfig.csjGameMinimumAdIdEnabled.
         */
        public SdkParamsBuilder setSupportGroupPackages(boolean supportGroupPackages) {
            this.supportGroupPackages = supportGroupPackages;
            this.supportGroupPackagesSet = true;
            return this;
        }

        /**
         * Ends up in SdkConfig.wxAppId, which getRawPolicy returns.
         */
        public SdkParamsBuilder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        /**
         * Ends up in wxSecret, which getRawSecret returns; getWxSecretRaw reads another field.
         */
        public SdkParamsBuilder setWxSecret(String wxSecret) {
            this.wxSecret = wxSecret;
            return this;
        }

        /**
         * Prints the builder's raw fields, not the values build would produce: before setNetMode,
         * netMode prints 0 although build uses defaultNetMode(). The label appVersionCode is
         * followed by appPversionCode, and appPversionCode by appVersionCode. beforeLogoutHint
         * shows mainAppIdClass, and logConfig goes through Arrays.deepToString, which prints null
         * for a null array.
         */
        @Override
        public String toString() {
            return "YGSdkParams.YGSdkParamsBuilder(netMode$value=" + this.netMode + ", isDebug=" + this.isDebug + ", xiaomiAppId=" + this.xiaomiAppId + ", gdtAppId=" + this.gdtAppId + ", csjAppId=" + this.csjAppId + ", csjMediationAppId=" + this.csjMediationAppId + ", baiduAppId=" + this.baiduAppId + ", prdid=" + this.prdid + ", policyPageUrl=" + this.policyPageUrl + ", agreementPageUrl=" + this.agreementPageUrl + ", channel=" + this.channel + ", activityChannel=" + this.activityChannel + ", appName=" + this.appName + ", appPackageName=" + this.appPackageName + ", appVersion=" + this.appVersion + ", appVersionCode=" + this.appPversionCode + ", appPversionCode=" + this.appVersionCode + ", wxAppId=" + this.wxAppId + ", wxSecret=" + this.wxSecret + ", gotoLoginHandler=" + this.gotoLoginHandler + ", requestHeaderHandler=" + this.requestHeaderHandler + ", mobvistaAppId=" + this.mobvistaAppId + ", mobvistaAppKey=" + this.mobvistaAppKey + ", bingomobiAppId=" + this.bingomobiAppId + ", kuaiShouAppId=" + this.kuaiShouAppId + ", kuaiShouAppKey=" + this.kuaiShouAppKey + ", kuaiShouAppWebKey=" + this.kuaiShouAppWebKey + ", sigmobAppId=" + this.sigmobAppId + ", sigmobAppKey=" + this.sigmobAppKey + ", umAppKey=" + this.umAppKey + ", umAppSecret=" + this.umAppSecret + ", needInitOaid$value=" + this.needInitOaid + ", yingyongbaoChannel$value=" + this.yingyongbaoChannel + ", xiaomiChannel$value=" + this.xiaomiChannel + ", privacyDelayCallbackChannels=" + this.privacyDelayCallbackChannels + ", needRequestIMEI=" + this.needRequestIMEI + ", enableInnerTrack=" + this.enableInnerTrack + ", mustangAppKey=" + this.mustangAppKey + ", mustangSecurityKey=" + this.mustangSecurityKey + ", oppoAppId=" + this.oppoAppId + ", vivoAppId=" + this.vivoAppId + ", SplashSlogan=" + this.splashSlogan + ", beiZiAppId=" + this.beiZiAppId + ", zhongJianAppId=" + this.zhongJianAppId + ", enableLocationAttribution=" + this.enableLocationAttribution + ", forceNatureUser$value=" + this.forceNatureUser + ", useTTCustomImei$value=" + this.useTTCustomImei + ", shuMengAppKey=" + this.shuMengAppKey + ", csjGameAppId=" + this.csjGameAppId + ", csjGameMinimumAdId=" + this.csjGameMinimumAdId + ", tanxAppId=" + this.tanxAppId + ", tanxAppKey=" + this.tanxAppKey + ", useLocalAndroid=" + this.useLocalAndroid + ", canWriteLogFile$value=" + this.canWriteLogFile + ", maxAdCacheMinute$value=" + this.maxAdCacheMinute + ", supportGroupPackages$value=" + this.supportGroupPackages + ", enableProductId$value=" + this.enableProductId + ", listenUsageTimeActivityFullName=" + this.listenUsageTimeActivityFullName + ", enableAidRiskManagement$value=" + this.enableAidRiskManagement + ", thirdPartyStatisticsClass=" + this.thirdPartyStatisticsClass + ", beforeLogoutHint=" + this.mainAppIdClass + ", shumengInitListener=" + this.shumengInitListener + ", privacyPolicyListener=" + this.privacyPolicyListener + ", mainActivityClass=" + this.mainActivityClass + ", customAttributionController=" + this.customAttributionController + ", companyName=" + this.companyName + ", privacyCategory=" + this.privacyCategory + ", privacySupportExit$value=" + this.privacySupportExit + ", logConfig$value=" + Arrays.deepToString(this.logConfig) + ", enableAdClickStatisticsInstall=" + this.enableAdClickStatisticsInstall + ", privacyMode$value=" + this.privacyMode + ", privacyActivityChannel=" + this.privacyActivityChannel + ", privacyDialogStyle$value=" + this.privacyDialogStyle + ", extraRewardParamCreator=" + this.extraRewardParamCreator + ", existsLoginModule$value=" + this.existsLoginModule + ", enableMTrack$value=" + this.enableMTrack + ", privacyPureMode$value=" + this.privacyPureMode + ", mAppKeys$value=" + this.mAppKeys + ")";
        }




    }
}
