/*
 * Shows a splash ad over the current page of the host window and reports its events back to the
 * module call that opened it. The constructor inflates the layout, fills the optional placeholder
 * and logo images, inserts the layout into the window, notes the request time and then starts the
 * ad fetch into the layout's container. The ad SDK then calls the listener methods below.
 * Dismissal removes the layout at once, while a failed fetch keeps it up until at least
 * minSplashTimeWhenNoAD milliseconds after the request, then removes it and sends an error.
 */
package com.dorrobex.tencent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页 in the current window: the splash ad of SplashActivity, shown over the page instead of in
 * an activity of its own. It reports to the context of its own call, and takes its layout out of
 * the window when the ad is dismissed or fails.
 */
public class TencentSplash implements SplashADListener {
    private TencentAds tencentAds;
    private UZModuleContext moduleContext;
    private View layout;
    private TextView skipView;
    private ImageView splashHolder;
    /**
     * Milliseconds the layout stays up when no ad comes back.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Set just before the fetch starts, so onNoAD measures the time the placeholder has already
     * been up from the request itself.
     */
    private long fetchSplashADTime;
    /**
     * Bound to the main looper, so the delayed removal in onNoAD touches the views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public TencentSplash(TencentAds tencentAds, UZModuleContext moduleContext, UZAppActivity context, String SplashPosID) {
        this.tencentAds = tencentAds;
        this.moduleContext = moduleContext;
        // Inflated with no parent; it joins a view tree only when insertViewToCurWindow adds it
        // below with match-parent width and height.
        layout = context.getLayoutInflater().inflate(UZResourcesIDFinder.getResLayoutID("mo_tencent_tencentads_splash"), null);
        ViewGroup container = layout.findViewById(UZResourcesIDFinder.getResIdID("splash_container"));
        skipView = layout.findViewById(UZResourcesIDFinder.getResIdID("skip_view"));
        splashHolder = layout.findViewById(UZResourcesIDFinder.getResIdID("splash_holder"));
        ImageView mlogo = layout.findViewById(UZResourcesIDFinder.getResIdID("app_logo"));
        // splashholderimg and splashlogo are optional. When absent, the images keep whatever the
        // layout gives them.
        String holder = moduleContext.makeRealPath(moduleContext.optString("splashholderimg"));
        String logo = moduleContext.makeRealPath(moduleContext.optString("splashlogo"));
        if (holder != null) {
            splashHolder.setImageBitmap(SplashActivity.getBitmap(holder));
        }
        if (logo != null) {
            mlogo.setImageBitmap(SplashActivity.getBitmap(logo));
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tencentAds.insertViewToCurWindow(layout, rlp, null, true, true);
        fetchSplashADTime = System.currentTimeMillis();
        // Runs only after the layout is in the window and the start time is taken, so the ad fills
        // a container that is already shown and the no-ad delay counts from here.
        new SplashAD(context, skipView, SplashPosID, this, 0).fetchAndShowIn(container);
    }

    /**
     * Sends {"status": status} through success with false, for every event except the no-ad
     * failure, which goes through error with true instead. A JSONException from put is only
     * printed, and the object is sent anyway.
     */
    private void report(String status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);
    }

    @Override
    public void onADDismissed() {
        tencentAds.removeViewFromCurWindow(layout);
        report("onADClose");
    }

    @Override
    public void onNoAD(final AdError error) {
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
        // Pads the wait up to the minimum: a failure after 300 ms waits 2000 - 300 = 1700 ms more,
        // and one after 2500 ms, or after exactly 2000 ms, waits 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tencentAds.removeViewFromCurWindow(layout);
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                try {
                    ret.put("status", "onNoAD");
                    // The SDK's message is sent under the key NSLocalizedDescription, next to a
                    // status of onNoAD.
                    err.put("NSLocalizedDescription", error.getErrorMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.error(ret, err, true);
            }
        }, shouldDelayMills);
    }

    @Override
    public void onADPresent() {
        // INVISIBLE hides the placeholder once the ad draws but keeps its space, so the layout
        // does not shift.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        report("onADClick");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds to the nearest second: 4499 ms shows 跳过 4 and 4500 ms shows 跳过 5.
        skipView.setText(String.format("跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        report("onADExposure");
    }

    @Override
    public void onADLoaded(long l) {
        // Reports onADShow once the ad has loaded; the long argument is not used.
        report("onADShow");
    }
}
