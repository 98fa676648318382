/*
 * Stand-in for Play Billing's client (billing service, not rebuilt here). It answers at once,
 * from a store that lists no product and owns no purchase, and it answers every purchase flow
 * unpaid (the user cancelled). Only the tests fill the store and let a flow be paid, through the
 * package-private state below.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
    static final List<ProductDetails> listedProducts = new ArrayList<>();
    static final List<Purchase> ownedPurchases = new ArrayList<>();
    static boolean flowsPaid;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds with no listener and without pending purchases enabled; Play Billing's build()
         * throws in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(ok());
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Serves queries without checking isReady; Play Billing answers SERVICE_DISCONNECTED on a
     * client that is not connected.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            for (ProductDetails pd : listedProducts) {
                if (pd.getProductId().equals(wanted.productId) && pd.getProductType().equals(wanted.productType)) {
                    found.add(pd);
                }
            }
        }
        responseListener.onProductDetailsResponse(ok(), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase p : ownedPurchases) {
            if (p.productType.equals(params.productType)) {
                owned.add(p);
            }
        }
        responseListener.onQueryPurchasesResponse(ok(), owned);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!flowsPaid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
            return ok();
        }
        ProductDetails pd = params.productDetailsParamsList.get(0).productDetails;
        Purchase purchase = new Purchase(pd.getProductId(), pd.getProductType(), "GPA." + UUID.randomUUID(),
                UUID.randomUUID().toString(), System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED,
                params.obfuscatedAccountId);
        ownedPurchases.add(purchase);
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        listener.onPurchasesUpdated(ok(), bought);
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(ownerAnswer(params.purchaseToken, true), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(ownerAnswer(params.purchaseToken, false));
    }

    /** OK for a token the store owns (a consumed purchase is owned no more), ITEM_NOT_OWNED otherwise. */
    private static BillingResult ownerAnswer(String purchaseToken, boolean consume) {
        for (Iterator<Purchase> it = ownedPurchases.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                if (consume) {
                    it.remove();
                }
                return ok();
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
