/*
 * Stand-in for the ad SDK: a reward video, valid for 30 minutes from its load. Shown full screen,
 * its video ends after a few seconds with the reward; its "×" closes it.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdStandIn;

public class RewardVideoAD {
    static final long VALID_MS = 30 * 60 * 1000;
    static final long VIDEO_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.request(handler, posId, listener::onError, () -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** SystemClock.elapsedRealtime() at the load plus the ad's validity; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(AdStandIn.box(context, 0xFFEF6C00, posId, listener::onADClick, () -> {
            handler.removeCallbacksAndMessages(null);
            dialog.dismiss();
            listener.onADClose();
        }));
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onReward();
        }, VIDEO_MS);
    }
}
