package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, a billing service that can't be had here: it never pays.
 * A well-formed signed order answers resultStatus 6001 (not paid), anything else 4000 (failed).
 */
public class PayTask {

    private static final String SIGNED_ORDER = "(\\w+=\"[^\"]*\"&)+sign=\"[^\"]+\"&sign_type=\"RSA\"";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo != null && orderInfo.matches(SIGNED_ORDER)) {
            return "resultStatus={6001};memo={unpaid};result={}";
        }
        return "resultStatus={4000};memo={malformed order};result={}";
    }
}
