/*
 * Shows the chat conversation list screen by inflating its layout, with no other state or
 * behaviour.
 */
package com.evvazo.greenstar.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evvazo.greenstar.R;

public class ChatConversationListActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_conv_list);
	}
}
