package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One code position of a serial waterfall: its config item, the eCPM group it belongs to (index;
 * equal prices share one), its loader, and whether its request has been sent.
 */
public class AdLoadItem {
    public PositionConfigBean.PositionConfigItem config;
    public int index;
    public BaseAdLoader loader;
    /**
     * Starts false; being atomic, one compareAndSet lets a single caller claim the send.
     */
    public final AtomicBoolean filled = new AtomicBoolean(false);
}
