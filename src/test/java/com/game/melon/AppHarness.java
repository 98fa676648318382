package com.game.melon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PaidStore;
import com.cocos.lib.JsbBridgeWrapper;
import com.game.melon.google.GoogleBridge;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Starts AppActivity as a fresh process would and plays the script's side of the bridge. */
public abstract class AppHarness {
    private final BlockingQueue<String> toScript = new LinkedBlockingQueue<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void resetProcess() {
        ReflectionHelpers.setStaticField(JsbBridgeWrapper.class, "instance", null);
        ReflectionHelpers.setStaticField(GoogleBridge.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppActivity.class, "jsInterface", null);
        PaidStore.reset();
        // The engine's script runs on its game thread, which is the main thread here.
        JsbBridgeWrapper.getInstance().addScriptSideListener((event, arg) -> toScript.add(
                (Looper.getMainLooper().isCurrentThread() ? "" : "off the game thread: ") + event + " " + arg));
    }

    protected void startApp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    protected void send(String event, String arg) {
        JsbBridgeWrapper.getInstance().dispatchEventToNative(event, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next event sent to the script, as "name argument", or null when none comes. */
    protected String next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = toScript.poll(10, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        return null;
    }

    protected String sent() {
        return toScript.poll();
    }
}
