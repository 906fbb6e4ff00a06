/*
 * Initialises the Eskyfun SDK when the process starts, before any activity, and reports the
 * outcome to Unity through the same GameObject the activity uses.
 */
package com.lanmera.kp;

import android.app.Application;
import android.util.Log;

import com.eskyfun.sdk.EskyfunSDK;
import com.eskyfun.sdk.interf.InitializeListener;
import com.unity3d.player.UnityPlayer;

public class HmlMainApplication extends Application {
	private static final String TAG = "HmlMainActivity";
	private static final String UnityCallObject = "SDKGameObject";

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "Application SDK init onCreate");
		EskyfunSDK.init(this, "YOUR_ESKYFUN_APP_ID", new InitializeListener() {
			@Override
			public void onInitializeSuccess() {
				Log.d(TAG, "Application SDK init ok");
				// The flag is set before OnInitSdk is sent, so login and logout already treat the
				// SDK as ready.
				HmlMainActivity.setIsInit(true);
				UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "true");
			}

			@Override
			public void onInitializeFailure(String msg) {
				Log.d(TAG, "Application SDK init fail");
				UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "false");
			}
		});


	}
}
