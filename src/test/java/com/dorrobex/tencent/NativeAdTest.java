package com.dorrobex.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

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

    private void has(String line) {
        assertTrue(line + " in " + host.out, host.out.contains(line));
    }

    private RelativeLayout layer() {
        return host.main.get().layer;
    }

    @Test
    public void nativeAdsStandTogetherAndCloseById() throws Exception {
        host.call("showNativeAd", "{\"NativeId\":\"123\"}");
        host.call("showNativeAd", "{\"NativeId\":\"456\",\"y\":200}");
        host.waitFor(4000);
        has("showNativeAd success {\"status\":\"onADLoad\",\"id\":0}");
        has("showNativeAd success {\"status\":\"onADLoad\",\"id\":1}");
        has("showNativeAd success {\"status\":\"onADExposure\",\"id\":1}");
        has("showNativeAd success {\"playstatus\":\"onVideoComplete\",\"id\":0}");
        assertEquals(2, layer().getChildCount());
        View second = layer().getChildAt(1);
        host.call("closeNativeAd", "{\"id\":[0]}");
        has("showNativeAd success {\"status\":\"onADClose\",\"id\":0}");
        assertEquals(1, layer().getChildCount());
        assertSame(second, layer().getChildAt(0));
    }

    @Test
    public void aNativeAdWithoutAnAdLeavesAndStillClosesOnce() throws Exception {
        host.call("showNativeAd", "{\"NativeId\":\"ab\"}");
        host.call("showBanner", "{}");
        host.waitFor(500);
        has("showNativeAd error {\"status\":\"onNoAD\",\"id\":0} {\"NSLocalizedDescription\":\"position id ab is not all digits\"}");
        assertEquals(1, layer().getChildCount());
        host.call("closeNativeAd", "{}");
        has("showNativeAd success {\"status\":\"onADClose\",\"id\":0}");
        assertEquals(1, layer().getChildCount());
        host.call("closeNativeAd", "{}");
        assertEquals(1, Collections.frequency(host.out, "showNativeAd success {\"status\":\"onADClose\",\"id\":0}"));
    }
}
