/*
 * Screens analytics events against a "DaDian_Point" list in the cached game config before passing
 * them to AppEnvironment.track. For each config entry named after the event, the listed property
 * keys are removed from the caller's JSONObject in place. An entry with no listed keys blocks the
 * whole event. An event whose properties all get removed is blocked too.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.hongbao.data.DadianPointBean;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于打点过滤、删除
 */
public class EventReporter3 {

    /**
     * Builds a one-property payload; any failure is printed and the event is dropped.
     */
    public static void reportKeyValue(String eventId, String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            reportEvent(eventId, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报事件
     */
    public static void reportEvent(String eventId, JSONObject jsonObject) {
        // Stays false when there is no config or no matching entry, so the event is tracked
        // unchanged.
        boolean isNeedRemoveEvent = false;
        try {
            JSONObject gameConfig = XmManager.getInstance().loadCachedGameConfig();
            if (gameConfig != null && gameConfig.has("DaDian_Point")) {
                Type listType = new TypeToken<List<DadianPointBean>>() {
                }.getType();
                String extras = gameConfig.getString("DaDian_Point");
                Gson gson = new Gson();
                List<DadianPointBean> list = gson.fromJson(extras, listType);
                if (list!=null&&list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Every entry is checked, so several entries with the same event name each
                        // remove their own keys.
                        if (list.get(i).getEventName().equals(eventId) && list.get(i).getEventProp() != null && list.get(i).getEventProp().size() > 0) {
                            for (String item : list.get(i).getEventProp()) {
                                if (jsonObject != null && jsonObject.has(item)) {
                                    jsonObject.remove(item);
                                }
                            }
                            // Blocks the event if removing keys emptied the payload; a payload
                            // that was already empty is blocked as well.
                            if (jsonObject.toString().equals("{}")) {
                                isNeedRemoveEvent = true;
                            }
                        } else if (list.get(i).getEventName().equals(eventId) && (list.get(i).getEventProp() == null || list.get(i).getEventProp().size() == 0)) {
                            isNeedRemoveEvent = true;
                        }
                    }
                }
            }

            if (!isNeedRemoveEvent) {
                Logger.debug("ReportUtil2::reportByShenCe->" + eventId + ": jsonObject：" + (jsonObject != null ? jsonObject.toString() : "null"));
                AppEnvironment.track(eventId, jsonObject);
            } else {
                Logger.debug("ReportUtil2屏蔽打点::reportByShenCe->" + eventId + ": jsonObject：" + (jsonObject != null ? jsonObject.toString() : "null"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("ReportUtil2" + e.getMessage());
        }
    }
}
