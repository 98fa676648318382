/*
 * Wraps a Play Billing client for one Activity. The constructor builds the client and connects it,
 * and the first successful connection reports owned one-time purchases as restored. launchPurchase
 * and queryProducts run through ensureConnected, which reconnects when needed, and both fill
 * productCache, so a product already queried is launched without another lookup. Purchase results
 * arrive in onPurchasesUpdated and are forwarded to the Callback, while consume and acknowledge
 * are left for the caller to invoke with a purchase token. destroy ends the connection and nulls
 * the client, after which queryOwnedPurchases, consume and acknowledge return early.
 */
package com.game.melon.google;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Google Play Billing 封装。 */
public class GoogleBillingHelper implements PurchasesUpdatedListener {

    private static final String TAG = "GoogleBillingHelper";

    /**
     * Every call site checks callback for null first, so a null callback lets the helper run
     * without reporting anything.
     */
    public interface Callback {
        void onPurchaseSuccess(String pid, String token, String orderId, long purchaseTime, String signature, String original);
        void onPurchaseRestored(String pid, String token, String orderId, long purchaseTime, String signature, String original);
        void onPurchaseFail(String msg);
        void onPurchaseCancel();
        /** JSON 数组，元素含 productId/title/price/currency；失败或空返 "[]"。 */
        void onProductsQueried(String jsonArray);
    }

    private final Activity activity;
    private final Callback callback;
    private BillingClient billingClient;
    /**
     * Becomes true only on a successful setup result, and false on setup failure, disconnect or
     * destroy; ensureConnected pairs it with isReady rather than relying on it alone.
     */
    private boolean connected = false;

    /** 已查询的 ProductDetails，供 launchBillingFlow 复用。 */
    private final Map<String, ProductDetails> productCache = new HashMap<>();

