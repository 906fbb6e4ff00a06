package com.eskyfun.sdk.interf;

/** Stand-in for the publisher SDK's account callback. */
public interface AccountListener {
    void didLoginSuccess(String userId, String userToken);

    void didLogout();

    void didAccountDeleted(String userId);

    void didBindSuccess(String userId, String userToken);
}
