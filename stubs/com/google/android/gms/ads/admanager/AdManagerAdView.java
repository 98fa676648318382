/*
 * Stand-in for the mobile ads library's AdManagerAdView, a banner view (a renderer and ad service,
 * not rebuilt): the same plain view as the AdView stand-in, holding its size and listener.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {
    public AdManagerAdView(Context context) {
        super(context);
    }
}
