package io.github.noodle1983;

import android.util.Log;

/** Stand-in for the engine's native-library loader: loads nothing, logs the path it was given. */
public class Boostrap {
    public static void InitNativeLibBeforeUnityPlay(String path) {
        Log.i("Boostrap", "InitNativeLibBeforeUnityPlay " + path);
    }
}
