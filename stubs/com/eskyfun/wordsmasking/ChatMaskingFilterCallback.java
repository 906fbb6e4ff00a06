package com.eskyfun.wordsmasking;

/** Stand-in for the chat filter's callback for a filtered message. */
public interface ChatMaskingFilterCallback {
    void OnFiltered(String message);
}
