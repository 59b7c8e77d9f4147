/*
 * Stand-in for the ad SDK: an interstitial ad, shown full screen or as a smaller popup dialog once
 * it has loaded. Its "×" or close() dismisses a shown ad with one onADClosed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.qq.e.comm.util.AdStandIn;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.request(handler, posId, listener::onNoAD, () -> {
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show() {
        open(true);
    }

    public void showAsPopupWindow() {
        open(false);
    }

    private void open(boolean fullScreen) {
        if (!loaded || dialog != null) {
            return;
        }
        dialog = new Dialog(activity, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setCancelable(false);
        dialog.setContentView(AdStandIn.box(activity, 0xFFC62828, posId, listener::onADClicked, this::close));
        if (!fullScreen) {
            DisplayMetrics m = activity.getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(m.widthPixels * 4 / 5, m.heightPixels / 2);
        }
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        dialog = null;
        loaded = false;
        listener.onADClosed();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