    public GoogleBillingHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // Because setup runs here, the connection attempt starts as soon as the helper is
        // constructed.
        setup();
    }

    private void setup() {
        // 为一次性商品启用待处理购买
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .build();
        connect();
    }

    private void connect() {
        if (billingClient == null) return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    Log.i(TAG, "billing connected");
                    // 连上后恢复已拥有的购买
                    queryOwnedPurchases();
                } else {
                    connected = false;
                    Log.w(TAG, "billing setup failed: " + result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                Log.w(TAG, "billing disconnected");
            }
        });
    }

    /** 保证已连接后再执行 action；否则先重连，成功后再执行。 */
    private void ensureConnected(Runnable action) {
        if (connected && billingClient != null && billingClient.isReady()) {
            action.run();
            return;
        }
        // The action runs only after a successful setup. A failure is always reported through
        // onPurchaseFail, even when the action came from queryProducts, so onProductsQueried is
        // not called in that case.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    action.run();
                } else if (callback != null) {
                    callback.onPurchaseFail("billing not ready: " + result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * 拉起支付。goodsType 为 "subs" 时按订阅处理（取第一个 offer），
     * 其他按 "inapp" 一次性商品处理。
     */
    public void launchPurchase(String productId, String goodsType, String obfuscatedAccountId) {
        // Any goodsType other than exactly "subs", including null, is treated as a one-time
        // product.
        final String type = "subs".equals(goodsType) ? BillingClient.ProductType.SUBS
                : BillingClient.ProductType.INAPP;

        ensureConnected(() -> {
            // 优先复用缓存的 ProductDetails
            ProductDetails cached = productCache.get(productId);
            // The cache is keyed by product id alone, so a cached entry is used whatever type was
            // passed in.
            if (cached != null) {
                doLaunch(cached, type, obfuscatedAccountId);
                return;
            }
            // 缓存没有 -> 现查
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(type)
                                    .build()))
                    .build();
            // Only the first returned entry is used; it is cached under its own product id before
            // the flow is launched.
            billingClient.queryProductDetailsAsync(params, (result, details) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && details != null && !details.isEmpty()) {
                    ProductDetails pd = details.get(0);
                    productCache.put(pd.getProductId(), pd);
                    doLaunch(pd, type, obfuscatedAccountId);
                } else if (callback != null) {
                    callback.onPurchaseFail("product not found: " + productId);
                }
            });
        });
    }

    private void doLaunch(ProductDetails pd, String type, String accountId) {
        BillingFlowParams.ProductDetailsParams.Builder pdp =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd);
        // A subscription uses the first offer's token. When there are no offers, no token is set
        // and the flow is built without one.
        if (BillingClient.ProductType.SUBS.equals(type)
                && pd.getSubscriptionOfferDetails() != null && !pd.getSubscriptionOfferDetails().isEmpty()) {
            // 订阅取第一个 offer 的 offerToken
            pdp.setOfferToken(pd.getSubscriptionOfferDetails().get(0).getOfferToken());
        }

        BillingFlowParams.Builder flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(pdp.build()));
        if (!TextUtils.isEmpty(accountId)) {
            flow.setObfuscatedAccountId(accountId);
        }
        BillingResult r = billingClient.launchBillingFlow(activity, flow.build());
        // Only a failure to open the flow is reported here; the purchase outcome arrives later in
        // onPurchasesUpdated.
        if (r.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (callback != null) callback.onPurchaseFail("launch failed: " + r.getDebugMessage());
        }
    }

    /** 查询商品基本信息（标题 + 本地化价格），结果 JSON 数组回传。 */
    public void queryProducts(List<String> productIds, String goodsType) {
        // A null or empty list returns with no callback at all, unlike a failed query, which
        // reports "[]".
        if (productIds == null || productIds.isEmpty()) return;
        final String type = "subs".equals(goodsType) ? BillingClient.ProductType.SUBS
                : BillingClient.ProductType.INAPP;
        ensureConnected(() -> {
            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
            for (String pid : productIds) {
                list.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(pid).setProductType(type).build());
            }
            QueryProductDetailsParams qp = QueryProductDetailsParams.newBuilder().setProductList(list).build();
            billingClient.queryProductDetailsAsync(qp, (result, details) -> {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (callback != null) callback.onProductsQueried("[]");
                    return;
                }
                // The first flag places commas between objects only. For example, two products
                // give [{"productId":"a",...},{"productId":"b",...}], and an OK result with no
                // details gives "[]".
                StringBuilder sb = new StringBuilder("[");
                boolean first = true;
                for (ProductDetails pd : details) {
                    productCache.put(pd.getProductId(), pd);
                    String price = "", currency = "";
                    // When there are no one-time offer details, as for subscriptions, price and
                    // currency stay empty strings.
                    if (pd.getOneTimePurchaseOfferDetails() != null) {
                        price = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        currency = pd.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    }
                    if (!first) sb.append(",");
                    sb.append("{\"productId\":\"").append(esc(pd.getProductId())).append("\"")
                            .append(",\"title\":\"").append(esc(pd.getTitle())).append("\"")
                            .append(",\"price\":\"").append(esc(price)).append("\"")
                            .append(",\"currency\":\"").append(esc(currency)).append("\"}");
                    first = false;
                }
                sb.append("]");
                if (callback != null) callback.onProductsQueried(sb.toString());
            });
        });
    }

    private static String esc(String s) {
        if (s == null) return "";
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: a"b becomes a\"b. Null becomes an empty string.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // Cancellation is checked before the OK test, so it reaches onPurchaseCancel rather than
        // onPurchaseFail.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (callback != null) callback.onPurchaseCancel();
            return;
        }
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            if (callback != null)
                callback.onPurchaseFail("code=" + code + " " + result.getDebugMessage());
            return;
        }
        for (Purchase p : purchases) {
            // Purchases in any other state, such as pending, are not dispatched here.
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                dispatchPurchase(p, false);
            }
        }
    }

    /**
     * 查询已拥有的一次性商品购买，按恢复回调
     */
    public void queryOwnedPurchases() {
        if (billingClient == null) return;
        // Only INAPP purchases are queried, so owned subscriptions are never reported as restored.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    // A failed query is dropped silently, with no callback.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                    for (Purchase p : purchases) {
                        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            dispatchPurchase(p, true);
                        }
                    }
                });
    }

    private void dispatchPurchase(Purchase p, boolean restored) {
        // 取第一个 productId
        String pid = p.getProducts().isEmpty() ? "" : p.getProducts().get(0);
        String orderId = p.getOrderId() != null ? p.getOrderId() : "";
        if (callback == null) return;
        if (restored) {
            callback.onPurchaseRestored(pid, p.getPurchaseToken(), orderId, p.getPurchaseTime(), p.getSignature(), p.getOriginalJson());
        } else {
            callback.onPurchaseSuccess(pid, p.getPurchaseToken(), orderId, p.getPurchaseTime(), p.getSignature(), p.getOriginalJson());
        }
    }

    /** 消耗购买，之后可再次购买该商品。 */
    public void consume(String purchaseToken) {
        if (billingClient == null || TextUtils.isEmpty(purchaseToken)) return;
        ConsumeParams cp = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The result is only logged, so the caller gets no callback telling whether consumption
        // succeeded.
        billingClient.consumeAsync(cp, (result, token) -> Log.i(TAG, "consume result=" + result.getResponseCode()));
    }

    /** 确认购买（非消耗品）。 */
    public void acknowledge(String purchaseToken) {
        if (billingClient == null || TextUtils.isEmpty(purchaseToken)) return;
        AcknowledgePurchaseParams ap = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        // As with consume, the outcome is only logged and never reaches the Callback.
        billingClient.acknowledgePurchase(ap, result ->
                Log.i(TAG, "acknowledge result=" + result.getResponseCode()));
    }

    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        // connected is cleared even when the client was already null, so a repeated destroy call
        // does nothing further.
        connected = false;
    }
}
