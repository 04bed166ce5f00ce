/*
 * Both methods send through one shared AsyncHttpClient and wrap the caller's callback in a
 * TextHttpResponseHandler, so success and failure both reach the app as plain strings.
 */
package com.evvazo.greenstar.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 所有界面访问服务器的统一入口，服务器的回答以文本交给回调
 */
public class AsyncHttpRequestUtils {

    /**
     * A single client for the whole process, shared by every request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void asyncHttpPost(String url, RequestParams params, AsycHttpCallBack callBack) {
        client.post(url, params, textHandler(callBack));
    }

    public static void asyncHttpGet(String url, AsycHttpCallBack callBack) {
        client.get(url, textHandler(callBack));
    }

    private static TextHttpResponseHandler textHandler(final AsycHttpCallBack callBack) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callBack.onMySuccess(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure callback gets the throwable first and the body text second, the
                // reverse of the handler's own parameter order.
                callBack.onMyFail(throwable, responseString);
            }
        };
    }
}
