/*
 * Stand-in for the mobile ads library's AdView, a banner view (a renderer and ad service, not
 * rebuilt): a plain view holding its size and listener that renders nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing to release: the view loads and renders nothing. */
    public void destroy() {
    }
}
