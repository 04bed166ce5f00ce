package com.umeng.socialize;

import android.app.Dialog;

/**
 * Stand-in for the Umeng share SDK's settings: the dialog shown while sharing.
 */
public class Config {
    public static Dialog dialog;
}
