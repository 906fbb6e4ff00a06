/*
 * Every callback runs at once on the caller's thread: init picks success or failure by whether the
 * app id is empty, while showLoginView, logout and paymentDefault call the listeners that the two
 * setters stored, so the setters must run first. requestPermission calls back only for a
 * permission already granted; otherwise Android hands the result to the activity under request
 * code 100.
 */
package com.eskyfun.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eskyfun.sdk.interf.AccountListener;
import com.eskyfun.sdk.interf.InitializeListener;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.util.permission.PermissionCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the publisher's sign-in and billing SDK. No server is reached: sign-in makes a
 * guest, billing answers unpaid, and what the publisher's server would receive is logged under the
 * tag "EskyfunSDK".
 */
public class EskyfunSDK {
    private static final String TAG = "EskyfunSDK";
    /** Request code of the permission requests made through requestPermission. */
    public static final int PERMISSION_REQUEST_CODE = 100;
    /** Unpaid unless a test's own code sets it. */
    public static boolean paid;
    /** The store's prices (product id -> "currencyCode", "amount"); no store fills it here. */
    public static Map<String, Map<String, String>> productInfoMap = new HashMap<>();

    private static AccountListener accountListener;
    private static PaymentListener paymentListener;

    public static void init(Context context, String appId, InitializeListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onInitializeFailure("empty app id");
        } else {
            listener.onInitializeSuccess();
        }
    }

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    public static void showLoginView() {
        String userId = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        accountListener.didLoginSuccess(userId, UUID.randomUUID().toString());
    }

    public static void logout() {
        accountListener.didLogout();
    }

    public static void paymentDefault(PaymentParam param) {
        Log.i(TAG, "paymentDefault " + param);
        paymentListener.paymentStart(param.productId);
        if (paid) {
            paymentListener.paymentSuccess(param.productId);
        } else {
            paymentListener.paymentFailed("unpaid: no store here");
        }
    }

    public static Map<String, Map<String, String>> getProductInfoMap() {
        return productInfoMap;
    }

    public static void createGameRole(String roleId, String roleName) {
        Log.i(TAG, "createGameRole roleId=" + roleId + " roleName=" + roleName);
    }

    public static void enterGame(String roleId, String roleName, int roleLevel) {
        Log.i(TAG, "enterGame roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel);
    }

    public static void roleLevelUpgrade(int roleLevel) {
        Log.i(TAG, "roleLevelUpgrade roleLevel=" + roleLevel);
    }

    public static void selectGameServer(String serverId, String serverName) {
        Log.i(TAG, "selectGameServer serverId=" + serverId + " serverName=" + serverName);
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        Log.i(TAG, "trackEvent " + eventName + " " + params);
    }

    public static void openVipCustomerService() {
        Log.i(TAG, "openVipCustomerService");
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        Log.i(TAG, "requestPermission " + permission);
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }
}
