package unnamed;

/**
 * A search of one cache pool: the pool key; whether the found ad is taken (a reference is added)
 * or only looked at; the scene and virtual position ids a shared pool matches on; the ad that asks
 * (it is not reported as limited against itself); whether bidding ads count; and whether the
 * search picks for a show, which passes over show-limited ads.
 */
public class CacheQuery {
    public String poolKey;
    /**
     * Defaults to false, so a query built without consume(true) only looks.
     */
    public boolean consume;
    public BaseAdLoader requestAd;
    public boolean useCache;
    public String sceneId;
    public String vaPosId;
    public boolean multiple;

    public String getPoolKey() {
        return poolKey;
    }

    public boolean isQuery() {
        return !consume;
    }

    public BaseAdLoader getRequestAd() {
        return requestAd;
    }

    /**
     * Returns useCache as it is: useCache(true) makes the search pass over bidding ads.
     */
    public boolean skipBidding() {
        return useCache;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getVaPosId() {
        return vaPosId;
    }

    /**
     * Returns the multiple flag set through the builder.
     */
    public boolean needsShowLimit() {
        return multiple;
    }

    public static class Builder {
        /**
         * build returns this same object, so a setter called after build still changes the query
         * it returned.
         */
        public final CacheQuery query = new CacheQuery();

        public static Builder forKey(String poolKey) {
            Builder builder = new Builder();
            builder.query.poolKey = poolKey;
            return builder;
        }

        public Builder consume(boolean consume) {
            query.consume = consume;
            return this;
        }

        public Builder loader(BaseAdLoader requestAd) {
            query.requestAd = requestAd;
            return this;
        }

        public Builder useCache(boolean useCache) {
            query.useCache = useCache;
            return this;
        }

        /**
         * includeFilter only sets the scene id, and excludeFilter only the virtual position id.
         */
        public Builder includeFilter(String sceneId) {
            query.sceneId = sceneId;
            return this;
        }

        public Builder excludeFilter(String vaPosId) {
            query.vaPosId = vaPosId;
            return this;
        }

        public Builder multiple(boolean multiple) {
            query.multiple = multiple;
            return this;
        }

        public CacheQuery build() {
            return query;
        }
    }
}
