package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine. A message for the game's scripts is written to the Android log
 * under the tag "Unity" as "object.method(message)", so a run and the tests can read every reply.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
