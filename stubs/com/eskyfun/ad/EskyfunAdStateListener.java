package com.eskyfun.ad;

/** Stand-in for the ad network's callback. */
public interface EskyfunAdStateListener {
    void onLoading();

    void onReward(String success);

    void onLoadError(String error);
}
