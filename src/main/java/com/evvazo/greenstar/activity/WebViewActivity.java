/*
 * Inherits every behavior, with the same titleText and webSiteUrl extras and the same page
 * display.
 */
package com.evvazo.greenstar.activity;

public class WebViewActivity extends UserCenterTabActivity {
}
