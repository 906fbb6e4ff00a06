package com.eskyfun.sdk.interf;

/** Stand-in for the publisher SDK's billing callback. */
public interface PaymentListener {
    void setupHelperFailed(String msg);

    void paymentStart(String productId);

    void paymentFailed(String msg);

    void paymentSuccess(String productId);

    void otherPaymentFinish();
}
