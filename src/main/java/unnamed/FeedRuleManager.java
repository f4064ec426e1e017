/*
 * Keeps one FeedAdManager per unique id. Each is created on demand with AppActivity.instance and
 * cached in rules. Load and show create the manager if needed and report creation failure to
 * JavaScript through a callback named after the event and id. refreshRules closes one manager or
 * all of them. initRules must run first, because rules stays null until then and every other
 * method reads it.
 */
package unnamed;

import android.text.TextUtils;

import com.quavonex.hongbao.AppActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feed广告规则管理
 */
public class FeedRuleManager
{
    public Map<String, FeedAdManager> rules;

    /**
     * 获取所有规则json
     */
    public JSONArray getRulesJson()
    {
        JSONArray json = new JSONArray();
        for (String ruleId : rules.keySet()) {
            FeedAdManager rule = rules.get(ruleId);
            // Managers that return no ad info are left out of the array.
            JSONObject obj = rule.getAdInfoJson();
            if (obj == null)
                continue;
            json.put(obj);
        }
        return json;
    }

    /**
     * 关闭指定规则的广告，ruleId为空时关闭所有规则的广告
     * @param ruleId 规则id
     */
    public void refreshRules(String ruleId) {
        // Closing all needs a non-empty map. A single id goes through getOrCreateRule, which can
        // create a manager just to close it.
        if (TextUtils.isEmpty(ruleId)) {
            if (rules != null && rules.size() > 0) {
                for (String key : rules.keySet()) {
                    FeedAdManager ruleItem = rules.get(key);
                    ruleItem.close();
                }
            }
        }
        else {
            // If creation fails, rule is null here.
            FeedAdManager rule = getOrCreateRule(ruleId);
            rule.close();
        }
    }

    /**
     * 初始化规则集
     */
    public void initRules()
    { rules = new HashMap<>(); }

    public void loadExpressAd(String uniqueId)
    {
        String eventName = "loadexpressback";
        FeedAdManager ruleItem = getOrCreateRule(uniqueId);
        if (ruleItem == null) {
            Logger.error("FeedRule::loadExpressAd->创建广告失败！！" + uniqueId);
            // Example: uniqueId "a1" → script "xm_jsbridge_loadexpressback_a1('fail')".
            JsBridge.getInstance().invokeScript("xm_jsbridge_" + eventName + "_" + uniqueId + "('fail')");
            return;
        }
        // 加载广告
        ruleItem.loadAd();
    }

    /**
     * feed广告的展示
     */
    public void showExpressAd(String uniqueId, int buttonId, float offsetX, float offsetY)
    {
        String eventName = "showexpressback";
        FeedAdManager ruleItem = getOrCreateRule(uniqueId);
        // Button ids are offset by 30. Example: buttonId 32 → index 2.
        int pArrayIndex = buttonId - 30;
        if (ruleItem == null) {
            Logger.error("FeedRule::showExpressAd->创建广告失败！！" + uniqueId);
            JsBridge.getInstance().invokeScript("xm_jsbridge_" + eventName + "_" + uniqueId + "('error')");
            return;
        }
        // 展示广告
        ruleItem.scheduleShow(pArrayIndex, offsetX, offsetY);
    }

    public final FeedAdManager getOrCreateRule(String uniqueId)
    {
        FeedAdManager ruleItem = rules.get(uniqueId);
        AppActivity activity = AppActivity.instance;
        if (ruleItem == null) {
            ruleItem = FeedAdManager.create(activity, uniqueId);
            // A failed creation is not cached, so the next call for the same id tries again.
            if (ruleItem != null)
                rules.put(uniqueId, ruleItem);
        }
        return ruleItem;
    }
}
