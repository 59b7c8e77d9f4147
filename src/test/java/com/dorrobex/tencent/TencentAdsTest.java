/*
 * Drives the ads module under Robolectric by passing a method name and JSON text to the host, then
 * checks the status lines it records in host.out and the views placed in the host's layer. Ad
 * requests resolve 300 ms after they are made on the main looper, so most steps wait 500 ms before
 * asserting. Position ids of digits fill, and anything else fails with a message, which the last
 * test relies on.
 */
package com.dorrobex.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TencentAdsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final ScriptHost host = new ScriptHost();
    private TencentAds ads;

    @Before
    public void setUp() throws Exception {
        // Starts every test from the example widget, so the position ids come from its
        // configuration unless a test restarts the host.
        host.start(new File("example/widget"));
        ads = (TencentAds) host.module;
    }

    /**
     * Counts exact matches, so a test can prove that a status was reported once and not just at
     * least once.
     */
    private int count(String line) {
        return Collections.frequency(host.out, line);
    }

    /**
     * Children are read in insertion order, so index 0 is the first ad shown.
     */
    private RelativeLayout.LayoutParams params(int child) {
        return (RelativeLayout.LayoutParams) host.layer().getChildAt(child).getLayoutParams();
    }

    private void loadAndShowTwo() throws Exception {
        host.call("loadNative", "{\"NativeId\":\"123\",\"limit\":2}");
        host.waitFor(500);
        host.call("showNative", "{\"id\":0,\"x\":10,\"y\":20}");
        host.call("showNative", "{\"id\":1,\"x\":30,\"y\":200}");
        host.waitFor(500);
    }

    @Test
    public void loadNativeReportsAllIdsSoFar() throws Exception {
        host.call("loadNative", "{\"NativeId\":\"123\",\"limit\":2}");
        host.waitFor(500);
        // A first load of 2 ads gets ids 0 and 1.
        host.has("loadNative success {\"id\":[0,1],\"status\":\"onADLoad\"}");
        host.call("loadNative", "{\"NativeId\":\"123\",\"limit\":1}");
        host.waitFor(500);
        // Ids keep counting across loads: a second load of 1 ad gets id 2, and the report lists
        // every id so far, [0,1,2].
        host.has("loadNative success {\"id\":[0,1,2],\"status\":\"onADLoad\"}");
    }

    @Test
    public void showNativeShowsEachAdAtItsOwnPlace() throws Exception {
        loadAndShowTwo();
        host.has("loadNative success {\"status\":\"onADShow\",\"id\":0}");
        host.has("loadNative success {\"status\":\"onADShow\",\"id\":1}");
        assertEquals(10, params(0).leftMargin);
        assertEquals(20, params(0).topMargin);
        assertEquals(30, params(1).leftMargin);
        assertEquals(200, params(1).topMargin);
    }

    @Test
    public void anIdShowsOnce() throws Exception {
        loadAndShowTwo();
        // Showing id 0 again at (50, 50) adds no view, leaves its margin at 10 and reports no
        // second onADShow.
        host.call("showNative", "{\"id\":0,\"x\":50,\"y\":50}");
        host.waitFor(500);
        assertEquals(2, host.layer().getChildCount());
        assertEquals(10, params(0).leftMargin);
        assertEquals(1, count("loadNative success {\"status\":\"onADShow\",\"id\":0}"));
    }

    @Test
    public void nativeSizeZeroMeansMatchParentAndWrapContent() throws Exception {
        // A width and height of 0 turn into MATCH_PARENT and WRAP_CONTENT on the shown view.
        host.call("loadNative", "{\"NativeId\":\"123\",\"limit\":1,\"w\":0,\"h\":0}");
        host.waitFor(500);
        host.call("showNative", "{\"id\":0}");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params(0).width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params(0).height);
    }

    @Test
    public void closeNativeClosesTheGivenIdsOrAll() throws Exception {
        loadAndShowTwo();
        // Closing only id 0 leaves one child, and its top margin of 200 shows that it is ad 1.
        host.call("closeNative", "{\"id\":[0]}");
        assertEquals(1, host.layer().getChildCount());
        assertEquals(200, params(0).topMargin);
        // Empty arguments close every shown native ad.
        host.call("closeNative", "{}");
        assertEquals(0, host.layer().getChildCount());
    }

    @Test
    public void nativeEventsCarryTheAdId() throws Exception {
        loadAndShowTwo();
        host.has("loadNative success {\"status\":\"onADExposure\",\"id\":1}");
        // Ad 0 sits at (10, 20), so this tap lands inside it and the click carries id 0.
        host.tap(100, 60);
        host.has("loadNative success {\"status\":\"onADClick\",\"id\":0}");
        // Waits long enough for both ads' video events to be reported.
        host.waitFor(4000);
        host.has("loadNative success {\"status\":\"onVideoStart\",\"id\":1}");
        host.has("loadNative success {\"status\":\"onVideoComplete\",\"id\":0}");
        // Ad 1's top edge is at y 200, so a tap at (305, 210) reaches the close mark at its top
        // end.
        host.tap(305, 210);
        host.has("loadNative success {\"status\":\"onADClose\",\"id\":1}");
    }

    @Test
    public void rewardVideoLoadsAndShows() throws Exception {
        host.call("loadRewardVideoAD", "{\"rewardVideoID\":\"123\"}");
        host.waitFor(500);
        host.has("loadRewardVideoAD success {\"status\":\"onADLoad\"}");
        host.has("loadRewardVideoAD success {\"status\":\"onVideoCached\"}");
        // No wait is needed here: after onVideoCached the show reports onADShow and onADExpose at
        // once.
        host.call("showRewardVideoAD", "{}");
        host.has("loadRewardVideoAD success {\"status\":\"onADShow\"}");
        host.has("loadRewardVideoAD success {\"status\":\"onADExpose\"}");
        host.tap(160, 240);
        host.has("loadRewardVideoAD success {\"status\":\"onADClick\"}");
        // After 3000 ms both completion and reward have been reported.
        host.waitFor(3000);
        host.has("loadRewardVideoAD success {\"status\":\"onVideoComplete\"}");
        host.has("loadRewardVideoAD success {\"status\":\"onReward\"}");
        host.tap(305, 12);
        host.has("loadRewardVideoAD success {\"status\":\"onADClose\"}");
    }

    @Test
    public void rewardVideoWithinOneSecondOfExpiryIsOverdue() throws Exception {
        host.call("loadRewardVideoAD", "{\"rewardVideoID\":\"123\"}");
        host.waitFor(500);
        // loaded at 300 ms, valid for 30 minutes: 300 ms are left
        host.waitFor(30 * 60 * 1000 - 500);
        // The load result came at 300 ms and 30 minutes have now passed, so the show reports
        // overdue and opens no dialog.
        host.call("showRewardVideoAD", "{}");
        host.has("loadRewardVideoAD success {\"status\":\"overdue\"}");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showBannerShowsOneBanner() throws Exception {
        host.call("showBanner", "{\"y\":40,\"h\":100}");
        host.waitFor(500);
        host.has("showBanner success {\"status\":\"onADShow\"}");
        host.has("showBanner success {\"status\":\"onADExposure\"}");
        // The shown banner must be a direct child of the layer.
        View banner = ads.unifiedBannerView;
        assertSame(host.layer(), banner.getParent());
        // A second showBanner reuses the existing view and adds no child.
        host.call("showBanner", "{}");
        assertSame(banner, ads.unifiedBannerView);
        assertEquals(1, host.layer().getChildCount());
        // The banner starts at y 40 and is 100 tall, so y 90 lies within it.
        host.tap(160, 90);
        host.has("showBanner success {\"status\":\"onADClick\"}");
    }

    @Test
    public void refreshBannerLoadsAgainAndShowsOnce() throws Exception {
        host.call("showBanner", "{}");
        host.waitFor(500);
        host.call("refreshBanner", "{}");
        host.waitFor(500);
        // A refresh loads again and gives a second exposure, but the view is not shown a second
        // time.
        assertEquals(2, count("showBanner success {\"status\":\"onADExposure\"}"));
        assertEquals(1, count("showBanner success {\"status\":\"onADShow\"}"));
    }

    @Test
    public void closeBannerTakesItOutAndTheNextShowMakesANewOne() throws Exception {
        host.call("showBanner", "{}");
        host.waitFor(500);
        View banner = ads.unifiedBannerView;
        host.call("closeBanner", "{}");
        host.has("showBanner success {\"status\":\"onADClose\"}");
        // Closing detaches the banner view from its parent.
        assertNull(banner.getParent());
        host.call("showBanner", "{}");
        host.waitFor(500);
        // After a close, the next show builds a new view and reports onADShow again.
        assertNotSame(banner, ads.unifiedBannerView);
        assertEquals(2, count("showBanner success {\"status\":\"onADShow\"}"));
    }

    @Test
    public void interstitialShowsAndTheNextIsPreloadedAfterClose() throws Exception {
        host.call("showInterstitialAD", "{\"PopupWindow\":false}");
        host.waitFor(500);
        host.has("showInterstitialAD success {\"status\":\"onADShow\"}");
        host.has("showInterstitialAD success {\"status\":\"onADExposure\"}");
        host.has("showInterstitialAD success {\"status\":\"onVideoCached\"}");
        host.tap(160, 240);
        host.has("showInterstitialAD success {\"status\":\"onADClick\"}");
        host.tap(305, 12);
        host.has("showInterstitialAD success {\"status\":\"onADClose\"}");
        // Closing dismisses the dialog rather than leaving it up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.waitFor(500);
        host.call("showInterstitialAD", "{}");
        // The 500 ms wait lets the preload arrive, so this show reports onADShow without any wait
        // of its own.
        assertEquals(2, count("showInterstitialAD success {\"status\":\"onADShow\"}"));
    }

    @Test
    public void closeInterstitialClosesTheShownAd() throws Exception {
        host.call("showInterstitialAD", "{}");
        host.waitFor(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        host.call("closeInterstitialAD", "{}");
        assertFalse(dialog.isShowing());
        // Exactly one onADClose is reported for the close.
        assertEquals(1, count("showInterstitialAD success {\"status\":\"onADClose\"}"));
    }

    @Test
    public void interstitialIdReplacesTheConfigOnlyWhenLongerThanTwo() throws Exception {
        String config = ads.InterstitialPosID;
        // An id of two characters, "12", leaves the configured id in place.
        host.call("showInterstitialAD", "{\"InterstitialID\":\"12\"}");
        host.waitFor(500);
        host.call("closeInterstitialAD", "{}");
        assertEquals(config, ads.InterstitialPosID);
        host.waitFor(500);
        host.call("showInterstitialAD", "{\"InterstitialID\":\"345\"}");
        host.call("closeInterstitialAD", "{}");
        // An id of three characters, "345", replaces it, even though the ad is closed before it
        // loads.
        assertEquals("345", ads.InterstitialPosID);
    }

    @Test
    public void badPositionIdsGiveOnNoADOnce() throws Exception {
        // Restarts with an empty BannerPosID in a fresh folder. The native id "ab" fails as not
        // digits, and the reward and interstitial calls give no id and fail as empty.
        host.start(temp.newFolder(), "<param name=\"BannerPosID\" value=\"\"/>");
        host.call("showBanner", "{}");
        host.call("loadNative", "{\"NativeId\":\"ab\"}");
        host.call("loadRewardVideoAD", "{}");
        host.call("showInterstitialAD", "{}");
        host.waitFor(2000);
        String empty = " error {\"status\":\"onNoAD\"} {\"NSLocalizedDescription\":\"no position id given\"}";
        assertEquals(1, count("showBanner" + empty));
        assertEquals(1, count("loadRewardVideoAD" + empty));
        assertEquals(1, count("showInterstitialAD" + empty));
        assertEquals(1, count("loadNative error {\"status\":\"onNoAD\"} {\"NSLocalizedDescription\":\"position id ab is not all digits\"}"));
        // Four lines in all: one failure for each call, with no line from the interstitial preload
        // that follows its failure.
        assertEquals(4, host.out.size());
        // The interstitial preloads once after its failure; that preload's failure loads no more,
        // and the next show loads anew.
        assertNull(((TencentAds) host.module).unifiedInterstitialAD);
        host.call("showInterstitialAD", "{\"InterstitialID\":\"345\"}");
        host.waitFor(500);
        // An interstitial id of digits loads and shows normally after the earlier failures.
        host.has("showInterstitialAD success {\"status\":\"onADShow\"}");
    }
}
