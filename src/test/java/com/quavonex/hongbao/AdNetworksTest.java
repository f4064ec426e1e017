/*
 * Loads and shows ads from the networks other than CSJ through NativeBridge, and checks both the
 * scripts and the views. It covers a feed item drawn in the feed container with the ad's title, a
 * banner in the marquee style removed by its close mark, and a GDT reward video priced from the
 * network's own bid.
 */
package com.quavonex.hongbao;

import static com.quavonex.hongbao.AdFormatsTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.Test;

import java.util.List;

import unnamed.AppContext;

/**
 * The ads of the networks other than CSJ, as the game engine drives them through NativeBridge: the
 * network loader PrimaryLoaderFactory picks for the item, and for native (feed) ads the views that
 * draw the ad in the feed container.
 */
public class AdNetworksTest extends AdTestBase {

    @Test
    public void expressDrawsABaiduFeedAdInTheFeedContainer() throws Exception {
        // adType 4 marks a native feed item. BaiduNativeManager takes the fill for its code as
        // text.
        serve(CONFIG_PATH, positionConfig("9201", item("baidu", 4, "bd-f", 1, 5)));
        BaiduNativeManager.setFill("bd-f", "500");
        startGame();
        NativeBridge.xm_jsbridge_loadexpressad("{\"id\":\"9201\"}");
        runUntil(() -> scripts("xm_jsbridge_loadexpressback_9201").size() > 1);
        assertEquals(List.of("('start')", "('success')"), scripts("xm_jsbridge_loadexpressback_9201"));

        NativeBridge.xm_jsbridge_showexpressad("{\"id\":\"9201\",\"top\":100,\"scaleX\":1,\"scaleY\":1}");
        runUntil(() -> scripts("xm_jsbridge_showexpressback_9201").size() > 1);
        List<String> show = scripts("xm_jsbridge_showexpressback_9201('");
        assertEquals("start')", show.get(0));
        // The exposure the network reports once the banner is on screen.
        assertTrue(show.get(1), show.get(1).contains("\"cmd\":\"reportpkgname\""));
        ViewGroup container = AppContext.getInstance().getContainerView();
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView title = container.findViewById(R.id.tv_title);
        // The title view carries the title of the ad filled for code bd-f.
        assertEquals("Baidu bd-f", title.getText().toString());
    }

    @Test
    public void bannerDrawsTheMarqueeStyleAndClosesFromItsCloseMark() throws Exception {
        // The item has only one closing brace, so the replace appends adStyle 3 as a field of the
        // item.
        serve(CONFIG_PATH, positionConfig("9202", item("baidu", 4, "bd-b", 1, 5).replace("}", ",\"adStyle\":3}")));
        BaiduNativeManager.setFill("bd-b", "500");
        startGame();
        // No load call comes first, so the show alone has to bring the marquee in.
        NativeBridge.xm_jsbridge_showbannerad("{\"id\":\"9202\"}");
        ViewGroup container = AppContext.getInstance().getContainerView();
        runUntil(() -> container.findViewById(R.id.marquee_view) != null);
        assertNotNull(container.findViewById(R.id.marquee_view));

        container.findViewById(R.id.marquee_close).performClick();
        runLooper(100);
        // After the close click findViewById returns null, so the marquee has been taken out of
        // the container, not just hidden.
        assertEquals(null, container.findViewById(R.id.marquee_view));
    }

    @Test
    public void gdtRewardVideoLoadsAtTheNetworksPriceAndPlaysThrough() throws Exception {
        // property 2 makes the item priced by the network, as in csjBidItem.
        serve(CONFIG_PATH, positionConfig("9203", item("GDT", 1, "gdt-r", 1, 1).replace("}", ",\"property\":2}")));
        GDTAdSdk.setFill("gdt-r", 1850);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"9203\"}");
        runUntil(() -> scripts("xm_jsbridge_loadrewardvideoback_9203").size() > 1);
        assertEquals(List.of("('start')", "('success')"), scripts("xm_jsbridge_loadrewardvideoback_9203"));
        // The network's price of 1850 is reported as eCPM 18.5, a hundredth of it.
        assertTrue(NativeBridge.xm_jsbridge_getrewardloadedinfo(), NativeBridge.xm_jsbridge_getrewardloadedinfo().contains("\"ecpm\":18.5"));

        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"9203\"}");
        runUntil(() -> scripts("xm_jsbridge_showrewardvideoback_9203('close')").size() > 0);
        List<String> show = scripts("xm_jsbridge_showrewardvideoback_9203('");
        assertEquals("start')", show.get(0));
        // containsAll leaves the order after start open.
        assertTrue(show.toString(), show.containsAll(List.of("end')", "reward')", "close')")));
    }
}
