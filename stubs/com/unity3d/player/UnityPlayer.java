package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not available outside a Unity build. It renders
 * nothing: UnitySendMessage logs each message under the tag "UnityPlayer" as
 * "gameObject.method(message)", so a run shows what the engine was told.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
