/*
 * Sign-in answer: status code, message and session token. Being Serializable, it can be stored or
 * passed in a Bundle.
 */
package com.evvazo.greenstar.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private int code;
    private String msg;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
