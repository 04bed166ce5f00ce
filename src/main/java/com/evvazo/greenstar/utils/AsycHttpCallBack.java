/*
 * Receives either a request's text answer, or its failure together with any response text.
 */
package com.evvazo.greenstar.utils;

public interface AsycHttpCallBack {

    void onMySuccess(String result);

    void onMyFail(Throwable throwable, String content);
}
