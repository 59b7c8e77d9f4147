/*
 * Exposes ad operations to the page script: native express ads, reward video, splash, banner and
 * interstitial ads. Each jsmethod_ entry reads its options from the call context and builds or
 * drives an ad SDK object. Ad events go back to the script as JSON objects whose "status" field
 * names the event, sent through a saved call context. Native express ads sit in lists indexed by
 * load order, and that index is the id the script passes to show and close them. Banner and
 * interstitial each keep one live instance in a field, and a new interstitial is preloaded after
 * each close.
 */
package com.dorrobex.tencent;

import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentAds extends UZModule implements NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {

	/**
	 * Every native express event is reported here, so each loadNative call redirects the events of
	 * ads loaded earlier to the newest caller.
	 */
	private UZModuleContext loadNativeCallback;
	static final int ACTIVITY_REQUEST_CODE_A = 100;
	/**
	 * Public and static, so it can be read without a module instance; only showSplashActivity sets
	 * it.
	 */
	public static UZModuleContext mJsCallback;
    private UZModuleContext mJsBannerCallback;
    private UZModuleContext mJsInterstitialCallback;
    private UZModuleContext rewardCallback;
    /**
     * Size template set by the latest loadNative; onADLoaded gives each arriving ad its own copy,
     * so later margin changes touch only that ad.
     */
    RelativeLayout.LayoutParams rlp;
    UnifiedBannerView unifiedBannerView;
    UnifiedInterstitialAD unifiedInterstitialAD;
    private RewardVideoAD rewardVideoAD;
    /**
     * Ad position ids are read from the tencentAds feature config when the module is built.
     * InterstitialPosID is not final, because a script-supplied id can replace it.
     */
    final String  BannerPosID = getFeatureValue("tencentAds","BannerPosID"); //banner广告位id
    String  InterstitialPosID= getFeatureValue("tencentAds","InterteristalPosID"); //插屏广告id
    final String  SplashPosID = getFeatureValue("tencentAds","SplashPosID"); //开屏广告id
    /**
     * "1" until the current banner first reports a receive, then "2"; closeBanner sets it back to
     * "1".
     */
    String bannerState ="1";
	public TencentAds(UZWebView webView) {
		super(webView);			
	}
	private NativeExpressAD nativeExpressAD;
	/**
	 * Grows by each load and never shrinks here; an ad's position in this list is its id.
	 */
	private List<NativeExpressADView> mAdViewList = new ArrayList<>();

	/**
	 * Runs parallel to mAdViewList: entry n holds the layout of ad n, so both lists must grow
	 * together in onADLoaded.
	 */
	private List<RelativeLayout.LayoutParams> rlps = new ArrayList<>();
	/**
	 * Ids already passed to showNative, so a second show of the same id returns early.
	 */
	private List<Integer> ids = new ArrayList<>();
    /**
     * Next id to hand out; it matches mAdViewList's size after each load because both grow by one
     * per ad.
     */
    int count =0;
    List<Integer> loadedIds = new ArrayList<>();



    /**
     * Starts an asynchronous load of native express ads; results arrive through onADLoaded or
     * onNoAD, and showNative may only use ids reported by onADLoaded.
     */
    public void jsmethod_loadNative(UZModuleContext moduleContext){
        loadNativeCallback = moduleContext;
        int w = moduleContext.optInt("w");
        String pid = moduleContext.optString("NativeId");
        // A width of 0 or missing becomes MATCH_PARENT (-1), and that value is also passed to the
        // SDK size below.
        w = w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w;
        // Height defaults to 100 when absent, while an explicit 0 becomes WRAP_CONTENT (-2).
        int h = moduleContext.optInt("h",100);
        h = h == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : h;
		rlp = new RelativeLayout.LayoutParams(w,h);
        rlp.height = h;
        ADSize adSize = new ADSize(w, h);
        // This module is the listener, so every ad from this load reports through the callbacks
        // below.
        nativeExpressAD = new NativeExpressAD(mContext,adSize,pid,this);
      VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(moduleContext.optBoolean("videoMuted",true))
                .setDetailPageMuted(moduleContext.optBoolean("detailPageVideoMuted",false))
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        // limit defaults to 3 and is the most ads this one load asks for.
        int limit = moduleContext.optInt("limit",3);
        nativeExpressAD.loadAD(limit);


	}
	/**
	 * The id indexes mAdViewList and rlps directly, so an id not yet loaded makes get throw an
	 * index exception.
	 */
	public void jsmethod_showNative(UZModuleContext moduleContext){
        int id = moduleContext.optInt("id",0);
        int x = moduleContext.optInt("x",0);
        int y = moduleContext.optInt("y",0);
        // Once an id is recorded it stays recorded; closeNative declares its own local ids list,
        // which leaves this field untouched.
        if (ids.contains(id)){
        	return;
		}else {
			ids.add(id);
		}
        NativeExpressADView adView = mAdViewList.get(id);
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed",true);
        // The stored layout is changed in place, so x and y stay on that ad's params.
        RelativeLayout.LayoutParams params = rlps.get(id);
        params.leftMargin = x;
        params.topMargin = y;
        // Rendering is started only after the view is inserted; onRenderSuccess then reports
        // "onADShow" with the id.
        insertViewToCurWindow(adView,params, fixedOn, fixed, true);
        adView.render();
	}
    /**
     * Destroys and detaches native express ads; the ads stay in mAdViewList, so later ids keep
     * their meaning.
     */
    public void jsmethod_closeNative(UZModuleContext moduleContext){
        // Null when "id" is absent or an empty array; then every id in loadedIds is closed
        // instead.
        List<Integer> ids = removeOverlayIds(moduleContext);
        if (ids != null){
            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i);
                // ignore ids that do not belong to a loaded ad
                if (id < 0 || id >= mAdViewList.size()){
                    continue;
                }
                NativeExpressADView adView = mAdViewList.get(id);
                if (adView != null){
                    adView.destroy();
                    removeViewFromCurWindow(adView);
                }
            }
        }else {
            // Runs over the cumulative loadedIds, so every ad loaded so far is destroyed,
            // including ones already closed by id.
            for (int i = 0; i < loadedIds.size(); i++) {
                NativeExpressADView adView = mAdViewList.get(loadedIds.get(i));
                adView.destroy();
                removeViewFromCurWindow(adView);
            }
        }

    }

	@Override
	public void onNoAD(AdError adError) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
		try {
			ret.put("status","onNoAD");
            err.put("NSLocalizedDescription",adError.getErrorMsg());
		} catch (JSONException e) {
			e.printStackTrace();
		}
           loadNativeCallback.error(ret,err,true);
	}

	@Override
	public void onADClicked(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onADClick");
			// indexOf gives the ad's id as used by showNative, or -1 if the view is not in
			// mAdViewList.
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onADClosed(NativeExpressADView nativeExpressADView) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status","onADClose");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onADExposure(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onADExposure");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> list) {
        // Ids follow arrival order. For example, a first load of three ads yields ids 0, 1, 2, and
        // a second load of two yields 3, 4.
        mAdViewList.addAll(list);
        for (NativeExpressADView adView : list) {
            adView.setMediaListener(this);
            // The copy constructor takes the size from the template rlp at arrival time, so a
            // loadNative made in between changes the size used here.
            rlps.add(new RelativeLayout.LayoutParams(rlp));
            loadedIds.add(count);
            count++;
        }
		JSONObject ret = new JSONObject();
		// loadedIds is cumulative, so the second load in the example above reports [0,1,2,3,4], not
		// just [3,4].
		JSONArray json = new JSONArray(loadedIds);
		try {
			ret.put("id",json);
			ret.put("status","onADLoad");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A load that returns no ads still reports "onADLoad" with the ids of earlier loads.
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onRenderFail(NativeExpressADView nativeExpressADView) {

	}


	@Override
	public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onADShow");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoCached(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoCache");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoComplete(NativeExpressADView nativeExpressADView) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoComplete");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
		try {
			ret.put("status","onVideoError");
            err.put("NSLocalizedDescription",adError.getErrorMsg());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.error(ret,err,true);
	}

	@Override
	public void onVideoInit(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoInit");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoLoading");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoPageClose");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoPageOpen");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoPause(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoPause");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoReady");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onVideoStart(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
		try {
			ret.put("status","onVideoStart");
			ret.put("id",mAdViewList.indexOf(nativeExpressADView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadNativeCallback.success(ret,false);
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

	}
	/**
	 * Reads the "id" array into ints; a non-numeric entry becomes 0 through optInt's default, so
	 * it targets ad 0.
	 */
	public List<Integer> removeOverlayIds(UZModuleContext moduleContext) {
		List<Integer> ids = new ArrayList<>();
		JSONArray array = moduleContext.optJSONArray("id");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				ids.add(array.optInt(i));
			}
		} else {
			return null;
		}
		return ids;
	}

    /**
     * 激励视频广告
     */
    public void jsmethod_loadRewardVideoAD(final UZModuleContext moduleContext){
        // Kept so showRewardVideoAD can report "overdue"; all other reward events go to the
        // captured moduleContext.
        rewardCallback = moduleContext;
        boolean volumeOn = moduleContext.optBoolean("volumeOn",false);
        String posId = moduleContext.optString("rewardVideoID");
        // Each callback sends one status string to this call's context; onError reports as
        // "onNoAD", the same name the other ad kinds use.
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onADLoad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onVideoCached() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onVideoCached");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);

            }

            @Override
            public void onADShow() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onADShow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onADExpose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onADExpose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onReward() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onReward");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onADClick() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onADClick");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onVideoComplete() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onVideoComplete");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onADClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status","onADClose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onError(AdError adError) {
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                try {
                    ret.put("status","onNoAD");
                    err.put("NSLocalizedDescription",adError.getErrorMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.error(ret,err,true);
            }
        };
        // volumeOn defaults to false.
        rewardVideoAD = new RewardVideoAD(mContext,posId,listener,volumeOn);
        rewardVideoAD.loadAD();
    }
    public void jsmethod_showRewardVideoAD(UZModuleContext moduleContext){
        // The ad is shown only while more than 1000 ms remain before its expiry timestamp. For
        // example, with expiry at 50,000 and now at 49,200, the check 49,200 < 49,000 fails and
        // "overdue" is reported. A loadRewardVideoAD call must come first, because rewardVideoAD
        // and rewardCallback are only set there.
        if (SystemClock.elapsedRealtime()< (rewardVideoAD.getExpireTimestamp()-1000)){
            rewardVideoAD.showAD();
        }else {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status","overdue");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rewardCallback.success(ret,false);
        }
    }

    /**欢迎页*/
    public void jsmethod_showSplash(UZModuleContext moduleContext) {
        // Splash handling is handed off with this module, the call context, the Android context
        // and the configured splash id.
        new TencentSplash(this,moduleContext,mContext,SplashPosID);
    }

    /**欢迎页,跳转Activity*/
    public void jsmethod_showSplashActivity(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        // Enter and exit animations are looked up by resource name and applied after the activity
        // starts.
        int entered = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomin");
        int exited = UZResourcesIDFinder.getResAnimID("mo_tencent_anim_zoomout");
        String splashHolderPic = moduleContext.optString("splashholderimg");
        String splashHolderPicPath = moduleContext.makeRealPath(splashHolderPic);
        String splashHolderLogo = moduleContext.optString("splashlogo");
        String splashHolderLogoPath = moduleContext.makeRealPath(splashHolderLogo);
        // The splash id and image paths travel as intent extras; makeRealPath turns the script's
        // paths into file paths first.
        Intent intent = new Intent(getContext(), SplashActivity.class);
        intent.putExtra("SplashPosID",SplashPosID);
        if (splashHolderLogo != null){
            intent.putExtra("logo",splashHolderLogoPath);
        }
        intent.putExtra("splashholder",splashHolderPicPath);
        startActivity(intent);
        getContext().overridePendingTransition(entered, exited);
    }

    /**Banner广告浮窗*/
    public void jsmethod_showBanner(final UZModuleContext moduleContext){
        // Set on every call, but the listener below keeps the context from the call that built the
        // banner, so only closeBanner reports to a newer caller.
        mJsBannerCallback = moduleContext;
        int x = moduleContext.optInt("x",0);
        int y = moduleContext.optInt("y",0);
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        int refresh = moduleContext.optInt("refresh",30);
        // Unlike loadNative, a height of 0 here becomes MATCH_PARENT rather than WRAP_CONTENT.
        w = w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w;
        h = h == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w,h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed",true);
        //banner广告
        if (unifiedBannerView==null){
            unifiedBannerView= new UnifiedBannerView(mContext, BannerPosID, new UnifiedBannerADListener() {

                @Override
                public void onNoAD(AdError adError) {
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    try {
                        ret.put("status","onNoAD");
                        err.put("NSLocalizedDescription",adError.getErrorMsg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.error(ret,err,true);
                }
                @Override
                public void onADReceive() {
                    // onADShow is reported only for the first receive of a banner, even though
                    // refreshes raise onADReceive again. closeBanner sets bannerState back to "1"
                    // for the next banner.
                    if (bannerState == "1"){
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("status","onADShow");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(ret,false);
                        bannerState = "2";
                    }

                }

                @Override
                public void onADExposure() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onADExposure");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret,false);
                }

                @Override
                public void onADClosed() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onADClose");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret,false);
                }

                @Override
                public void onADClicked() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onADClick");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret,false);
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });
            // refresh defaults to 30 and is passed unchanged to the SDK's refresh setting.
            unifiedBannerView.setRefresh(refresh);
            //开始拉广告
            unifiedBannerView.loadAD();
            // The view is inserted right after loadAD, before any ad has arrived.
            insertViewToCurWindow(unifiedBannerView,rlp, fixedOn, fixed, true);
        }
    }

    /**
     * Asks the current banner to load again; without a banner it does nothing and sends no report.
     */
    public void jsmethod_refreshBanner(UZModuleContext moduleContext){
        if (unifiedBannerView != null){
            unifiedBannerView.loadAD();
        }
    }
    public void jsmethod_closeBanner(UZModuleContext moduleContext){
        if (unifiedBannerView != null){
            unifiedBannerView.destroy();
            removeViewFromCurWindow(unifiedBannerView);
            // Clearing the field lets the next showBanner build a new banner with fresh options.
            unifiedBannerView = null;
            JSONObject ret =new JSONObject();
            try {
                ret.put("status","onADClose");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent to the context of the latest showBanner call, with true where event reports
            // pass false.
            mJsBannerCallback.success(ret,true);
            bannerState ="1";
        }
    }
    /**
     * 插屏广告
     */
    private UnifiedInterstitialAD getUnifiedIAD(boolean popupWindow,boolean flag){
        // Any earlier interstitial is closed and destroyed first, so each call builds a new ad and
        // at most one exists.
        if(unifiedInterstitialAD !=null){
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
        //使用传入的插屏广告id
        if (newInterstitialID.length()>2){
            InterstitialPosID = newInterstitialID;
        }
        if (unifiedInterstitialAD == null){
            // The listener reads the field unifiedInterstitialAD, which by the time events arrive
            // holds the ad built here.
            unifiedInterstitialAD = new UnifiedInterstitialAD(mContext, InterstitialPosID,new UnifiedInterstitialADListener() {

                @Override
                public void onADReceive() {
                    // flag true means the script asked to show now, so the ad opens on arrival, as
                    // a popup window or full screen.
                    if (flag){
                        if (popupWindow){
                            unifiedInterstitialAD.showAsPopupWindow();
                        }else {
                            unifiedInterstitialAD.show();
                        }

                    }
                }

                @Override
                public void onVideoCached() {
                    // 视频素材缓存完成
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onVideoCached");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret,false);
                }

                @Override
                public void onNoAD(AdError adError) {
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    try {
                        ret.put("status","onNoAD");
                        err.put("NSLocalizedDescription",adError.getErrorMsg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.error(ret,err,true);
                    // After a failed show, a fresh interstitial is preloaded with flag false. It is
                    // not shown on arrival, and the next showInterstitialAD shows it directly. A
                    // failed preload loads no more; the next showInterstitialAD loads anew.
                    if (flag){
                        getUnifiedIAD(popupWindow,false).loadAD();
                    }else {
                        unifiedInterstitialAD = null;
                    }
                }

                @Override
                public void onADOpened() {//插屏广告展示
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onADShow");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret,false);
                }

                @Override
                public void onADExposure() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onADExposure");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret,false);
                }

                @Override
                public void onADClicked() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onADClick");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret,false);
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status","onADClose");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInterstitialCallback.success(ret,false);
                    // A fresh interstitial is preloaded with flag false, so the next
                    // showInterstitialAD finds it ready and shows it without waiting.
                    getUnifiedIAD(popupWindow,false).loadAD();
                }
            });
        }
        return unifiedInterstitialAD;
    }
    /**
     * Holds the id from the latest showInterstitialAD; getUnifiedIAD reads it each time it builds.
     */
    private String newInterstitialID;
    public void jsmethod_showInterstitialAD(UZModuleContext moduleContext){
        mJsInterstitialCallback = moduleContext;
        boolean popupWindow = moduleContext.optBoolean("PopupWindow", true);
        newInterstitialID = moduleContext.optString("InterstitialID","0");
        // A preloaded ad is shown at once; the new id read above then takes effect only at the
        // next build.
        if (unifiedInterstitialAD!= null){
            if(popupWindow){
                unifiedInterstitialAD.showAsPopupWindow();
            }else {
                unifiedInterstitialAD.show();
            }
        }else {
            // With no ad ready, one is built and loaded with flag true, so onADReceive shows it.
            getUnifiedIAD(popupWindow,true).loadAD();
        }
    }
    /**
     * Closes the ad but keeps the instance, so the next showInterstitialAD shows that same object
     * again.
     */
    public void jsmethod_closeInterstitialAD(UZModuleContext moduleContext){
        if (unifiedInterstitialAD != null){
            unifiedInterstitialAD.close();
        }
    }

    /**
     * 原生广告, each in its own layout. Ids come from a running count, so several can stand at once.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Post-increment below gives the first native ad id 0, the next 1, and so on; ids are not
     * reused after closing.
     */
    private int nativeAdId = 0;
    public void jsmethod_showNativeAd(UZModuleContext moduleContext){
        nativeAds.add(new NativeAd(this, moduleContext, nativeAdId++, mContext));
    }
    public void jsmethod_closeNativeAd(UZModuleContext moduleContext){
        // With no id array, or an empty one, every kept ad is closed.
        List<Integer> ids = removeOverlayIds(moduleContext);
        // The iterator's remove lets matching ads be dropped from the list while it is walked; ids
        // with no matching ad are ignored.
        for (Iterator<NativeAd> it = nativeAds.iterator(); it.hasNext(); ) {
            NativeAd nativeAd = it.next();
            if (ids == null || ids.contains(nativeAd.id)) {
                nativeAd.close(true);
                it.remove();
            }
        }
    }

}
