/*
 * Recent-messages answer: a success flag and an array of message entries.
 */
package com.evvazo.greenstar.bean;

public class ZuijinListBean {
    private boolean success;
    private ZuijinList_data[] data;

    public boolean isSuccess() {
        return success;
    }

    public ZuijinList_data[] getData() {
        return data;
    }
}
