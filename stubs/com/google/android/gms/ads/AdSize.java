/*
 * Stand-in for the mobile ads library's AdSize (a renderer and ad service, not rebuilt): a banner's
 * size in dp. Without the ad service, an inline adaptive banner takes its whole maximum height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50, "banner");
    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "large_banner");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "medium_rectangle");
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "full_banner");
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "leaderboard");

    private final int width;
    private final int height;
    private final String kind;

    public AdSize(int width, int height) {
        this(width, height, "custom");
    }

    private AdSize(int width, int height, String kind) {
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight, "inline_adaptive");
    }

    /** At most as high as the display in its current orientation. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return getInlineAdaptiveBannerAdSize(width, (int) (metrics.heightPixels / metrics.density));
    }

    /** Width x height, then the kind of size after an underscore, as "320x50_banner". */
    @Override
    public String toString() {
        return width + "x" + height + "_" + kind;
    }
}
