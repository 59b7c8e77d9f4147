/*
 * Stand-in for the ad SDK: one native express ad. render() fills it with an ad box of its size;
 * once shown it is exposed and, with a media listener, plays a short video.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    static final long VIDEO_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ADSize size;
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener media;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        // Exposure and video start only if the view is already shown when this render lands. A
        // view shown later is never reported exposed in this stub, unlike the SDK, which reports
        // exposure when the view comes on screen.
        handler.postDelayed(() -> {
            removeAllViews();
            addView(AdStandIn.box(getContext(), 0xFF2E7D32, posId, () -> listener.onADClicked(this),
                    () -> listener.onADClosed(this)), new LayoutParams(size.width, size.height));
            listener.onRenderSuccess(this);
            if (isShown()) {
                listener.onADExposure(this);
                if (media != null) {
                    play();
                }
            }
        }, AdStandIn.DELAY);
    }

    private void play() {
        media.onVideoInit(this);
        media.onVideoLoading(this);
        handler.postDelayed(() -> {
            media.onVideoReady(this, VIDEO_MS);
            media.onVideoStart(this);
            media.onVideoCached(this);
        }, AdStandIn.DELAY);
        handler.postDelayed(() -> media.onVideoComplete(this), AdStandIn.DELAY + VIDEO_MS);
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        media = listener;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
