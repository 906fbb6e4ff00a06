/*
 * Hosts the Unity player and bridges it to the Eskyfun account, payment, ad and chat-masking SDK,
 * and sets up Bugly crash reporting. Unity calls the static methods, which reach the SDK through
 * the static instance and the isInit flag. SDK callbacks answer by sending messages to the Unity
 * GameObject named in UnityCallObject. onCreate must run first, because it stores instance and
 * registers the listeners. setIsInit(true) is called by the application class once SDK init
 * succeeds, and it is what enables login and logout. The notch data measured in onAttachedToWindow
 * is kept in screenHigh and in preferences for later queries from Unity.
 */
package com.lanmera.kp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.eskyfun.ad.EskyfunAdHelper;
import com.eskyfun.ad.EskyfunAdStateListener;
import com.eskyfun.sdk.EskyfunSDK;
import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.interf.AccountListener;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.util.permission.PermissionCallback;
import com.eskyfun.wordsmasking.ChatMaskingFilterCallback;
import com.eskyfun.wordsmasking.ChatMaskingShieldCallback;
import com.eskyfun.wordsmasking.WordsMasking;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import io.github.noodle1983.Boostrap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class HmlMainActivity extends com.unity3d.player.UnityPlayerActivity  {
	private static final String TAG = "HmlMainActivity";
	/**
	 * Set in onCreate; ShowAd, exit and AndroidIsScreenAdapt all read it, so they depend on
	 * onCreate having run first.
	 */
	private static HmlMainActivity instance;
	/**
	 * False until setIsInit(true); while it is false, login does nothing and logout reports
	 * failure.
	 */
	private static boolean isInit;
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call here; the strings
	 * sent (OnInitSdk, OnLogin, OnLogout, OnBuy and others) are method names looked up on that
	 * object.
	 */
	private static final String UnityCallObject = "SDKGameObject";
	/**
	 * Notch height in pixels from the last onAttachedToWindow; stays 0 below API 23 or when no
	 * cutout is reported.
	 */
	static private  int screenHigh;

    /**
     * Latest window focus state, written only by onWindowFocusChanged.
     */
    private boolean m_isFocus = false;
    private static boolean autoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate(Bundle savedInstanceState)");
        // Native libraries must be prepared before the Unity player starts
        Boostrap.InitNativeLibBeforeUnityPlay(getApplication().getApplicationContext().getFilesDir().getPath());
        super.onCreate(savedInstanceState);
        // Stored after super.onCreate so the static methods Unity calls can reach this activity.
        instance = this;

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The channel tag on crash reports is the SDK version string built by getSDKVersion, for
        // example "2.1#3.0".
        strategy.setAppChannel(getSDKVersion());
        CrashReport.initCrashReport(instance,"YOUR_BUGLY_APP_ID",false,strategy);
        
        autoLogin=true;
        // Only registers the account and payment listeners; SDK init itself is started by the
        // application class.
        initSDK();

        // Ad events are only logged; neither reward results nor load errors are forwarded to
        // Unity.
        EskyfunAdHelper.init(instance,  "YOUR_ESKYFUN_AD_KEY", new EskyfunAdStateListener() {
            @Override
            public void onLoading() {
                Log.d(TAG,"SDK showAd onLoading");
            }

            @Override
            public void onReward(String success) {
                Log.d(TAG,"SDK showAd onReward success = " + success);
            }

            @Override
            public void onLoadError(String error) {
                Log.d(TAG,"SDK showAd onLoadError " + error);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_isFocus = hasFocus;
        // Immersive flags are re-applied each time the window regains focus; losing focus only
        // records the state.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    public void onBackPressed() {
        // instead of calling super.onBackPressed(), we do nothing to prevent
        // from finishing the activity
        UnityPlayer.UnitySendMessage(UnityCallObject, "OnBackPressed", "true");
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// getRootWindowInsets exists from API 23, so below it neither the stored notch flag nor
		// screenHigh is updated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// saveScreen keeps a true once stored, so a later attach that detects no notch does
			// not clear the flag.
			NotchScreenTool2.saveScreen(HmlMainActivity.this, NotchScreenTool2.IsNotchScreen(HmlMainActivity.this, this.getWindow().getDecorView().getRootWindowInsets()));
			screenHigh = NotchScreenTool2.getNotchScreenHigh(HmlMainActivity.this, this.getWindow().getDecorView().getRootWindowInsets());
			Log.d(TAG,"onAttachedToWindow:"+screenHigh);
		}
	}

    /**
     * Registers the listeners that turn SDK account and payment callbacks into Unity messages.
     * When isInit is already true, it first sends OnInitSdk "true" and then still runs the
     * registration below.
     */
    public static void initSDK() {

        if (isInit) {
            Log.d(TAG, "SDK init isInit return");
            UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "true");
        }

        Log.d(TAG, "SDK init start");
        EskyfunSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(String userId, String userToken) {
                try{
                    Log.d(TAG, "SDK login success");
                    // Unity receives {"userid":...,"token":...}; if building the JSON throws, it
                    // receives the plain string "failed" instead.
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("userid", userId);
                    jsObj.put("token", userToken);
                    UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", jsObj.toString());
                } catch(Exception e) {
                    Log.d(TAG, "SDK login fail -> Exception ");
                    UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", "failed");
                }
            }

            @Override
            public void didLogout() {
                Log.d(TAG, "SDK logout success");
                UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout", "succeed");
            }

            @Override
            public void didAccountDeleted(String userId) {

            }

            @Override
            public void didBindSuccess(String userId, String userToken) {

            }
        });

        EskyfunSDK.setPaymentListener(new PaymentListener() {
            @Override
            public void setupHelperFailed(String msg) {
                Log.e("pay_log", "Payment init error: " + msg);
                Log.d(TAG, "setupHelperFailed");
            }

            @Override
            public void paymentStart(String productId) {
                Log.d(TAG, "paymentStart");
            }

            @Override
            public void paymentFailed(String msg) {
                // For OnBuy, Unity gets only "failed" or "success"; the product id and the error
                // message stay in the log.
                UnityPlayer.UnitySendMessage(UnityCallObject, "OnBuy", "failed");
                Log.d(TAG, "paymentFailed");
                Log.e("pay_log", "Payment init error: " + msg);
            }

            @Override
            public void paymentSuccess(String productId) {
                UnityPlayer.UnitySendMessage(UnityCallObject, "OnBuy", "success");
                Log.d(TAG, "paymentSuccess");
            }

            @Override
            public void otherPaymentFinish() {
                Log.d(TAG, "otherPaymentFinish");
            }
        });
    }

    /**
     * Shows the SDK login view only when isInit is true; before that, the call returns without
     * sending any message to Unity.
     */
    public static void login() {
        if (!isInit) {
        } else {
            EskyfunSDK.showLoginView();
        }
    }

    public static void logout() {
        if (!isInit) {
            // Registers the listeners again and reports OnLogout "failed" at once; the SDK logout
            // is not attempted on this call.
            initSDK();
            Log.d(TAG, "SDK logout not isInit");
            UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout", "failed");
        } else {
            Log.d(TAG, "SDK start logout");
            EskyfunSDK.logout();
        }
    }

    public static void orderPay(String orderId,String productName,String productID,String payInfo,int productCount,int realPayMoney,
                                String notifyUrl, String extraData, int productType) {
        Log.d(TAG, "SDK start buy");
        // The price is the cent amount as a decimal string: 499 becomes "4.99" and 100 becomes
        // "1.0". The SDK receives productID, this price, the fixed currency "USD" and extraData.
        // The outcome comes back through the payment listener as OnBuy.
        String productPrice = String.valueOf(realPayMoney / 100f);
        EskyfunSDK.paymentDefault(new PaymentParam(productID, productPrice, "USD", extraData));
    }

    /**
     * Looks up the store price the SDK cached for productId and returns
     * {"currencyCode":...,"amount":...}. An empty string means there is no price map, the product
     * is unknown, or building the JSON failed.
     */
    public static String ProductsLocalInfo(String productId) {
        String currencyCode = "";
        String amount = "";

        Map<String, Map<String, String>> allPriceMap = EskyfunSDK.getProductInfoMap();
        if (allPriceMap != null) {
            Map<String, String> map = allPriceMap.get(productId);
            if (map != null) {
                currencyCode = map.get("currencyCode");
                amount = map.get("amount");
            } else {
                Log.d(TAG, "SDK ProductsLocalInfo fail -> productId ");
                return "";
            }
        } else {
            Log.d(TAG, "SDK ProductsLocalInfo fail -> allPriceMap ");
            return "";
        }

        try{
            JSONObject jsObj = new JSONObject();
            jsObj.put("currencyCode", currencyCode);
            jsObj.put("amount", amount);

            return jsObj.toString();
        } catch(Exception e) {
            Log.d(TAG, "SDK ProductsLocalInfo fail -> Exception ", e);
            return "";
        }
    }

    public static void loginRsp(String accessToken, String userId, String extraData) {
    }

    public static void getPlayerInfo(){
    }

    public static void uploadUserData(int action,
                                      String serverId, String serverName, String roleId,
                                      String roleName, int roleLevel, int vipLevel, int realmLevel, int fightScore, int balance, String specificServerId, String partyName,
                                      long createTime, long updateTime, int serverCreateTime) {

        Log.d(TAG, "uploadUserData = " + action );
        // Action codes: 1 means role created, 2 entered game, 3 level up, and 4 server selected;
        // any other value is only logged. Each code passes just the fields its SDK call takes.
        if (action == 1) {
            EskyfunSDK.createGameRole(roleId, roleName);
        } else if (action == 2) {
            EskyfunSDK.enterGame(roleId, roleName, roleLevel);
        } else if (action == 3) {
            EskyfunSDK.roleLevelUpgrade(roleLevel);
        } else if (action == 4) {
            EskyfunSDK.selectGameServer(serverId, serverName);
        }
    }

    public static void ShowAd(String adUnitID, String pyOrderID) {
        Log.d(TAG, "SDK ShowAd");
        // Uses the static instance as the host activity; the results arrive at the ad listener
        // registered in onCreate.
        EskyfunAdHelper.showAd(instance, adUnitID, pyOrderID);
    }

    public static void exit() {
        // Builds a confirmation dialog on the stored activity. The positive button only dismisses
        // it, while the negative button dismisses it and finishes the activity.
        new AlertDialog.Builder(instance).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                instance.finish();
            }
        }).setMessage("是否確認退出遊戲？").create().show();
    }

    public static void trackEvent(String eventName, String remark1, String eventParam){
        Map<String, Object> params = new HashMap<>();

        // The event carries a single parameter keyed by the event name with remark1 as its value;
        // for example, ("level_up", "5") gives {level_up=5}.
        params.put(eventName, remark1);

        Log.d(TAG, "SDK trackEvent");
        EskyfunSDK.trackEvent(eventName, params);
    }

    public static void showQiYuDialog() {
        EskyfunSDK.openVipCustomerService();
    }

    public static void showPrivacy(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded, as a decimal string; resultCode and data are not
        // passed on.
        UnityPlayer.UnitySendMessage(UnityCallObject, "onActivityResult",requestCode + "");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unity receives requestCode|permissions|results, with each list comma-joined in order.
        // Code 7, permissions A and B, and results 0 and -1 give "7|A,B|0,-1", where 0 means
        // granted and -1 denied. Empty arrays give "7||".
        String perString = "";
        String resultstr = "";
        for (int i = 0; i < permissions.length; i++) {
            Log.i(TAG, "To apply for permission: " + permissions[i]);
            if (i ==  0) {
                perString = permissions[i];
            } else {
                perString = perString+","+permissions[i];
            }
        }
        for (int i = 0; i < grantResults.length; i++) {
            Log.i(TAG, "Result of permission application" + grantResults[i]);
            if (i ==  0) {
                resultstr = grantResults[i] +"";
            } else {
                resultstr = resultstr+","+grantResults[i];
            }
        }
        UnityPlayer.UnitySendMessage(UnityCallObject, "onRequestPermissionsResult",requestCode +"|"+ perString +"|"+resultstr);
    }

    /**
     * Builds "middlewareVersion#channelVersion" from the bundled SDK config files.
     */
    public String getSDKVersion(){
        // A missing file or version key leaves that side empty, so the result can be "#" or
        // "1.0#".
        String midVersion  = "";
        String xcVersion   = "";
        JSONObject midJsonObject = getConfigJson("xc_jh_sdk/mkt_middleware_info.json");
        if(midJsonObject != null){
            midVersion = midJsonObject.optString("version", "");
        }

        JSONObject xcJsonObject = getConfigJson("xc_jh_sdk/xc_channel_config.json");
        if(xcJsonObject != null){
            xcVersion = xcJsonObject.optString("version", "");
        }
        return midVersion + "#" + xcVersion;
    }

    public static String getChannelID() {
        return "";
    }

	public static String getGameChannelId() {
        return "";
	}
    
    /**
     * Reads a JSON file from the assets; returns null on failure.
     */
    private JSONObject getConfigJson(String fileName){

        try {
            StringBuilder buffer = new StringBuilder(); // Also you can use StringBuffer
            AssetManager asset   = getApplicationContext().getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(asset.open(fileName)));

            String mLine;
            // Lines are appended without separators, which does not affect JSON parsing; a missing
            // asset or malformed JSON ends in the catch below.
            while ((mLine = reader.readLine()) != null) {
                buffer.append(mLine);
            }
            reader.close();

            return new JSONObject(buffer.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

	/**
	 * Returns the notch flag saved during onAttachedToWindow, or false if nothing has been stored
	 * yet.
	 */
	public static boolean AndroidIsScreenAdapt() {
    	return NotchScreenTool2.getScreenType(instance);
	}

	public static int GetNotchScreenHeight() {
    	// Returns the value cached in onAttachedToWindow; nothing is re-measured here.
    	Log.d(TAG,"GetNotchScreenHeight:"+screenHigh);
		return screenHigh;
	}

	public void onPermission(View view) {
		// Asks the SDK for read access to external storage; both result callbacks are empty.
		EskyfunSDK.requestPermission(HmlMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
			}

			@Override
			public void onPermissionDenied() {

			}
		});
	}

	/**
	 * Called from the application's init listener. Each call also registers the chat masking
	 * callbacks again, whatever the flag value.
	 */
	public static void setIsInit(boolean isInit) {
		HmlMainActivity.isInit = isInit;
		wordMasking();
	}

	private static void wordMasking(){
		// Both the filtered and the shielded message are only logged.
		WordsMasking.setChatMessageMaskingCallback(new ChatMaskingFilterCallback() {
			@Override
			public void OnFiltered(String message) {
				Log.e("\u6d4b\u8bd5\u8fd4\u56de\u7684\u8fc7\u6ee4\u5b57\u7b26",message);
			}
		}, new ChatMaskingShieldCallback() {
			@Override
			public void OnShielded(String message) {
				Log.e("\u6d4b\u8bd5\u8fd4\u56de\u7684\u8fc7\u6ee4\u5b57\u7b26",message);
			}
		});
	}


	/**
	 * Sticky immersive mode keeps the bars hidden and lets them reappear only briefly after a
	 * swipe from the edge.
	 */
	private void hideSystemUI() {
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
