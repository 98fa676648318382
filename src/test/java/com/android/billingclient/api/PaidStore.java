/*
 * Writes directly into BillingClient's static store, which outlives a single test. AppHarness
 * calls reset before each test; a test then lists products, owns purchases or makes flows pay
 * before it starts the app.
 */
package com.android.billingclient.api;

/** Test-only access to the billing stand-in's store: lists products, owns purchases, pays flows. */
public final class PaidStore {
    public static void reset() {
        BillingClient.listedProducts.clear();
        BillingClient.ownedPurchases.clear();
        BillingClient.flowsPaid = false;
    }

    public static void list(String productId, String type, String title, String price) {
        // Listed prices are always in USD.
        BillingClient.listedProducts.add(new ProductDetails(productId, type, title, price, "USD"));
    }

    public static void own(String productId, String token) {
        BillingClient.ownedPurchases.add(new Purchase(productId, BillingClient.ProductType.INAPP, "GPA.1", token,
                1L, Purchase.PurchaseState.PURCHASED, ""));
    }

    public static void payFlows() {
        BillingClient.flowsPaid = true;
    }
}
