/*
 * Picks a ChannelCheck for an ad loader by the name of its ad source, creating each one on first
 * use and caching it in a field so that later loaders with the same name share it. Each nested
 * channel class builds its ChannelCheck through BaseAdChannel.createChannel, which reads that
 * channel's concurrency from the cached global config. When no config or channel section is
 * present, the concurrency falls back to 1. Names outside the four recognized literals all share
 * one general channel.
 */
package unnamed;

/**
 * 通道选取器
 */
public class ChannelSelector {

    /**
     * Holds one cached channel per recognized source name, null until the first request for that
     * name; concurrency is fixed when the channel is built, so later config changes do not reach a
     * channel that is already cached.
     */
    public ChannelCheck csjChannel;
    public ChannelCheck gdtChannel;
    public ChannelCheck baiduChannel;
    public ChannelCheck kuaiShouChannel;
    public ChannelCheck generalChannel;

    /**
     * 选取通道
     */
    public ChannelCheck getChannel(BaseAdLoader adLoader) {
        // The comparisons call equals on the literal, so a null name falls through to the general
        // channel instead of throwing; matching is case-sensitive, so "Baidu" would not match
        // "baidu".
        String channelName = adLoader.getAdSource().getName();
        if ("CSJ".equals(channelName)) {
            if (csjChannel == null) {
                csjChannel = new CsjChannel().createChannel(channelName);
            }
            return csjChannel;
        } else if ("GDT".equals(channelName)) {
            if (gdtChannel == null) {
                gdtChannel = new GdtChannel().createChannel(channelName);
            }
            return gdtChannel;
        } else if ("KuaiShou".equals(channelName)) {
            if (kuaiShouChannel == null) {
                kuaiShouChannel = new KuaiShouChannel().createChannel(channelName);
            }
            return kuaiShouChannel;
        } else if ("baidu".equals(channelName)) {
            if (baiduChannel == null) {
                baiduChannel = new BaiduChannel().createChannel(channelName);
            }
            return baiduChannel;
        } else {
            if (generalChannel == null) {
                // The general channel is named with a fixed label, not the source name, so every
                // unrecognized name maps to this one shared instance.
                generalChannel = new GeneralChannel().createChannel("通用通道");
            }
            return generalChannel;
        }
    }

    /**
     * 基础广告通道
     */
    public static abstract class BaseAdChannel implements ConcurrencyProvider {
        /**
         * Returns null when either the global config or its channel section is absent; each
         * subclass treats null as concurrency 1.
         */
        public GlobalConfig.ChannelConfig getConfig() {
            GlobalConfig config = AdConfigCache.getGlobalConfig();
            if (config != null && config.channelConfig != null) {
                return config.channelConfig;
            }
            return null;
        }

        /**
         * Shared factory: the subclass's getConcurrency decides the value set on the new channel,
         * e.g. a config with csjConcurrency 3 gives the CSJ channel a concurrency of 3.
         */
        public ChannelCheck createChannel(String channelName) {
            ChannelCheck channel = new ChannelCheckImpl(channelName);
            int concurrency = getConcurrency(channelName);
            channel.setConcurrency(concurrency);
            AdLog.debug("ygsdk_AD_LOAD", "构建[" + channelName + "]通道，并发数：" + concurrency);
            return channel;
        }
    }

    /**
     * 穿山甲广告通道
     */
    public static final class CsjChannel extends BaseAdChannel {

        @Override
        public int getConcurrency(String token) {
            return getConfig() != null ? getConfig().csjConcurrency : 1;
        }
    }

    /**
     * 广点通（优量汇）广告通道
     */
    public static final class GdtChannel extends BaseAdChannel {

        @Override
        public int getConcurrency(String token) {
            return getConfig() != null ? getConfig().gdtConcurrency : 1;
        }
    }

    /**
     * 百度广告通道
     */
    public static final class BaiduChannel extends BaseAdChannel {

        @Override
        public int getConcurrency(String token) {
            return getConfig() != null ? getConfig().baiduConcurrency : 1;
        }
    }

    /**
     * 快手广告通道
     */
    public static final class KuaiShouChannel extends BaseAdChannel {

        @Override
        public int getConcurrency(String token) {
            return getConfig() != null ? getConfig().kuaiShouConcurrency : 1;
        }
    }

    /**
     * 通用广告通道
     */
    public static final class GeneralChannel extends BaseAdChannel {

        @Override
        public int getConcurrency(String token) {
            return getConfig() != null ? getConfig().generalConcurrency : 1;
        }
    }

}
