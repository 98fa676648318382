package com.game.melon;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.game.melon.google.GoogleBridge;
import com.game.melon.nativeInterface.XYNativeJSInterface;

/** The launcher activity: joins the script bridges to the engine's activity. */
public class AppActivity extends CocosActivity {
    public static AppActivity self;
    public static Context context;
    // One per process: it reaches the current activity through self, so a recreated activity
    // does not add a second set of script listeners.
    private static XYNativeJSInterface jsInterface;
    private GoogleBridge googleBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        context = this;
        if (null == jsInterface) {
            jsInterface = new XYNativeJSInterface();
        }
        GoogleBridge.init(this);
        googleBridge = GoogleBridge.get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleBridge.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        jsInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The codes that setRequestredOrientation takes: "0" landscape, "1" portrait.
        jsInterface.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "0" : "1");
    }

    @Override
    protected void onDestroy() {
        googleBridge.onDestroy();
        super.onDestroy();
    }
}
