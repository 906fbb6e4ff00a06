package com.eskyfun.wordsmasking;

/** Stand-in for the publisher's chat filter: it keeps the callbacks; no message is filtered here. */
public class WordsMasking {
    static ChatMaskingFilterCallback filterCallback;
    static ChatMaskingShieldCallback shieldCallback;

    public static void setChatMessageMaskingCallback(ChatMaskingFilterCallback filter, ChatMaskingShieldCallback shield) {
        filterCallback = filter;
        shieldCallback = shield;
    }
}
