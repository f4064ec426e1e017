/*
 * Sends analytics events after filtering them against rules held in a cached game config. The two
 * shorter overloads wrap one or two key/value pairs in a JSONObject and pass it to the main report
 * method. That method parses a rule list from the config's "DaDian_Point" entry. A rule naming the
 * event either strips the properties it lists or, when it lists none, blocks the event. Events
 * that are not blocked go to AppEnvironment.track; blocked ones are only logged.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.hongbao.data.DadianPointBean;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter2 {
    /**
     * Prints and swallows any exception from building the object or from reporting, so a failed
     * report never reaches the caller.
     */
    public static void report(String event,String key,String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key,value);
            report(event,jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(String event,String key,String value,String key2,String value2) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            jsonObject.put(key2, value2);
            report(event, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(String event, JSONObject jsonObject) {
        JSONObject configData = XmManager.getInstance().loadCachedGameConfig();
        /*
         打点屏蔽的控制规则从 config 中获取
         */
        boolean isBlocked = false; //判断是否拦截该打点事件
        try {
            // With no cached config or no "DaDian_Point" entry, nothing is filtered and the event
            // is tracked as given.
            if (configData != null && configData.has("DaDian_Point")) {
                Type listType = new TypeToken<List<DadianPointBean>>(){}.getType();
                List<DadianPointBean> dadianPointBeans = new Gson().fromJson(configData.getString("DaDian_Point"),listType);
                if (null != dadianPointBeans && dadianPointBeans.size() > 0) {
                    for (int i = 0; i < dadianPointBeans.size(); i++){
                        // Checks every rule, not just the first match, so several rules for one
                        // event each remove their own properties. isBlocked is only ever set to
                        // true, so one blocking rule is enough.
                        if (dadianPointBeans.get(i).getEventName().equals(event) && dadianPointBeans.get(i).getEventProp() != null && dadianPointBeans.get(i).getEventProp().size() > 0) {
                            //移除事件字段
                            for (String prop : dadianPointBeans.get(i).getEventProp()) {
                                if (jsonObject != null && jsonObject.has(prop)) {
                                    jsonObject.remove(prop);
                                }
                            }
                            // Blocks the event if stripping leaves the object empty. For example,
                            // {"a":"1"} with a rule listing "a" becomes {} and is not sent.
                            if (jsonObject.toString().equals("{}")) {
                                isBlocked = true;
                            }
                        } else if (dadianPointBeans.get(i).getEventName().equals(event) && (dadianPointBeans.get(i).getEventProp() == null || dadianPointBeans.get(i).getEventProp().size() == 0)) {
                            isBlocked = true;
                        }
                    }
                }
            }


            if (!isBlocked) {
                Logger.debug("ReportUtil::reportByShenCe->" + (event == null ? "null" : event) + ": jsonObject：" + ((jsonObject == null) ? "null" : jsonObject.toString()));
                AppEnvironment.track(event, jsonObject);
            } else {
                Logger.debug("ReportUtil屏蔽打点::reportByShenCe->" + (event == null ? "null" : event) + ": jsonObject：" + ((jsonObject == null) ? "null" : jsonObject.toString()));
            }
        }catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("ReportUtil" + e.getMessage());
        }

    }
}
