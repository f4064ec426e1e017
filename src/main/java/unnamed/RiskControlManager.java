/*
 * Queries a remote indicator service for device and user risk values, keeps the latest results and
 * a set of boolean device flags on one shared instance, and turns each result into analytics
 * events. Every query builds a body holding the app key, device id, requested codes, game id, a
 * timestamp and a signature over the game id, device id and timestamp. It posts the body as JSON
 * and handles the answer in an asynchronous callback. checkRiskStatus only sets flags and may open
 * UpdateActivity for a flagged user, while queryIndicators and queryTongdunIndicators first merge
 * results into indicators and then report each entry through reportIndicator or
 * reportTongdunResult. The flags and the two today-cash strings are plain fields that later
 * callbacks overwrite, so a reader sees whatever the most recent response left.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.hongbao.data.SafeQueryBean;
import com.quavonex.hongbao.data.SafeQureyResultBean;
import com.quavonex.hongbao.data.ShuMengBean;
import com.quavonex.hongbao.data.VersionConfig;
import com.quavonex.hongbao.def.AppConfigDef;
import com.quavonex.hongbao.view.UpdateActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskControlManager {

    /**
     * Created on the first getInstance call and returned by every later call, so all flags, lists
     * and cash strings below live on this one object.
     */
    public static RiskControlManager instance;
    /**
     * Written only by checkRiskStatus, from code 11001: true for any value other than "0".
     */
    public boolean riskUser = false;
    /**
     * Starts true and turns false only when code 21001 arrives as exactly "1", through either
     * checkRiskStatus or reportIndicator.
     */
    public boolean notNative = true;
    /**
     * Set only by checkRiskStatus; reportIndicator's 11006 case reports the value without touching
     * this flag.
     */
    public boolean simRisk = false;
    public boolean developMode = false;
    public boolean noLimit = false;
    public boolean rooted = false;
    public String allianceUrl = AppConfigDef.gameServerUrl + "security/alliance";

    /**
     * Latest known result per indicator code, written by both query callbacks. It starts empty, so
     * the first answer is stored as it comes.
     */
    public List<SafeQureyResultBean> indicators = new ArrayList<>();

    /**
     * Creates the instance on first use and returns that same object afterwards.
     */
    public static RiskControlManager getInstance() {
        if (instance == null) {
            instance = new RiskControlManager();
        }
        return instance;
    }

    /**
     * 接口返回结果，合并数据
     */
    public final void mergeIndicators(List<SafeQureyResultBean> list) {
        //新结果条目更多时整体替换
        if (list.size() > indicators.size()) {
            // Whole replacement drops any older code that the new list lacks. For example, old
            // [A,B,C] and new [A,B,D,E] leave only the four new entries.
            indicators = list;
        } else {
            //接口已返回部分数据，需要merge
            for (SafeQureyResultBean b : list) {
                // Each new entry overwrites every slot with the same code, and a code not already
                // present is never added. Old [A,B,C] with new [B,X] gives [A,B',C], and X is
                // lost. A new entry with a null code throws NullPointerException here.
                for (int i = 0; i < indicators.size(); i++) {
                    if (b.getIndicatorCode().equals(indicators.get(i).getIndicatorCode())) {
                        indicators.set(i, b);
                    }
                }
            }
        }
    }

    public void checkRiskStatus(Context context) {
        // Six codes, and the callback below has a case for each of them.
        String[] arrays = new String[]{"11001", "21001", "11006", "11005", "11004", "11003"};
        Long timestamp = System.currentTimeMillis();
        String deviceId = XmManager.getInstance().getDeviceId();
        SafeQueryBean bean = new SafeQueryBean();
        // The same timestamp goes into the body and into the signed string, which for game id G,
        // device D and time T reads prdId=G&deviceId=D&timestamp=T and is signed with
        // AppConfigDef.sk.
        bean.setData(new SafeQueryBean.DataDTO(AppConfigDef.ak, deviceId, arrays, AppConfigDef.gameId, PrefsUtil.sign(AppConfigDef.sk, "prdId=" + AppConfigDef.gameId + "&deviceId=" + deviceId + "&timestamp=" + timestamp), timestamp));
        Gson gson = new Gson();
        String content = gson.toJson(bean);
        Logger.info("风控查询参数:" + content);
        // Unlike the two query methods, this one posts even when deviceId is empty. It updates
        // only the flags and never the indicators list.
        HttpClient
                .getInstance().url("https://api.example/commerce_developer_service/api/indicator/queryIndicator")
                .content(content).mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .enqueue(new HttpCallback() {
                    // A failed request only logs, so every flag keeps its earlier value.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.info("数盟 onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson returns null for an empty body, and the null check below turns that
                        // into a no-op.
                        ShuMengBean res = gson.fromJson(response, ShuMengBean.class);
                        Logger.info("数盟 onResponse:" + response);
                        if (res != null) {
                            // Handling requires both success true and code 0; otherwise no flag
                            // changes.
                            if (res.isSuccess() && res.getCode() == 0) {
                                for (ShuMengBean.DataDTO item : res.getData()) {
                                    // An item that is null or has an empty value is skipped. Items
                                    // after it are still applied.
                                    if (item != null && !TextUtils.isEmpty(item.getIndicatorValue())) {
                                        // Codes without a case here are ignored.
                                        switch (item.getIndicatorCode()) {
                                            case "11001":
                                                // Any value other than "0" marks the user, so "1" or
                                                // "2" sets riskUser and "0" clears it.
                                                if (!item.getIndicatorValue().equals("0")) {
                                                    Logger.error("风险用户给我出去 O(∩_∩)O~");
                                                    riskUser = true;
                                                    try {
                                                        // fetchGameConfig(null) is called again for each
                                                        // check. The user is sent to UpdateActivity only
                                                        // when the config exists, shumeng_switch is exactly
                                                        // "1" and out_game_config is present. Otherwise
                                                        // riskUser stays true but nothing is opened.
                                                        if (XmManager.getInstance().fetchGameConfig(null) != null && XmManager.getInstance().fetchGameConfig(null).has("shumeng_switch")
                                                                && XmManager.getInstance().fetchGameConfig(null).getString("shumeng_switch").equals("1") && XmManager.getInstance().fetchGameConfig(null).has("out_game_config")) {
                                                            try {
                                                                String versionConfig = XmManager.getInstance().fetchGameConfig(null).getString("out_game_config");
                                                                // out_game_config holds JSON text that Gson maps to
                                                                // VersionConfig before it is attached to the intent.
                                                                VersionConfig bean = gson.fromJson(versionConfig, VersionConfig.class);
                                                                Logger.error(bean.toString());
                                                                context.startActivity(new Intent(context, UpdateActivity.class).putExtra(IntentExtras.VERSION_CONFIG_EXTRA, bean));
                                                            } catch (JSONException e) {
                                                                Logger.error("json配置错误：" + e.getMessage());
                                                            }
                                                        } else {
                                                            Logger.error("由于没有配置导出游戏，放你进游戏！");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    riskUser = false;
                                                }
                                                // The result event goes out whether or not the user
                                                // was flagged. shumeng_result is the string "true"
                                                // for any non-"0" value and "false" for "0".
                                                JSONObject obj = new JSONObject();
                                                try {
                                                    obj.put("shumeng_result", !item.getIndicatorValue().equals("0") + "");
                                                    // The reason is added only when the first entry of
                                                    // the response data is non-"0", and its text is this
                                                    // item's value followed by a space.
                                                    if (!res.getData().get(0).getIndicatorValue().equals("0")) {
                                                        obj.put("shumeng_reason", item.getIndicatorValue() + " ");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Sent even when a put above failed, in which case
                                                // the object carries only the keys written before
                                                // the failure.
                                                EventReporter2.report(EventNames.shuMengResult, obj);
                                                break;
                                            case "21001":
                                                // Only exactly "1" clears notNative; "0", "2" or any
                                                // other text sets it back to true.
                                                if (item.getIndicatorValue() != null && item.getIndicatorValue().equals("1")) {
                                                    notNative = false;
                                                } else {
                                                    notNative = true;
                                                }
                                                break;
                                            case "11005":
                                                // These four flags share one rule: exactly "1" gives
                                                // true, and any other value gives false.
                                                developMode = item.getIndicatorValue().equals("1");
                                                break;
                                            case "11006":
                                                simRisk = item.getIndicatorValue().equals("1");
                                                break;
                                            case "11004":
                                                noLimit = item.getIndicatorValue().equals("1");
                                                break;
                                            case "11003":
                                                rooted = item.getIndicatorValue().equals("1");
                                                break;
                                        }
                                    } else {
                                        // This moves on to the next item in the loop.
                                        continue;
                                    }
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Returns the live field rather than a copy, and a later response may replace it wholesale.
     */
    public List<SafeQureyResultBean> getIndicators() {
        return indicators;
    }

    public boolean isNotNative() {
        return notNative;
    }

    public boolean isDevelopMode() {
        return developMode;
    }

    public boolean isSimRisk() {
        return simRisk;
    }

    public boolean isNoLimit() {
        return noLimit;
    }

    public boolean isRooted() {
        return rooted;
    }

    public boolean isRiskUser() {
        return riskUser;
    }

    /**
     * Kept between calls so reportIndicator can combine codes 22006 and 22007, which arrive as
     * separate entries. Each is empty until its code has been seen.
     */
    public String todayCashMoney = "";
    public String todayCashCount = "";

    /**
     * 指标上报
     */
    public final void reportIndicator(SafeQureyResultBean indicatorBean, boolean isWithLogin) {
        try {
            // Null or empty values return before the switch, so every case below reads a non-empty
            // value.
            if (indicatorBean == null || TextUtils.isEmpty(indicatorBean.getIndicatorValue())) {
                return;
            }
            JSONObject map = new JSONObject();
            // A code with no case sends no event of its own, but it still reaches the average
            // block after the switch.
            switch (indicatorBean.getIndicatorCode()) {
                // Same flag rule as in checkRiskStatus, and the raw value is also reported.
                case "21001":
                    if (indicatorBean.getIndicatorValue() != null && indicatorBean.getIndicatorValue().equals("1")) {
                        notNative = false;
                    } else {
                        notNative = true;
                    }
                    map.put("native", indicatorBean.getIndicatorValue());
                    EventReporter2.report("native_user", map);
                    break;
                case "11007":
                    map.put("xposed_check", indicatorBean.getIndicatorValue());
                    EventReporter2.report("xposed", map);
                    break;
                // Reports the value only; simRisk is not changed here.
                case "11006":
                    map.put("sim", indicatorBean.getIndicatorValue());
                    EventReporter2.report("phone_sim", map);
                    break;
                case "11005":
                    developMode = indicatorBean.getIndicatorValue().equals("1");
                    map.put("develop_mode", indicatorBean.getIndicatorValue());
                    EventReporter2.report("phone_develop_mode", map);
                    break;
                case "11004":
                    noLimit = indicatorBean.getIndicatorValue().equals("1");
                    map.put("no_limit", indicatorBean.getIndicatorValue());
                    EventReporter2.report("phone_no_limit", map);
                    break;
                case "11003":
                    rooted = indicatorBean.getIndicatorValue().equals("1");
                    map.put("root", indicatorBean.getIndicatorValue());
                    EventReporter2.report("phone_root", map);
                    break;
                case "12013":
                    // Integer.valueOf throws NumberFormatException for text such as "2.5", and the
                    // JSONException handler does not catch it. With "3" the event carries
                    // danger_user "true" and ip_jump_count "3"; with "1" it carries only the
                    // count.
                    if (!TextUtils.isEmpty(indicatorBean.getIndicatorValue()) && Integer.valueOf(indicatorBean.getIndicatorValue()) >= 2) {
                        map.put("danger_user", "true");
                    }
                    map.put("ip_jump_count", indicatorBean.getIndicatorValue());
                    EventReporter2.report("ip_check", map);
                    break;
                case "11014":
                    // The threshold is 10: "12" adds danger_user_LT, while "9" reports only the
                    // count.
                    if (!TextUtils.isEmpty(indicatorBean.getIndicatorValue()) && Integer.valueOf(indicatorBean.getIndicatorValue()) >= 10) {
                        map.put("danger_user_LT", "true");
                    }
                    map.put("ip_jump_count_LT", indicatorBean.getIndicatorValue());
                    EventReporter2.report("ip_check_life", map);
                    break;
                case "11002"://陀螺仪
                    //风险用户：陀螺仪指标达到10次
                    if (!TextUtils.isEmpty(indicatorBean.getIndicatorValue()) && isWithLogin) {
                        map.put("danger_user_gyroscope", (Integer.valueOf(indicatorBean.getIndicatorValue()) >= 10) + "");
                    } else if (Integer.valueOf(indicatorBean.getIndicatorValue()) >= 10) {
                        map.put("danger_user_gyroscope", "true");
                    }
                    if (!TextUtils.isEmpty(indicatorBean.getIndicatorValue())) {
                        // At 5 or more the raw value is also sent as danger_video_count, so "7"
                        // adds danger_video_count "7".
                        if (Integer.valueOf(indicatorBean.getIndicatorValue()) >= 5) {
                            map.put("danger_video_count", indicatorBean.getIndicatorValue());
                        }
                    }
                    EventReporter2.report("gyroscope", map);
                    break;
                case "2028":
                    // Each ad code from here on sends video_releva with one key holding the raw
                    // string.
                    map.put("user_video_system_sure_count", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2030":
                    map.put("user_click_count", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2038":
                    map.put("user_click_ad_rate", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2040":
                    map.put("user_click_csj_ad_rate", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2042":
                    map.put("user_click_gdt_ad_rate", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2044":
                    map.put("user_click_ks_ad_rate", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2049":
                    map.put("user_click_ad_rate_today", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2051":
                    map.put("user_click_csj_ad_rate_today", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2053":
                    map.put("user_click_gdt_ad_rate_today", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "2055":
                    map.put("user_click_ks_ad_rate_today", indicatorBean.getIndicatorValue());
                    EventReporter2.report("video_releva", map);
                    break;
                case "21002":
                    // These cases store the value as a number, so "3" is sent as 3.0. Non-numeric
                    // text throws NumberFormatException, which is not caught here.
                    map.put("total_cash_money_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "21003":
                    map.put("total_cash_count_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "21004":
                    map.put("ave_cash_money_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "22006":
                    // The raw string is kept for the average block, which uses it on this call and
                    // on later ones.
                    todayCashMoney = indicatorBean.getIndicatorValue();
                    map.put("total_cash_money_today_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "22007":
                    // This count is read as a whole number for the average below. "3.0" parses
                    // here as a double and counts as 3 in the average block.
                    todayCashCount = indicatorBean.getIndicatorValue();
                    map.put("total_cash_count_today_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "22008":
                    map.put("profit_today_new_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "32005":
                    map.put("total_video_price_today_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "32002":
                    map.put("add_up_video_count_today_new_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "31001":
                    map.put("add_up_login_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "31003":
                    map.put("ave_ecpm_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "31004":
                    map.put("total_video_price_history_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "31006":
                    map.put("add_up_video_count_history_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "42001":
                    map.put("day_loss_3_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "42002":
                    map.put("day_loss_5_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "42003":
                    map.put("day_loss_7_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "42007":
                    map.put("user_all_profit_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "42008":
                    map.put("user_pure_profit_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
                case "42009":
                    map.put("dau_new", Double.valueOf(indicatorBean.getIndicatorValue()));
                    EventReporter2.report("price_releva_new", map);
                    break;
            }
            // Once both today values are set, this runs after every indicator and not only after
            // 22006 or 22007. It adds the average to the same map as that case's key, so 22006
            // itself sends price_releva_new twice. For money "12.5" and count "5" the average is
            // 2.5.
            if (!TextUtils.isEmpty(todayCashMoney) && !TextUtils.isEmpty(todayCashCount)) {
                float moneyStr = Float.valueOf(todayCashMoney);
                // The count is parsed as a double and truncated, so "3.9" counts as 3 and "0.6"
                // counts as 0, which sends an average of 0.
                int countStr = Double.valueOf(todayCashCount).intValue();
                if (countStr != 0) {
                    map.put("ave_cash_money_today_new", moneyStr / countStr);
                    EventReporter2.report("price_releva_new", map);
                } else {
                    map.put("ave_cash_money_today_new", 0);
                    EventReporter2.report("price_releva_new", map);
                }

            }
        } catch (JSONException e) {
            // Only JSON errors end up here; number parse errors leave the method.
            Logger.error(e.getMessage());
        }
    }

    public void reportTongdun() {
        // 27 codes, skipping 11321 and 11324. Their results go to reportTongdunResult rather than
        // reportIndicator.
        String[] arrays = new String[]{"11301", "11302", "11303", "11304", "11305", "11306", "11307", "11308", "11309", "11310", "11311", "11312", "11313", "11314", "11315", "11316", "11317", "11318", "11319", "11320", "11322", "11323","11325","11326","11327","11328","11329"};
        Logger.info("reportTongdun");
        queryTongdunIndicators(arrays);
    }

    public final void reportTongdunResult(SafeQureyResultBean safeQureyResultBean) {
        try {
            if (safeQureyResultBean == null || TextUtils.isEmpty(safeQureyResultBean.getIndicatorValue())) {
                return;
            }
            JSONObject obj = new JSONObject();
            // A result with code "11305" and value "1" is sent as
            // {"isDanger":"1","reason":"11305"}.
            obj.put("isDanger", safeQureyResultBean.getIndicatorValue());
            obj.put("reason", safeQureyResultBean.getIndicatorCode());
            EventReporter2.report("TongdunUser", obj);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    public void reportWithLogin() {
        // 36 codes, and each has a case in reportIndicator.
        String[] arrays = new String[]{"11002", "11003", "11004", "11005", "11006",
                "11007", "12013", "11014", "21001", "21002", "21003", "22006",
                "22007", "22008", "31001", "31003", "31004", "32005", "32002",
                "31006", "42001", "42002", "42003", "42007", "42008",
                "42009", "2028", "2030", "2038", "2040", "2042", "2044",
                "2049", "2051", "2053", "2055"};
        Logger.info("reportWithLogin");
        // isWithLogin true changes only the 11002 case, where danger_user_gyroscope is then always
        // sent.
        queryIndicators(arrays, true);
    }

    /**
     * 网络请求、回调、上报、处理（风控查询）
     */
    public void queryIndicators(String[] codes, boolean isWithLogin) {
        Long timestamp = System.currentTimeMillis();
        String deviceId = XmManager.getInstance().getDeviceId();
        SafeQueryBean bean = new SafeQueryBean();
        bean.setData(new SafeQueryBean.DataDTO(AppConfigDef.ak, deviceId, codes, AppConfigDef.gameId, PrefsUtil.sign(AppConfigDef.sk, "prdId=" + AppConfigDef.gameId + "&deviceId=" + deviceId + "&timestamp=" + timestamp), timestamp));
        Gson gson = new Gson();
        String content = gson.toJson(bean);
        // An empty device id stops here before any request, so the body built above is discarded.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        HttpClient
                .getInstance().url("https://api.example/commerce_developer_service/api/indicator/queryIndicator")
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .enqueue(new HttpCallback() {
                    // Errors are dropped silently, leaving indicators and the flags unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Missing code or success keys, a nonzero code or success false skip
                            // all handling.
                            if (object.has("code") && object.getInt("code") == 0 && object.has("success") && object.getBoolean("success")) {
                                // data is read as text and parsed a second time by Gson into the
                                // typed list.
                                String str = object.getString("data");
                                Type type = new TypeToken<ArrayList<SafeQureyResultBean>>() {
                                }.getType();//通过反射获取到集合的type
                                List<SafeQureyResultBean> indicatorBeans = gson.fromJson(str, type);
                                // The first answer is stored directly; later ones go through
                                // mergeIndicators and its size rule.
                                if (indicators == null || indicators.size() == 0) {
                                    indicators = indicatorBeans;
                                } else {
                                    mergeIndicators(indicatorBeans);
                                }
                                // Every returned entry is reported, including entries that the
                                // merge did not keep.
                                if (indicatorBeans != null && indicatorBeans.size() > 0) {
                                    for (SafeQureyResultBean indicator : indicatorBeans) {
                                        reportIndicator(indicator,isWithLogin);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 网络请求、回调、上报、处理（风控查询）
     */
    public void queryTongdunIndicators(String[] codes) {
        // Writes the same indicators list as queryIndicators. If 36 login results are stored
        // first, a 27-entry answer here is merged, so its codes that are not already present are
        // not kept. If this answer comes first, a later 36-entry answer replaces it.
        Long timestamp = System.currentTimeMillis();
        String deviceId = XmManager.getInstance().getDeviceId();
        SafeQueryBean bean = new SafeQueryBean();
        bean.setData(new SafeQueryBean.DataDTO(AppConfigDef.ak, deviceId, codes, AppConfigDef.gameId, PrefsUtil.sign(AppConfigDef.sk, "prdId=" + AppConfigDef.gameId + "&deviceId=" + deviceId + "&timestamp=" + timestamp), timestamp));
        Gson gson = new Gson();
        String content = gson.toJson(bean);
        // The body is logged before the device id check, so it is logged even when no request
        // follows.
        Logger.info("风控查询参数:" + content);
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        HttpClient
                .getInstance().url("https://api.example/commerce_developer_service/api/indicator/queryIndicator")
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("数美：" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Same acceptance rule as queryIndicators: code 0 and success true.
                            if (object.has("code") && object.getInt("code") == 0 && object.has("success") && object.getBoolean("success")) {
                                String str = object.getString("data");
                                Type type = new TypeToken<ArrayList<SafeQureyResultBean>>() {
                                }.getType();//通过反射获取到集合的type
                                List<SafeQureyResultBean> indicatorBeans = gson.fromJson(str, type);
                                if (indicators == null || indicators.size() == 0) {
                                    indicators = indicatorBeans;
                                } else {
                                    mergeIndicators(indicatorBeans);
                                }
                                if (indicatorBeans != null && indicatorBeans.size() > 0) {
                                    for (SafeQureyResultBean indicator : indicatorBeans) {
                                        // Each entry becomes its own TongdunUser event; entries
                                        // with empty values are skipped inside
                                        // reportTongdunResult.
                                        reportTongdunResult(indicator);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
