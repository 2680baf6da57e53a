package com.aldevex.application.android.checkmymetroparis;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

/**
 *
 * Créer les publicités ....
 *
 */
public class ADToShow {

    /**
     * Defaults sent with every loadAd call unless replaced through setSiteId or setFormatId.
     */
    private Integer siteId = 43176;
    private Integer formatId  = 7269;
    private String pageId;
    private String target  = "";
    /**
     * True makes displayAd load into the banner view; false makes it build and load an
     * interstitial instead.
     */
    private Boolean mStandardBannerType = true;

    /**
     * Never created in this class. It must be supplied through setmBannerView before displayAd
     * runs in banner mode, because initBannerView calls setLoaderView on it.
     */
    private SASBannerView mBannerView;
    /**
     * Replaced by a new instance on every interstitial displayAd call.
     */
    SASInterstitialView mInterstitialView;


    private SASAdView.AdResponseHandler interstitialResponseHandler;
    private SASAdView.AdResponseHandler bannerResponseHandler;
    private View        loader;
    private Context     mContext;



    public void setInterstitialResponseHandler(SASAdView.AdResponseHandler interstitialResponseHandler) {
        this.interstitialResponseHandler = interstitialResponseHandler;
    }

    /**
     * Start loading the ad in the chosen view (banner or interstitial).
     */
    public void displayAd() {




         // Each init method runs before loadAd because it gives a logging response handler to
         // loadAd when none was set through a setter beforehand.
         if (mStandardBannerType) {
            // initialize the banner view
            initBannerView();



            // load and display the ad in the view
            mBannerView.loadAd(siteId, pageId, formatId, true, target, bannerResponseHandler);
        } else {
            // initialize the interstitial view
            initInterstitialView();

            // load the ad in the view
            mInterstitialView.loadAd(siteId, pageId, formatId, true, target, interstitialResponseHandler);
        }
    }



    /**
     * Initialize the interstitial view.
     * Just add a state listener if needed, here we simply log MRAID state changes.
     */
    private void initInterstitialView() {

        // mContext must already be set through setmContext, since the view and its loader are
        // built from it.
        mInterstitialView = new SASInterstitialView(mContext);






        // Set a loader view.
        View loader =  new SASRotatingImageLoader(mContext);
        // Opaque white loader, unlike the translucent one used for the banner.
        loader.setBackgroundColor(Color.WHITE);
        mInterstitialView.setLoaderView(loader);


        // optional : add MRAID state change listener
        mInterstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                // Event types are compared as raw ints: 0 is logged as EXPANDED, 1 as DEFAULT and
                // 2 as HIDDEN. Any other value is ignored.
                switch (stateChangeEvent.getType()) {
                    case 0:
                        Log.i("Sample", "Interstitial MRAID state : EXPANDED");
                        break;
                    case 2:
                        Log.i("Sample", "Interstitial MRAID state : HIDDEN");
                        break;
                    case 1:
                        Log.i("Sample", "Interstitial MRAID state : DEFAULT");
                        break;
                    default:
                        break;
                }
            }
        });

        // Used only when nothing was passed to setInterstitialResponseHandler.
        if (interstitialResponseHandler == null) interstitialResponseHandler = new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(SASAdElement adElement) {
              Log.i("Sample", "Interstitial loading completed");
            }

            @Override
            public void adLoadingFailed(Exception e) {
              Log.i("Sample", "Interstitial loading failed: " + e.getMessage());
            }
        };
    }

    /**
     * Initialize the banner view. Sets a loader view and, if none was set, an AdResponseHandler
     * that logs the loading result.
     */
    private void initBannerView() {

        // Stored in the loader field, while the interstitial loader stays a local.
        loader =  new SASRotatingImageLoader(mContext);
        // ARGB value with alpha 0x66 = 102 of 255, about 40% opaque black.
        loader.setBackgroundColor(0x66000000);
        mBannerView.setLoaderView(loader);


        // Used only when no handler was given to setBannerResponseHandler before displayAd.
        if (bannerResponseHandler == null) bannerResponseHandler = new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(SASAdElement adElement) {
                Log.i("Demo", "Banner loading completed");
            }

            @Override
            public void adLoadingFailed(Exception e) {
                Log.i("Demo", "Banner loading failed: " + e.getMessage());
            }
        };
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public Integer getFormatId() {
        return formatId;
    }

    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Boolean getmStandardBannerType() {
        return mStandardBannerType;
    }

    public void setmStandardBannerType(Boolean mStandardBannerType) {
        this.mStandardBannerType = mStandardBannerType;
    }

    public SASBannerView getmBannerView() {
        return mBannerView;
    }

    public void setmBannerView(SASBannerView mBannerView) {
        this.mBannerView = mBannerView;
    }

    public SASAdView.AdResponseHandler getBannerResponseHandler() {
        return bannerResponseHandler;
    }

    public void setBannerResponseHandler(SASAdView.AdResponseHandler bannerResponseHandler) {
        this.bannerResponseHandler = bannerResponseHandler;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
