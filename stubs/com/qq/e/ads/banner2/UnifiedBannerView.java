/*
 * Stand-in for the ad SDK: a banner, a view that shows one ad box at a time and loads again every
 * refresh interval while it lives. Its "×" empties it and reports the close.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdStandIn;

public class UnifiedBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.request(handler, posId, listener::onNoAD, () -> {
            removeAllViews();
            addView(AdStandIn.box(getContext(), 0xFF1565C0, posId, listener::onADClicked, () -> {
                removeAllViews();
                listener.onADClosed();
            }));
            listener.onADReceive();
            if (isShown()) {
                listener.onADExposure();
            }
        });
    }

    /** Loads again every seconds while the banner lives; 0 or less: no refresh. */
    public void setRefresh(int seconds) {
        if (seconds <= 0) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAD();
                handler.postDelayed(this, seconds * 1000L);
            }
        }, seconds * 1000L);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
