/*
 * Tests GoogleBridge through AppHarness. Sign-in goes through the account picker, which the test
 * answers by handing a result for the picker's intent back to the activity. Billing runs against
 * the PaidStore state that each test sets up before startApp. Replies are read from the script
 * queue. Acknowledge and consume send no reply, so their results are read from the log lines
 * tagged GoogleBillingHelper.
 */
package com.game.melon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.PaidStore;
import com.game.melon.google.GoogleSignInHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleBridgeTest extends AppHarness {
    private ShadowActivity.IntentForResult openPicker() {
        send("googleLogin", "");
        // Takes the picker off the started-for-result queue, so each call needs a new picker
        // opened by its own googleLogin.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, picker.intent.getAction());
        assertEquals(GoogleSignInHelper.RC_SIGN_IN, picker.requestCode);
        return picker;
    }

    @Test
    public void googleLoginAnswersThePickersAccountOrItsCancellation() throws Exception {
        startApp();
        // The id extra comes back as userId, and the reply's keys run idToken, userId, email,
        // displayName.
        Intent answer = new Intent().putExtra("id", "42").putExtra("email", "ann@example.com")
                .putExtra("displayName", "Ann").putExtra("idToken", "tok");
        shadowOf(activity).receiveResult(openPicker().intent, Activity.RESULT_OK, answer);
        assertEquals("onGoogleLoginSuccess {\"idToken\":\"tok\",\"userId\":\"42\",\"email\":\"ann@example.com\",\"displayName\":\"Ann\"}", next());
        shadowOf(activity).receiveResult(openPicker().intent, Activity.RESULT_CANCELED, new Intent());
        // A cancelled picker gives code 12501, and googleLogout sends nothing back.
        assertEquals("onGoogleLoginFail code=12501", next());
        send("googleLogout", "");
        assertNull(sent());
    }

    @Test
    public void unpaidStoreCancelsAndUnknownOrBadPurchasesFail() throws Exception {
        PaidStore.list("gem_5", "inapp", "5 gems", "$0.99");
        startApp();
        send("googlePay", "{\"productId\":\"gem_5\"}");
        // Without payFlows, a listed product's flow ends in a cancel with an empty argument. An
        // unlisted id fails with "product not found", and an argument that is not JSON fails with
        // "bad param".
        assertEquals("onGooglePayCancel ", next());
        send("googlePay", "{\"productId\":\"gem_10\"}");
        assertEquals("onGooglePayFail product not found: gem_10", next());
        send("googlePay", "gem_10");
        assertTrue(next().startsWith("onGooglePayFail bad param: "));
    }

    @Test
    public void googleQueryProductsListsTheStoresProductsOfThatType() throws Exception {
        PaidStore.list("gem_5", "inapp", "5 \"gems\"", "$0.99");
        PaidStore.list("vip", "subs", "VIP", "$9.99");
        startApp();
        // The default type is inapp, so vip is left out along with the unknown "none", and quotes
        // in a title come back escaped. Asked for subs, vip comes back with an empty price and
        // currency, and a bare array argument answers an empty list rather than failing.
        send("googleQueryProducts", "{\"ids\":[\"gem_5\",\"vip\",\"none\"]}");
        assertEquals("onGoogleProducts [{\"productId\":\"gem_5\",\"title\":\"5 \\\"gems\\\"\",\"price\":\"$0.99\",\"currency\":\"USD\"}]", next());
        send("googleQueryProducts", "{\"ids\":[\"vip\"],\"type\":\"subs\"}");
        assertEquals("onGoogleProducts [{\"productId\":\"vip\",\"title\":\"VIP\",\"price\":\"\",\"currency\":\"\"}]", next());
        send("googleQueryProducts", "{\"ids\":[\"a\",\"b\"]}");
        assertEquals("onGoogleProducts []", next());
        send("googleQueryProducts", "[]");
        assertEquals("onGoogleProducts []", next());
    }

    @Test
    public void aPaidPurchaseIsReportedRestoredConsumedAndAcknowledged() throws Exception {
        PaidStore.list("gem_5", "inapp", "5 gems", "$0.99");
        PaidStore.payFlows();
        startApp();
        send("googlePay", "{\"productId\":\"gem_5\",\"orderId\":\"player-7\"}");
        String paid = next();
        assertTrue(paid, paid.startsWith("onGooglePaySuccess "));
        JSONObject purchase = new JSONObject(paid.substring("onGooglePaySuccess ".length()));
        assertEquals("gem_5", purchase.getString("productId"));
        assertEquals("player-7", new JSONObject(purchase.getString("originalJson")).getString("obfuscatedAccountId"));
        String token = purchase.getString("purchaseToken");

        send("googleQueryPurchases", "");
        assertEquals(token, new JSONObject(next().substring("onGooglePayRestore ".length())).getString("purchaseToken"));
        send("googleAcknowledge", token);
        send("googleConsume", token);
        send("googleConsume", token);
        // Acknowledge and the first consume return 0; consuming the same token again returns 8,
        // and afterwards no purchase is left to restore.
        assertEquals("acknowledge result=0|consume result=0|consume result=8", billingLog());
        send("googleQueryPurchases", "");
        assertNull(sent());
    }

    @Test
    public void ownedPurchasesAreRestoredAtStartAndBillingEndsWithTheActivity() throws Exception {
        PaidStore.own("gem_5", "t1");
        startApp();
        // An owned purchase is restored at start without any query; after the activity is
        // destroyed, a query answers nothing.
        assertTrue(next().startsWith("onGooglePayRestore {\"productId\":\"gem_5\",\"purchaseToken\":\"t1\""));
        controller.pause().stop().destroy();
        send("googleQueryPurchases", "");
        assertNull(sent());
    }

    /**
     * Joins with "|", in logged order, the messages of that tag that contain " result=", and skips
     * the rest.
     */
    private static String billingLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleBillingHelper")) {
            if (item.msg.contains(" result=")) {
                log.append(log.length() == 0 ? "" : "|").append(item.msg);
            }
        }
        return log.toString();
    }
}
