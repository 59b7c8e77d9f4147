/*
 * Shows one native express ad at a script-given position and reports its events back to the
 * script. The constructor reads position, size and video options from the module call, inflates a
 * layout, asks the ad SDK for one ad and inserts the layout into the current window through
 * TencentAds before the ad arrives. The SDK then calls back into this object: onADLoaded puts the
 * ad view into the layout's container and renders it, and most other callbacks send a JSON event
 * tagged with id through the same module context. onNoAD sets isFail so that close() skips view
 * removal and destruction, while onADClosed removes the layout itself.
 */
package com.dorrobex.tencent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd implements NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {
    /**
     * Echoed in every event so the script side can tell which ad instance an event belongs to.
     */
    int id;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private ViewGroup container;
    private TencentAds tencentAds;
    private RelativeLayout layout;
    int width;
    RelativeLayout.LayoutParams layoutParams;
    private UZModuleContext nativeCallback;
    /**
     * Passed with fixedOn to insertViewToCurWindow; fixed defaults to true and fixedOn to whatever
     * optString returns for a missing key.
     */
    boolean fixed;
    String fixedOn;
    /**
     * Set only in onNoAD and read only by close(), so a failed load is not removed or destroyed a
     * second time.
     */
    boolean isFail = false;


    public NativeAd(TencentAds tencentAds, UZModuleContext moduleContext, int id, UZAppActivity context) {
        this.nativeCallback = moduleContext;
        this.id = id;
        this.tencentAds = tencentAds;
        int layoutId = UZResourcesIDFinder.getResLayoutID("mo_tencent_native");
        layout = (RelativeLayout) context.getLayoutInflater().inflate(layoutId,
                null);
        int containerId = UZResourcesIDFinder.getResIdID("container");
        container = layout.findViewById(containerId);
        // Position defaults to 0,0; "w" has no default, so a missing width reads as 0 and is
        // handled below.
        int x = moduleContext.optInt("x", 0);
        int y = moduleContext.optInt("y", 0);
        width = moduleContext.optInt("w");

        String codeId = moduleContext.optString("NativeId");
        // A width of 0 becomes MATCH_PARENT (-1), and the same value is also passed to ADSize
        // below, e.g. w missing gives an ad size of (-1, 100).
        if (width == 0) {
            width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        // Height defaults to 100 when absent, but an explicit 0 becomes WRAP_CONTENT (-2), so
        // "h":0 and a missing "h" give different layouts.
        int h = moduleContext.optInt("h", 100);
        if (h == 0) {
            h = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        // x and y are applied as left and top margins, so they only position the ad if the window
        // inserting this layout honours RelativeLayout margins.
        layoutParams = new RelativeLayout.LayoutParams(width, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.height = h;
        fixedOn = moduleContext.optString("fixedOn");
        fixed = moduleContext.optBoolean("fixed", true);
        nativeExpressAD = new NativeExpressAD(context, new ADSize(
                width, h), codeId, this);
        // Video starts muted unless "videoMuted" is false; the detail page plays with sound unless
        // "detailPageVideoMuted" is true.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(moduleContext.optBoolean("videoMuted", true))
                .setDetailPageMuted(moduleContext.optBoolean("detailPageVideoMuted", false))
                .build();
        nativeExpressAD.setVideoOption(videoOption);

        // Requests a single ad; the result arrives later in onADLoaded or onNoAD, so none of the
        // ad view fields are set when the constructor returns.
        nativeExpressAD.loadAD(1);
        // The layout is placed in the window right away, empty, and is filled when onADLoaded adds
        // the ad view to its container.
        tencentAds.insertViewToCurWindow(layout, layoutParams, fixedOn, fixed, true);
    }


    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A second load would otherwise leave the previous ad view alive after the container is
        // cleared below.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // The container is made GONE by onADClosed, so it is shown again before a new ad view is
        // added.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // 保证 container 里只保留一个广告视图
        nativeExpressADView = list.get(list.size() - 1);
        nativeExpressADView.setMediaListener(this);
        container.addView(nativeExpressADView);
        // Rendering happens after the view is attached, so it is laid out inside the container.
        nativeExpressADView.render();
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADLoad");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADExposure");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClick");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Removes the ad view and hides the container, then drops the whole layout from the window
        // and clears the reference.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        tencentAds.removeViewFromCurWindow(layout);
        layout = null;
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClose");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // The layout was inserted by the constructor, so it is removed here because no ad will
        // fill it.
        isFail = true;
        tencentAds.removeViewFromCurWindow(layout);
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", "onNoAD");
            ret.put("id", id);
            // The SDK error message is sent as a separate error object next to the status object.
            err.put("NSLocalizedDescription", adError.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.error(ret, err, false);
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoInit");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoLoading");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);

    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoReady");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoStart");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoPause");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoComplete");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoError");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoPageOpen");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoPageClose");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoCached");
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    /**
     * isCallback decides whether the script gets an onADClose event; it is sent even when the load
     * failed.
     */
    public void close(boolean isCallback) {
        // After onNoAD the layout is already out of the window and no ad view exists, so the
        // removal and destroy are skipped.
        if (!isFail) {
            tencentAds.removeViewFromCurWindow(layout);
            if (null != nativeExpressADView) {
                nativeExpressADView.destroy();
            }
        }

        if (isCallback) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "onADClose");
                ret.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nativeCallback.success(ret, false);
        }
    }
}
