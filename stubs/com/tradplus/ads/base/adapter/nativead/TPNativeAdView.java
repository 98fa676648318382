/*
 * Stand-in for the ad SDK's base module's TPNativeAdView, the views of a native ad. Only the type
 * is used here.
 */
package com.tradplus.ads.base.adapter.nativead;

public class TPNativeAdView {
}
