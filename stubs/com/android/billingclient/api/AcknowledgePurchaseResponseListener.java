/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (billing service, not rebuilt here).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
