package com.eskyfun.ad;

import android.app.Activity;

/**
 * Stand-in for the publisher's ad network: no ads are fetched. showAd reports loading, then a
 * reward for a non-empty ad unit and a load error for an empty one.
 */
public class EskyfunAdHelper {
    private static EskyfunAdStateListener listener;

    public static void init(Activity activity, String adKey, EskyfunAdStateListener adStateListener) {
        listener = adStateListener;
    }

    public static void showAd(Activity activity, String adUnitId, String orderId) {
        listener.onLoading();
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onLoadError("no ad unit");
        } else {
            listener.onReward(orderId);
        }
    }
}
