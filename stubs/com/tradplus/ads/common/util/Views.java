/*
 * Stand-in for the ad SDK's common module's Views: view helpers.
 */
package com.tradplus.ads.common.util;

import android.view.View;
import android.view.ViewGroup;

public final class Views {

    /** Detaches the view from its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
