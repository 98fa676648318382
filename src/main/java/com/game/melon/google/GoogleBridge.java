/*
 * Connects the Cocos script layer to Google sign-in and Google Play Billing through one static
 * instance. Construction builds a GoogleSignInHelper and a GoogleBillingHelper, then registers
 * named script events on JsbBridgeWrapper. Each event handler moves to the activity's UI thread
 * before it calls a helper. Helper callbacks are turned into JSON or plain strings and sent back
 * with toScript, which dispatches on the game thread. Nothing answers script events until init has
 * run, sign-in results arrive only if the host forwards onActivityResult, and onDestroy releases
 * billing and unregisters the events.
 */
package com.game.melon.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google 融合桥（外观/门面）
 * 对外接口：
 *   - googleLogin        : 触发 Google 登录（onActivityResult -> GoogleSignInHelper）
 *   - googleLogout       : 退出 Google 登录
 *   - googlePay          : 发起内购 { productId, type="inapp", orderId="" }
 *   - googleQueryProducts: { ids=[], type="inapp" }
 *   - googleConsume      : 消耗型商品消耗（参数原样交给 billingHelper）
 *   - googleAcknowledge  : 订阅/非消耗型确认（参数原样交给 billingHelper）
 *   - googleQueryPurchases: 查询已拥有商品
 *
 * 回调事件（通过 JsbBridgeWrapper.dispatchEventToScript）：
 *   - onGoogleLoginSuccess  : { idToken, userId, email, displayName } 序列化为 JSON 字符串
 *   - onGoogleLoginFail     : "错误信息"
 *   - onGooglePaySuccess    : { productId, purchaseToken, orderId, purchaseTime, signature, originalJson }
 *   - onGooglePayFail       : "错误信息"
 *   - onGooglePayCancel     : ""
 *   - onGooglePayRestore    : 同 PaySuccess 的 JSON 格式
 *   - onGoogleProducts      : 商品信息字符串（参数错误时为 "[]"）
 */
public class GoogleBridge {
    private static final String TAG = "GoogleBridge";

    // === 事件名常量 ===
    private static final String EVT_LOGIN_SUCCESS  = "onGoogleLoginSuccess";
    private static final String EVT_LOGIN_FAIL     = "onGoogleLoginFail";
    private static final String EVT_PAY_SUCCESS    = "onGooglePaySuccess";
    private static final String EVT_PAY_FAIL       = "onGooglePayFail";
    private static final String EVT_PAY_CANCEL     = "onGooglePayCancel";
    private static final String EVT_PAY_RESTORE    = "onGooglePayRestore";
    private static final String EVT_PRODUCTS       = "onGoogleProducts";

    // === 必填项：你的 OAuth 2.0 Web Client ID（留空则不请求 idToken）===
    private static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Holds the current bridge. It is null before init and after that instance's onDestroy, so
     * get() can return null.
     */
    private static GoogleBridge sInstance;

    /**
     * Fixed for each instance. init compares it by reference to decide whether to rebuild the
     * bridge.
     */
    private final Activity activity;
    private GoogleSignInHelper signInHelper;
    private GoogleBillingHelper billingHelper;

    public static GoogleBridge get() {
        return sInstance;
    }

    /**
     * Calling init again with the same Activity keeps the existing bridge. With a different
     * Activity, the old bridge is destroyed first, which clears sInstance and removes the script
     * listeners. Only then is a new bridge built, and it registers fresh listeners.
     */
    public static void init(Activity activity) {
        if (null == sInstance || sInstance.activity != activity) {
            if (null != sInstance) {
                sInstance.onDestroy();
            }
            sInstance = new GoogleBridge(activity);
        }
    }

    /**
     * The helpers are created before the listeners are registered, so no script event can reach a
     * handler while signInHelper or billingHelper is still unset.
     */
    private GoogleBridge(final Activity activity) {
        this.activity = activity;
        initHelpers();
        registerListeners();
    }

