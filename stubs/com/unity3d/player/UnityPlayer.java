/*
 * Stand-in for the Unity engine's player (not rebuilt here): each message meant for the Unity
 * scene is logged under the tag "Unity" as object.method(text).
 */
package com.unity3d.player;

import android.util.Log;

/**
 * Only logs the message, whereas Unity calls the named method on the named GameObject.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String text) {
        Log.i("Unity", object + "." + method + "(" + text + ")");
    }
}
