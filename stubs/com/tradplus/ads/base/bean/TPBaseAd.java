/*
 * Stand-in for the ad SDK's base module's TPBaseAd: an ad that the mediation renders, with the
 * listener its show events go to.
 */
package com.tradplus.ads.base.bean;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class TPBaseAd {

    protected ShowListener mShowListener;

    public void setShowListener(ShowListener showListener) {
        mShowListener = showListener;
    }

    public abstract View getRenderView();

    public abstract void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews);

    public abstract void clean();

    public abstract List<View> getMediaViews();

    public abstract ViewGroup getCustomAdContainer();

    public abstract int getNativeAdType();

    public abstract Object getNetworkObj();

    public abstract TPNativeAdView getTPNativeView();

    public interface ShowListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();
    }
}
