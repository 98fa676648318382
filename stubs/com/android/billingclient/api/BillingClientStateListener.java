/*
 * Stand-in for Play Billing's BillingClientStateListener (billing service, not rebuilt here).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
