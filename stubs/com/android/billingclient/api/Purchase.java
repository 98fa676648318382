/*
 * Stand-in for Play Billing's Purchase (billing service, not rebuilt here). The stand-in holds no
 * signing key, so its signature is empty.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    final String productType;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    private final String obfuscatedAccountId;

    Purchase(String productId, String productType, String orderId, String purchaseToken, long purchaseTime,
             int purchaseState, String obfuscatedAccountId) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * Always empty, where Play gives the signature of the original JSON.
     */
    public String getSignature() {
        return "";
    }

    /**
     * Built here from the fields, where Play gives the JSON it sent.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("purchaseTime", purchaseTime).put("purchaseState", purchaseState)
                    .put("purchaseToken", purchaseToken).put("obfuscatedAccountId", obfuscatedAccountId)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lacks the library's UNSPECIFIED_STATE of 0.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
