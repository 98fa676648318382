/*
 * Tests the two banner wrappers: the Google one around an AdView and the Ad Manager one around an
 * AdManagerAdView. Each must pass shown, clicked and closed on to its show listener in that order.
 * After clean() the view must be out of its parent and no render view is left.
 */
package com.tradplus.ads.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleBannerMrecTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records the callbacks of both wrappers in one list, so the order check covers the pair.
     */
    private final TPBaseAd.ShowListener listener = new TPBaseAd.ShowListener() {
        public void onAdShown() {
            heard.add("shown");
        }

        public void onAdClicked() {
            heard.add("clicked");
        }

        public void onAdClosed() {
            heard.add("closed");
        }
    };

    @Test
    public void bannersForwardShowClickCloseAndDetachOnClean() {
        FrameLayout container = new FrameLayout(context);
        AdView adView = new AdView(context);
        container.addView(adView);
        GoogleBannerMrec ad = new GoogleBannerMrec(adView);
        ad.setShowListener(listener);
        ad.onAdShown();
        ad.onAdClicked();
        ad.onAdClosed();
        ad.clean();

        AdManagerAdView adManagerAdView = new AdManagerAdView(context);
        container.addView(adManagerAdView);
        AdManagerBannerMrec adManagerAd = new AdManagerBannerMrec(adManagerAdView);
        adManagerAd.setShowListener(listener);
        adManagerAd.onAdShown();
        adManagerAd.onAdClicked();
        adManagerAd.onAdClosed();
        adManagerAd.clean();

        assertEquals(List.of("shown", "clicked", "closed", "shown", "clicked", "closed"), heard);
        // Both views share one container, so a zero child count proves each clean() detached its
        // own view.
        assertEquals(0, container.getChildCount());
        assertNull(ad.getRenderView());
        assertNull(adManagerAd.getRenderView());
    }
}
