/*
 * Stand-in for the ad SDK: a splash ad. It goes into the container, counts down 5 s with a tick
 * each second, then dismisses; a tap on the skip view dismisses it at once.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdStandIn;

public class SplashAD {
    static final long SHOW_MS = 5000;
    static final long VALID_MS = 30 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final View skip;
    private final String posId;
    private final SplashADListener listener;

    /**
     * This stub ignores fetchDelay, so its fill or failure always comes AdStandIn.DELAY (300 ms)
     * after fetchAndShowIn; the SDK instead uses fetchDelay as the time limit for fetching.
     */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skip = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdStandIn.request(handler, posId, listener::onNoAD, () -> {
            container.addView(AdStandIn.box(activity, 0xFF6A1B9A, posId, listener::onADClicked, null));
            skip.setOnClickListener(v -> dismiss());
            listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MS);
            listener.onADPresent();
            listener.onADExposure();
            tick(SHOW_MS);
        });
    }

    private void tick(long left) {
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(() -> tick(left - 1000), 1000);
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        skip.setOnClickListener(null);
        listener.onADDismissed();
    }
}
