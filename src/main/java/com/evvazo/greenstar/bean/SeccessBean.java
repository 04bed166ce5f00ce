/*
 * Answer that holds only a success flag, which is false until set.
 */
package com.evvazo.greenstar.bean;

public class SeccessBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
