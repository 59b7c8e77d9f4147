package com.dorrobex.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Tail of the no-ad line, shared by both forms after their method name.
     */
    private static final String NO_AD = " error {\"status\":\"onNoAD\"} {\"NSLocalizedDescription\":\"position id ad is not all digits\"}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final ScriptHost host = new ScriptHost();

    private void startWithBadSplashId() throws Exception {
        host.start(temp.newFolder(), "<param name=\"SplashPosID\" value=\"ad\"/>");
    }

    @Test
    public void showSplashShowsTheAdOverThePageUntilItCloses() throws Exception {
        host.start(new File("example/widget"));
        host.call("showSplash", "{}");
        // The layout is up straight after the call, before any device time passes.
        assertEquals(1, host.layer().getChildCount());
        host.waitFor(500);
        host.has("showSplash success {\"status\":\"onADShow\"}");
        host.has("showSplash success {\"status\":\"onADExposure\"}");
        TextView skip = host.layer().findViewById(UZResourcesIDFinder.getResIdID("skip_view"));
        // The tick label shows the remaining time rounded to whole seconds, here 5.
        assertEquals("跳过 5", skip.getText().toString());
        host.tap(160, 200);
        host.has("showSplash success {\"status\":\"onADClick\"}");
        // The ad runs out within 5000 ms, and dismissal then empties the layer.
        host.waitFor(5000);
        host.has("showSplash success {\"status\":\"onADClose\"}");
        assertEquals(0, host.layer().getChildCount());
    }

    @Test
    public void showSplashWithoutAnAdWaitsTwoSecondsAndLeaves() throws Exception {
        startWithBadSplashId();
        host.call("showSplash", "{}");
        // 1900 ms after the fetch the two-second floor still holds: there is no report yet and the
        // layout stays up.
        host.waitFor(1900);
        assertTrue(host.out.isEmpty());
        assertEquals(1, host.layer().getChildCount());
        // By 2500 ms the delayed removal has run.
        host.waitFor(600);
        host.has("showSplash" + NO_AD);
        assertEquals(0, host.layer().getChildCount());
    }

    @Test
    public void showSplashActivityShowsTheAdScreenUntilItCloses() throws Exception {
        host.start(new File("example/widget"));
        String logo = new File("src/main/res/drawable/mo_tencent_holder.png").getAbsolutePath();
        host.call("showSplashActivity", "{\"splashlogo\":\"" + logo + "\"}");
        // The main activity set the zoom-in enter animation when it started the splash activity.
        assertEquals(R.anim.mo_tencent_anim_zoomin, shadowOf(host.main.get()).getPendingTransitionEnterAnimationResourceId());
        Activity splash = host.started.get(0).get();
        ImageView logoView = splash.findViewById(R.id.app_logo);
        // The bitmap from the splashlogo path, not the layout's own image, sits in app_logo.
        assertEquals(72, ((BitmapDrawable) logoView.getDrawable()).getBitmap().getWidth());
        host.waitFor(500);
        host.has("showSplashActivity success {\"status\":\"onADShow\"}");
        host.has("showSplashActivity success {\"status\":\"onADExposure\"}");
        assertEquals("跳过 5", ((TextView) splash.findViewById(R.id.skip_view)).getText().toString());
        // Back is consumed, so it does not close the splash; the close comes when the ad ends.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        host.waitFor(5000);
        host.has("showSplashActivity success {\"status\":\"onADClose\"}");
        assertTrue(splash.isFinishing());
        // ScriptHost.follow dropped the finishing activity from started.
        assertTrue(host.started.isEmpty());
    }

    @Test
    public void splashActivityWithoutAnAdWaitsTwoSeconds() throws Exception {
        startWithBadSplashId();
        host.call("showSplashActivity", "{}");
        Activity splash = host.started.get(0).get();
        host.waitFor(1900);
        // Like showSplash, the activity form keeps its screen for two seconds when no ad comes.
        assertFalse(splash.isFinishing());
        host.waitFor(600);
        host.has("showSplashActivity" + NO_AD);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashActivityDismissedWhileAwayClosesOnReturn() throws Exception {
        host.start(new File("example/widget"));
        host.call("showSplashActivity", "{}");
        // While paused, the activity withholds the close, even though the ad ends within the 6000
        // ms.
        host.started.get(0).pause();
        host.waitFor(6000);
        assertFalse(host.out.contains("showSplashActivity success {\"status\":\"onADClose\"}"));
        // Resuming delivers the held close and finishes the activity; no host step follows, so it
        // is still in started.
        host.started.get(0).resume();
        host.has("showSplashActivity success {\"status\":\"onADClose\"}");
        assertTrue(host.started.get(0).get().isFinishing());
    }
}
