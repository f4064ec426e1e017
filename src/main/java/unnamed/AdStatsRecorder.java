package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The report of each shown ad, by its request session id.
 */
public class AdStatsRecorder {
    public static final AdStatsRecorder instance = new AdStatsRecorder();
    public final Map<String, AdReportData> shown = new ConcurrentHashMap<>();

    public static AdStatsRecorder getInstance() {
        return instance;
    }

    public void record(String reqSessionId, AdReportData statistics) {
        // A null session id is skipped, as ConcurrentHashMap takes no null key; a repeated id
        // replaces the earlier report.
        if (reqSessionId != null) {
            shown.put(reqSessionId, statistics);
        }
    }
}
