/*
 * Stand-in for the game engine's activity, which is not rebuilt here: a plain Activity, so the
 * app's own activity runs on the Android host without the engine's renderer.
 */
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
