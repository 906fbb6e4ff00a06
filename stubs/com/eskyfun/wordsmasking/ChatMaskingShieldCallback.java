package com.eskyfun.wordsmasking;

/** Stand-in for the chat filter's callback for a shielded message. */
public interface ChatMaskingShieldCallback {
    void OnShielded(String message);
}
