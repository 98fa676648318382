/*
 * Stand-in for Play Billing's ConsumeResponseListener (billing service, not rebuilt here).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
