/*
 * Looks up a member by the phone number typed into the edit text, shows that member's avatar and
 * nickname, and lets the user send them a friend request. A click on the search button runs
 * searchMember, which posts the trimmed number together with the stored sign-in token. When the
 * parsed response has code 1, it reveals the result row and binds the add button to the found
 * member's id. That button then calls addfriend, which posts the id with a fixed greeting and
 * reports the outcome in a toast. The shared ImageLoader is initialised in onCreate, before any
 * search can display an image.
 */
package com.evvazo.greenstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evvazo.greenstar.R;
import com.evvazo.greenstar.bean.MemberInfoBean;
import com.evvazo.greenstar.bean.SendMsgToAddFriendBean;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.evvazo.greenstar.utils.ImageLoaderControl;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.evvazo.greenstar.utils.Utils;

public class AddFriendActivity extends Activity {
    private LinearLayout addfriend_linear;
    private EditText addfriend_edittext;
    private ImageView addfrienditemImage;
    private TextView addfrienditemTitle;
    private Button addfriend_btn;
    /**
     * Holds the most recent search response; each successful request overwrites it.
     */
    private MemberInfoBean memberInfoBean;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        // Runs once per creation and must happen before searchMember reaches displayImage. It uses
        // a default configuration built from this activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        addfriend_linear=(LinearLayout)findViewById(R.id.addfriend_linear);
        addfriend_edittext=(EditText)findViewById(R.id.addfriend_edittext);
        addfrienditemImage=(ImageView)findViewById(R.id.addfrienditemImage);
        addfrienditemTitle=(TextView)findViewById(R.id.addfrienditemTitle);
        addfriend_btn=(Button)findViewById(R.id.addfriend_btn);

        findViewById(R.id.searchfriend_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMember();
            }
        });
    }
    private void searchMember() {
        RequestParams params = new RequestParams();
        // Trimming means spaces typed around the number are not sent to the server.
        params.put("mobilePhone", addfriend_edittext.getText().toString().trim());
        params.put("token", SharedPreferencesUtil.readSignin(getApplicationContext()).getToken());
        AsyncHttpRequestUtils.asyncHttpPost("https://www.app-server.example/mobile/get_userInfo", params, new AsycHttpCallBack() {
            @Override
            public void onMySuccess(String result) {


                Log.e("success", "+++++++++++++++++++++null2++++++++++++++++++++++++++++++++++++" + result);
                Gson gson = new Gson();
                memberInfoBean = gson.fromJson(result, MemberInfoBean.class);
                // Code 1 marks a found member. Any other code only logs the response and leaves
                // the result row and the add button as an earlier search left them.
                if (memberInfoBean.getCode() == 1) {
                    addfriend_linear.setVisibility(View.VISIBLE);
                    // The stored image path is turned into a full URL before loading, and the
                    // shared display options are applied.
                    String urlheadicon = Utils.getImgUrl(memberInfoBean.getJson().getMinImgPath());
                    imageLoader.displayImage(urlheadicon, addfrienditemImage, ImageLoaderControl.options);
                    addfrienditemTitle.setText(memberInfoBean.getJson().getNickName());
                    // Appending "" turns the numeric id into a String, so 42 becomes "42". It is
                    // final so the listener below keeps the id from this particular search.
                    final String memberId = memberInfoBean.getJson().getMemberId() + "";
                    // Setting a new listener replaces the one from any earlier search, so the
                    // button always targets the latest match.
                    addfriend_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addfriend(memberId, "hello");
                        }
                    });
                } else {
                    Log.e("fail", "++++++++++++++++++++telphone not correct++++++++++++" + result);
                }

            }

            @Override
            public void onMyFail(Throwable throwable, String s) {
                Log.e("fail", "++++++++++++++++++++telphone not correct++++++++++++" + s);
            }
        });

    }
    /**
     * @param friendId 添加讯友memberid
     * @param msg      附带发送的消息
     */
    private void addfriend(String friendId, String msg) {
        RequestParams params = new RequestParams();
        params.put("friendId", friendId);
        params.put("msg", msg);
        // The token is sent under the key "usertoken" here, whereas searchMember sends it as
        // "token".
        params.put("usertoken", SharedPreferencesUtil.readSignin(getApplicationContext()).getToken());
        AsyncHttpRequestUtils.asyncHttpPost("https://www.app-server.example/friend/sendMsg", params, new AsycHttpCallBack() {
            @Override
            public void onMySuccess(String result) {
                Gson gson = new Gson();
                SendMsgToAddFriendBean sendMsgToAddFriendBean = gson.fromJson(result, SendMsgToAddFriendBean.class);
                // A false success flag and a transport failure in onMyFail both end in the same
                // send_fail toast.
                if (sendMsgToAddFriendBean.getSuccess()){
                    Toast.makeText(AddFriendActivity.this, getString(R.string.send_success),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(AddFriendActivity.this, getString(R.string.send_fail),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFail(Throwable throwable, String s) {
                Toast.makeText(AddFriendActivity.this, getString(R.string.send_fail),Toast.LENGTH_LONG).show();
            }
        });
    }
}
