package unnamed;

/**
 * Stamps the showing worker's session on a pooled ad's report as the ad leaves its pool to be
 * shown; the pools drop shown ads at their next search.
 */
public class ShowPreparer {
    public final BaseAdLoader loader;
    public final AdWorker worker;
    public final String logTag;

    public ShowPreparer(BaseAdLoader loader, AdWorker worker, String logTag) {
        this.loader = loader;
        this.worker = worker;
        this.logTag = logTag;
    }

    public static ShowPreparer create(BaseAdLoader loader, AdWorker worker, String logTag) {
        return new ShowPreparer(loader, worker, logTag);
    }

    public void prepare(AdReportData statistics, BaseAdLoader shown) {
        // The report's last session becomes the showing worker's session, whichever session loaded
        // the ad.
        statistics.setLastSessionId(worker.getWorkerSessionId());
        // Logs the shown code position and the worker's cache pool key.
        AdLog.debug(logTag, "代码位[" + shown.getPositionId() + "]出池，缓存池：" + worker.getCacheKey());
    }
}
