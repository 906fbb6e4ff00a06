package com.eskyfun.sdk.interf;

/** Stand-in for the publisher SDK's init callback. */
public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFailure(String msg);
}
