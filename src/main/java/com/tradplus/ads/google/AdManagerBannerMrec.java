/*
 * Wraps an Ad Manager banner view as a TPBaseAd so it can be rendered and tracked like other ads.
 * The same view serves as both render view and network object. Show, click and close events go to
 * mShowListener when one is set. After clean both getters return null.
 */
package com.tradplus.ads.google;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.util.Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManagerBannerMrec extends TPBaseAd {

    private AdManagerAdView mAdManagerAdView;

    public AdManagerBannerMrec(AdManagerAdView adManagerAdView) {
        mAdManagerAdView = adManagerAdView;
    }

    @Override
    public View getRenderView() {
        return mAdManagerAdView;
    }

    /**
     * Does nothing when no show listener has been attached, and the same holds for onAdClicked and
     * onAdClosed.
     */
    public void onAdShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> arrayList) {

    }


    /**
     * Detaches the view from its parent and drops its listener so no more events arrive, then
     * destroys it and clears the field. The null check makes a repeated call do nothing.
     */
    @Override
    public void clean() {
        if (mAdManagerAdView != null) {
            Views.removeFromParent(mAdManagerAdView);
            mAdManagerAdView.setAdListener(null);
            mAdManagerAdView.destroy();
            mAdManagerAdView = null;
        }
    }


    @Override
    public List<View> getMediaViews() {
        // There are no separate media views; an empty immutable list is returned.
        return Collections.EMPTY_LIST;
    }

    public void onAdClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }


    public void onAdClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public int getNativeAdType() {
        return 1;
    }

    @Override
    public Object getNetworkObj() {
        return mAdManagerAdView;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }
}