    /** 初始化登录 / 支付 helper */
    private void initHelpers() {
        // Null account fields become empty strings, so the script always receives all four keys.
        // For example, when no idToken was requested the event carries {"idToken":"",...}. A JSON
        // failure is reported as a login failure with "json error", not as a success.
        signInHelper = new GoogleSignInHelper(activity, WEB_CLIENT_ID, new GoogleSignInHelper.Callback() {
            @Override
            public void onSuccess(String idToken, String googleUserId, String email, String displayName) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("idToken", null == idToken ? "" : idToken);
                    json.put("userId", null == googleUserId ? "" : googleUserId);
                    json.put("email", null == email ? "" : email);
                    json.put("displayName", null == displayName ? "" : displayName);
                    toScript(EVT_LOGIN_SUCCESS, json.toString());
                } catch (Exception e) {
                    toScript(EVT_LOGIN_FAIL, "json error");
                }
            }

            @Override
            public void onFail(String message) {
                toScript(EVT_LOGIN_FAIL, message);
            }
        });

        // Success and restore use the same purchaseJson format, cancel sends an empty string, and
        // the product query result string is passed through unchanged.
        billingHelper = new GoogleBillingHelper(activity, new GoogleBillingHelper.Callback() {
            @Override
            public void onPurchaseSuccess(String productId, String purchaseToken, String orderId,
                                          long purchaseTime, String signature, String originalJson) {
                toScript(EVT_PAY_SUCCESS, purchaseJson(productId, purchaseToken, orderId,
                        purchaseTime, signature, originalJson));
            }

            @Override
            public void onPurchaseCancel() {
                toScript(EVT_PAY_CANCEL, "");
            }

            @Override
            public void onPurchaseFail(String message) {
                toScript(EVT_PAY_FAIL, message);
            }

            @Override
            public void onPurchaseRestored(String productId, String purchaseToken, String orderId,
                                           long purchaseTime, String signature, String originalJson) {
                toScript(EVT_PAY_RESTORE, purchaseJson(productId, purchaseToken, orderId,
                        purchaseTime, signature, originalJson));
            }

            @Override
            public void onProductsQueried(String skuDetailsJson) {
                toScript(EVT_PRODUCTS, skuDetailsJson);
            }
        });
    }

    /**
     * Builds the payload for both onGooglePaySuccess and onGooglePayRestore. Null strings become
     * "" and purchaseTime stays numeric. Any JSON error yields "{}", so the purchase event is
     * still sent.
     */
    private static String purchaseJson(String productId, String purchaseToken, String orderId,
                                       long purchaseTime, String signature, String originalJson) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", null == productId ? "" : productId);
            o.put("purchaseToken", null == purchaseToken ? "" : purchaseToken);
            o.put("orderId", null == orderId ? "" : orderId);
            o.put("purchaseTime", purchaseTime);
            o.put("signature", null == signature ? "" : signature);
            o.put("originalJson", null == originalJson ? "" : originalJson);
            return o.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    // ============ 对外 JS 接口注册 ============
    private void registerListeners() {
        // Each handler below only posts its work with runOnUi, so every helper call runs on the
        // activity's UI thread.
        final GoogleBridge that = this;
        JsbBridgeWrapper.getInstance().addScriptEventListener("googleLogin",
                data -> that.runOnUi(() -> that.signInHelper.signIn()));

        JsbBridgeWrapper.getInstance().addScriptEventListener("googleLogout",
                data -> that.runOnUi(() -> that.signInHelper.signOut()));

        JsbBridgeWrapper.getInstance().addScriptEventListener("googlePay",
                data -> that.runOnUi(() -> {
                    try {
                        JSONObject param = new JSONObject(data);
                        String productId = param.optString("productId");
                        String type = param.optString("type", "inapp");
                        String obfuscatedAccountId = param.optString("orderId", "");
                        that.billingHelper.launchPurchase(productId, type, obfuscatedAccountId);
                    } catch (Exception e) {
                        that.toScript(EVT_PAY_FAIL, "bad param: " + e.getMessage());
                    }
                }));

        // A missing ids array still runs a query, with an empty list. Any exception while reading
        // the parameters answers onGoogleProducts with "[]" rather than sending a failure event.
        JsbBridgeWrapper.getInstance().addScriptEventListener("googleQueryProducts",
                data -> that.runOnUi(() -> {
                    try {
                        JSONObject param = new JSONObject(data);
                        JSONArray arr = param.optJSONArray("ids");
                        List<String> ids = new ArrayList<>();
                        if (null != arr) {
                            for (int i = 0; i < arr.length(); ++i) {
                                ids.add(arr.getString(i));
                            }
                        }
                        String type = param.optString("type", "inapp");
                        that.billingHelper.queryProducts(ids, type);
                    } catch (Exception e) {
                        that.toScript(EVT_PRODUCTS, "[]");
                    }
                }));

        // The raw script string is forwarded without parsing, so billingHelper decides its format.
        JsbBridgeWrapper.getInstance().addScriptEventListener("googleConsume",
                data -> that.runOnUi(() -> that.billingHelper.consume(data)));

        JsbBridgeWrapper.getInstance().addScriptEventListener("googleAcknowledge",
                data -> that.runOnUi(() -> that.billingHelper.acknowledge(data)));

        // The script data is ignored for this event.
        JsbBridgeWrapper.getInstance().addScriptEventListener("googleQueryPurchases",
                data -> that.runOnUi(() -> that.billingHelper.queryOwnedPurchases()));
    }

    private void runOnUi(final Runnable runnable) {
        this.activity.runOnUiThread(runnable);
    }

    /** 公共回调派发 */
    private void toScript(String evtName, String value) {
        // Dispatch is posted to the Cocos game thread. A null value is sent as "". Dispatch
        // exceptions are only logged, so the caller gets no signal that a script event was lost.
        CocosHelper.runOnGameThread(() -> {
            try {
                JsbBridgeWrapper.getInstance().dispatchEventToScript(evtName, null == value ? "" : value);
            } catch (Exception e) {
                Log.e(TAG, "dispatchEventToScript error: " + evtName, e);
            }
        });
    }

    /**
     * 返回 true 表示事件已被消费
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whatever signInHelper reports, which is true only for its own request code. All
        // other results are left for the activity to handle.
        if (null != this.signInHelper) {
            return this.signInHelper.handleActivityResult(requestCode, data);
        }
        return false;
    }

    /**
     * Billing is released even when this bridge is no longer current. The static slot and script
     * listeners, however, are cleared only by the current instance, so destroying a stale bridge
     * cannot unregister the live bridge's events. removeAllListenersForEvent drops every listener
     * on these seven event names, not only this bridge's.
     */
    public void onDestroy() {
        if (null != this.billingHelper) {
            this.billingHelper.destroy();
        }
        if (this == sInstance) {
            sInstance = null;
            for (String event : new String[] {"googleLogin", "googleLogout", "googlePay", "googleQueryProducts",
                    "googleConsume", "googleAcknowledge", "googleQueryPurchases"}) {
                JsbBridgeWrapper.getInstance().removeAllListenersForEvent(event);
            }
        }
    }
}
