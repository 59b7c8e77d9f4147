/*
 * Full-screen activity that shows a splash ad and reports its events to the script through the
 * static TencentAds.mJsCallback. onCreate reads the position id and optional logo and placeholder
 * image paths from the intent, decodes the images into the layout and starts the fetch into the
 * splash container with its skip view. Leaving depends on canJump, which next(), onPause and
 * onResume share, so the activity finishes on dismissal only while it is in the foreground. When
 * no ad is available it finishes once at least minSplashTimeWhenNoAD milliseconds have passed
 * since the fetch started.
 */
package com.dorrobex.tencent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements SplashADListener {
    private SplashAD splashAD;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private ImageView mlogo;
    private String SplashPosID;
    /**
     * True only while the activity is resumed, or when a dismissal arrived while paused, so
     * onResume knows to finish.
     */
    public boolean canJump = false;
    /**
     * Minimum time in milliseconds the splash stays up when no ad is returned.
     */
    private int minSplashTimeWhenNoAD = 2000;
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so the delayed no-ad runnable can call finish() and
     * overridePendingTransition on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UZResourcesIDFinder.getResLayoutID("mo_tencent_tencentads_splash"));
        Intent intent = getIntent();

        SplashPosID = intent.getStringExtra("SplashPosID");
        String logo = intent.getStringExtra("logo");
        String holder = intent.getStringExtra("splashholder");
        container = findViewById(UZResourcesIDFinder.getResIdID("splash_container"));
        skipView = findViewById(UZResourcesIDFinder.getResIdID("skip_view"));
        splashHolder = findViewById(UZResourcesIDFinder.getResIdID("splash_holder"));
        mlogo = findViewById(UZResourcesIDFinder.getResIdID("app_logo"));
        // Both images are optional; without their extras the layout's own images stay.
        if (holder != null) {
            splashHolder.setImageBitmap(getBitmap(holder));
        }
        if (logo != null) {
            mlogo.setImageBitmap(getBitmap(logo));
        }

        fetchSplashAD(this, container, skipView, SplashPosID, this, 0);
    }
    /**
     * Opens the path with UZUtility.guessInputStream and decodes it; an IOException is logged and
     * null returned, and BitmapFactory also yields null for undecodable data, which the ImageView
     * simply shows as empty.
     */
    public static Bitmap getBitmap(String url) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = UZUtility.guessInputStream(url);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is closed in its own try so a close failure cannot lose an already decoded
        // bitmap.
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // The fetch start time is kept so onNoAD can work out how much of the minimum display time
        // is left.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADDismissed() {

        // Dismissal alone does not finish the activity; next() checks whether it is in the
        // foreground.
        next();
    }

    @Override
    public void onADPresent() {
        // The placeholder is hidden once the real ad is on screen.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClick");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TencentAds.mJsCallback.success(ret, false);
    }

    /**
     * 倒计时回调，返回广告还将被关闭的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // The remaining time is rounded to whole seconds, e.g. 4600 ms becomes 4.6 and shows "跳过
        // 5".
        skipView.setText(String.format("跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onNoAD(final AdError error) {
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗的时间
        // E.g. onNoAD after 500 ms waits another 1500 ms; after 3000 ms it leaves at once with a
        // delay of 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//根据设置的minSplashTimeWhenNoAD计算需要延时的时间

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                try {
                    ret.put("status", "onNoAD");
                    err.put("NSLocalizedDescription", error.getErrorMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike the other events, this call passes true as its last argument.
                TencentAds.mJsCallback.error(ret, err, true);
                finish();
                int open = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomin");
                int close = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomout");
                overridePendingTransition(open, close);
            }
        }, shouldDelayMills);
    }

    private void next() {
        // If the ad is dismissed while paused, canJump is only set here and onResume finishes
        // later. Trace: pause sets false, this sets true, resume sees true and calls next() again,
        // which finishes.
        if (canJump) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "onADClose");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TencentAds.mJsCallback.success(ret, false);
            finish();
            int open = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomin");
            int close = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomout");
            overridePendingTransition(open, close);
        } else {
            canJump = true;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume canJump is still false, so nothing happens and it becomes true for
        // later dismissals.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除 Handler 消息队列
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onADExposure() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADExposure");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TencentAds.mJsCallback.success(ret, false);
    }

    @Override
    public void onADLoaded(long l) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADShow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TencentAds.mJsCallback.success(ret, false);
    }

    /**
     * 屏蔽返回键和 Home 键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the user cannot leave the splash with these keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
