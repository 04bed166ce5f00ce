/*
 * Base for activities that also handle clicks; each subclass must supply its data setup and its
 * content view.
 */
package com.evvazo.greenstar.activity;

import android.app.Activity;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected abstract void initData();

    protected abstract void getContentView();
}
