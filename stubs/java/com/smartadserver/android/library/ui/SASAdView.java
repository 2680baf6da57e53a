// Stand-in for the ad SDK's base ad view, which can't be had here: loads and serves no ad.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

    /** Told whether an ad request worked. */
    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    /** Told when the ad view's display state changes (never, here). */
    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent stateChangeEvent);
    }

    /** A display state change (none is ever made here). */
    public static class StateChangeEvent {
        private int type;

        public int getType() {
            return type;
        }
    }

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept for show only: no ad is ever loading. */
    public void setLoaderView(View loaderView) {
    }

    /** No ad ever changes state, so the listener is never called. */
    public void addStateChangeListener(OnStateChangeListener listener) {
    }

    /** Serves no ad: reports the failure at once to the handler, if any. */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
            AdResponseHandler handler) {
        if (handler != null) {
            handler.adLoadingFailed(new Exception("No ad served: ad service stand-in"));
        }
    }
}
