package com.game.melon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host's part for AppActivity under Robolectric, the Android host here. It
 * launches the activity, sends the script events of -Devents ("name=argument;name=argument")
 * through the engine stand-in as the game's script would, and prints each event that comes back
 * to the script; then what the device shows of them. It answers the account picker that
 * googleLogin opens with the account of -Daccount (JSON: id, email, displayName, idToken), or
 * with none, and turns the screen when the app asks for another orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final BlockingQueue<String> toScript = new LinkedBlockingQueue<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        JsbBridgeWrapper.getInstance().addScriptSideListener((event, arg) -> toScript.add(event + " " + arg));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        printEvents();
        for (String pair : System.getProperty("events", "").split(";")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String event = eq < 0 ? pair : pair.substring(0, eq);
            String arg = eq < 0 ? "" : pair.substring(eq + 1);
            System.out.println("script -> " + event + " " + arg);
            JsbBridgeWrapper.getInstance().dispatchEventToNative(event, arg);
            shadowOf(Looper.getMainLooper()).idle();
            answerPicker(activity);
            turnScreen(controller);
            printEvents();
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("device: clipboard = "
                + (clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : ""));
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("device: started " + started);
        }
        System.out.println("device: requested orientation = " + activity.getRequestedOrientation()
                + " (landscape " + ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                + ", portrait " + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT + ")");
        controller.pause().stop().destroy();
    }

    /** Runs the game thread and prints the events sent back to the script until none comes for half a second. */
    private void printEvents() throws InterruptedException {
        for (long quiet = 0; quiet < 500; quiet += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e; (e = toScript.poll(10, TimeUnit.MILLISECONDS)) != null; quiet = 0) {
                System.out.println("script <- " + e);
            }
        }
    }

    private void answerPicker(AppActivity activity) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).peekNextStartedActivityForResult();
        if (picker == null || !GoogleSignInClient.ACTION_SIGN_IN.equals(picker.intent.getAction())) {
            return;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent();
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            JSONObject json = new JSONObject(account);
            for (String key : new String[] {"id", "email", "displayName", "idToken"}) {
                answer.putExtra(key, json.optString(key));
            }
        }
        System.out.println("picker answers " + (account.isEmpty() ? "with no account" : account));
        shadowOf(activity).receiveResult(picker.intent, account.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    private void turnScreen(ActivityController<AppActivity> controller) {
        int requested = controller.get().getRequestedOrientation();
        int current = controller.get().getResources().getConfiguration().orientation;
        if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && current != Configuration.ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
        } else if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && current != Configuration.ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers("+port");
            controller.configurationChange();
        }
    }
}
