/*
 * Stand-in for the game engine's helper, which is not rebuilt here. The engine runs the game's
 * script on its game thread; this stand-in has no renderer, and the script's side (the start, the
 * tests) sends its events from the main thread, so the main thread is the game thread here.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
