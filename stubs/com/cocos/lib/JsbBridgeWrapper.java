/*
 * Stand-in for the game engine's script bridge, which is not rebuilt here. Native code listens
 * for script events with addScriptEventListener and answers with dispatchEventToScript; the
 * script side, which the engine runs, sends its events with dispatchEventToNative and hears the
 * answers through addScriptSideListener.
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    public interface ScriptSideListener {
        void onEvent(String event, String arg);
    }

    private static JsbBridgeWrapper instance;
    private final Map<String, List<OnScriptEventListener>> nativeListeners = new HashMap<>();
    private final List<ScriptSideListener> scriptListeners = new ArrayList<>();

    public static synchronized JsbBridgeWrapper getInstance() {
        if (instance == null) {
            instance = new JsbBridgeWrapper();
        }
        return instance;
    }

    public synchronized void addScriptEventListener(String event, OnScriptEventListener listener) {
        nativeListeners.computeIfAbsent(event, e -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeAllListenersForEvent(String event) {
        nativeListeners.remove(event);
    }

    public void dispatchEventToNative(String event, String arg) {
        List<OnScriptEventListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(nativeListeners.getOrDefault(event, new ArrayList<>()));
        }
        for (OnScriptEventListener listener : listeners) {
            listener.onScriptEvent(arg);
        }
    }

    public synchronized void addScriptSideListener(ScriptSideListener listener) {
        scriptListeners.add(listener);
    }

    public void dispatchEventToScript(String event, String arg) {
        List<ScriptSideListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(scriptListeners);
        }
        for (ScriptSideListener listener : listeners) {
            listener.onEvent(event, arg);
        }
    }
}
