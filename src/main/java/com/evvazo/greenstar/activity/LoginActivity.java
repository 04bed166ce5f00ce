/*
 * Shows a login screen: it checks the typed name and password, posts them with the device's IP,
 * MAC and type to a login endpoint, and on success stores the returned sign-in data and opens
 * MainActivity. onCreate inflates the layout, then getContentView binds the views and sends clicks
 * on the login area and the register and reset-password links to onClick. Those links open
 * UserCenterTabActivity with a title and a relative path as extras. Leaving by the back key and
 * leaving after a successful login both start MainActivity, told apart by the "check" extra ("one"
 * or "two").
 */
package com.evvazo.greenstar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.evvazo.greenstar.R;
import com.evvazo.greenstar.app.MainActivity;
import com.evvazo.greenstar.bean.LoginBean;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.evvazo.greenstar.utils.CloseActivityClass;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.evvazo.greenstar.utils.Utils;
import com.evvazo.greenstar.view.TitleBuilder;

public class LoginActivity extends BaseActivity{

	private RelativeLayout title_view;
	
	private EditText userText,passwordText;
	
	private TextView registerBtn,forgetPassBtn;
	private LinearLayout login_view;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Adds this instance to the shared static activity list kept by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		initData();
		// Must come after setContentView, because the findViewById calls in getContentView only
		// find views in the layout that has already been inflated.
		getContentView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key starts MainActivity with check "one" and finishes this screen, but
		// super.onKeyDown still runs afterwards and its result is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(LoginActivity.this,MainActivity.class);
			intent.putExtra("check", "one");
			startActivity(intent);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void getContentView() {
		title_view = (RelativeLayout)findViewById(R.id.title_bar);
		initTitle();
		userText = (EditText)findViewById(R.id.user_login_tel);
		passwordText = (EditText)findViewById(R.id.user_login_pass);
		registerBtn = (TextView)findViewById(R.id.to_register);
		forgetPassBtn = (TextView)findViewById(R.id.forget_password);
		login_view = (LinearLayout)findViewById(R.id.view_login);
		// Passing this as the listener works because onClick overrides a click handler inherited
		// through BaseActivity.
		registerBtn.setOnClickListener(this);
		forgetPassBtn.setOnClickListener(this);
		login_view.setOnClickListener(this);
	}

	private void initTitle() {
        new TitleBuilder(title_view)
        		.setMiddleTitleText(getString(R.string.login));
    }

	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		case R.id.view_login:
			userLogin();
			break;
		case R.id.to_register:
			Intent registerIntent = new Intent(this, UserCenterTabActivity.class);
			registerIntent.putExtra("titleText", getString(R.string.register));
			// Only a path with no host is passed; UserCenterTabActivity receives it under the
			// "webSiteUrl" key.
			registerIntent.putExtra("webSiteUrl", "/member/register");
			startActivity(registerIntent);
			break;
			
		case R.id.forget_password:
			Intent forgetPsIntent = new Intent(this, UserCenterTabActivity.class);
			forgetPsIntent.putExtra("titleText", getString(R.string.reset_password));
			forgetPsIntent.putExtra("webSiteUrl", "/vp/v/user-user-reset-password");
			startActivity(forgetPsIntent);
			
			break;

		default:
			break;
		}
	}
	
	private void userLogin() {
		// Trimming makes input of only spaces count as empty, so "  " becomes "" and fails
		// userCanLogin.
		String username = userText.getText().toString().trim();
		String password = passwordText.getText().toString().trim();
		if (userCanLogin(username, password)) {
			
			RequestParams params = new RequestParams();
		    params.put("loginName", username);
	        params.put("password", password);
	        params.put("loginIp", Utils.gethostip(this));
	        params.put("mac", Utils.gethostmac(this));
	        params.put("deviceType", "1"); // 1 为 android
	        
	        AsyncHttpRequestUtils.asyncHttpPost("https://www.app.example/mobile/login", params, new AsycHttpCallBack() {
				
				@Override
				public void onMySuccess(String result) {
					Gson gson = new Gson();
					LoginBean loginBean = gson.fromJson(result, LoginBean.class);
					if (loginBean.getCode() == 1) {
						
						// The sign-in data is saved before MainActivity is started with check
						// "two".
						SharedPreferencesUtil.saveSignin(LoginActivity.this, loginBean);
						Log.i("login", "token saved");
						
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("check", "two");
						startActivity(intent);
						finish();
					}else {
						Toast.makeText(LoginActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onMyFail(Throwable error, String content) {
					// The failure content is shown to the user unchanged.
					Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	/**
	 * Checks run in order and only the first missing field is reported, so with both fields empty
	 * only the input_name prompt appears.
	 */
	private boolean userCanLogin(String username, String password) {
		boolean canLogin = false;
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, getString(R.string.input_name), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, getString(R.string.input_password), Toast.LENGTH_SHORT).show();
		} else {
			canLogin = true;
		}
		
		return canLogin;
	}
}
