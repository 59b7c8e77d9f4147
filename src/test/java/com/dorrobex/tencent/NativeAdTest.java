/*
 * Tests showNativeAd and closeNativeAd through ScriptHost. Ids are numbered from 0 in call order,
 * every event carries its id, and closing takes out only the named views.
 */
package com.dorrobex.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final ScriptHost host = new ScriptHost();

    @Before
    public void setUp() throws Exception {
        host.start(new File("example/widget"));
    }

    @Test
    public void nativeAdsStandTogetherAndCloseById() throws Exception {
        host.call("showNativeAd", "{\"NativeId\":\"123\"}");
        host.call("showNativeAd", "{\"NativeId\":\"456\",\"y\":200}");
        // 4000 ms of device time lets the loads, ad 1's exposure and the end of ad 0's video come
        // through.
        host.waitFor(4000);
        host.has("showNativeAd success {\"status\":\"onADLoad\",\"id\":0}");
        host.has("showNativeAd success {\"status\":\"onADLoad\",\"id\":1}");
        host.has("showNativeAd success {\"status\":\"onADExposure\",\"id\":1}");
        host.has("showNativeAd success {\"playstatus\":\"onVideoComplete\",\"id\":0}");
        assertEquals(2, host.layer().getChildCount());
        View second = host.layer().getChildAt(1);
        host.call("closeNativeAd", "{\"id\":[0]}");
        host.has("showNativeAd success {\"status\":\"onADClose\",\"id\":0}");
        assertEquals(1, host.layer().getChildCount());
        // The second ad's view is the same object, now first: closing one view leaves the others
        // untouched.
        assertSame(second, host.layer().getChildAt(0));
    }

    @Test
    public void aNativeAdWithoutAnAdLeavesAndStillClosesOnce() throws Exception {
        host.call("showNativeAd", "{\"NativeId\":\"ab\"}");
        // The banner gives the layer a child that closeNativeAd must leave in place.
        host.call("showBanner", "{}");
        host.waitFor(500);
        host.has("showNativeAd error {\"status\":\"onNoAD\",\"id\":0} {\"NSLocalizedDescription\":\"position id ab is not all digits\"}");
        // The failed native ad's view has already gone, so the one child left is the banner.
        assertEquals(1, host.layer().getChildCount());
        host.call("closeNativeAd", "{}");
        // A close with no id still reports onADClose for the failed ad, but a second close reports
        // nothing more.
        host.has("showNativeAd success {\"status\":\"onADClose\",\"id\":0}");
        assertEquals(1, host.layer().getChildCount());
        host.call("closeNativeAd", "{}");
        assertEquals(1, Collections.frequency(host.out, "showNativeAd success {\"status\":\"onADClose\",\"id\":0}"));
    }
}
