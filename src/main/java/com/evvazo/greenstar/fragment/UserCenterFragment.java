/*
 * Shows the signed-in user's profile screen. onCreateView binds the header views and the menu
 * rows, and onActivityCreated sets up the shared image loader and makes this fragment the click
 * listener for the rows. On every onResume the stored sign-in is checked: with none, the login
 * screen opens; otherwise the saved token is posted to the user-info endpoint, the reply is saved,
 * the nickname is shown and the avatar is loaded into a blurred header and a rounded button. Each
 * menu row opens a web-backed screen, passing a title and a site-relative path as intent extras.
 */
package com.evvazo.greenstar.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvazo.greenstar.R;
import com.evvazo.greenstar.activity.LoginActivity;
import com.evvazo.greenstar.activity.UserCenterTabActivity;
import com.evvazo.greenstar.activity.WebViewActivity;
import com.evvazo.greenstar.app.MainActivity;
import com.evvazo.greenstar.bean.LivePlayResetBean;
import com.evvazo.greenstar.bean.UserInfoBean;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.evvazo.greenstar.utils.Utils;

/**
 * The lifecycle steps depend on each other in order: views are bound in onCreateView, listeners
 * and the loader are set in onActivityCreated, and data is fetched in onResume.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Used in place of the constructor; it takes no arguments, so each call gives a fresh fragment
     * with no argument bundle.
     */
    public static Fragment newInstance() {
        return new UserCenterFragment();
    }

    private static final String TAG = UserCenterFragment.class.getSimpleName();
    private ImageView img_usercenter_head;
    private TextView usercenter_nickname;
    private TextView usercenter_followCount, usercenter_freezeMoney;
    /**
     * Menu rows; each has this fragment as its click listener and is dispatched by view id in
     * onClick.
     */
    private LinearLayout usercenter_reviewlist, usercenter_buluo, usercenter_daoshi,
            usercenter_theme, usercenter_kecheng, usercenter_zhongchou,
            usercenter_goods, usercenter_article, usercenter_dingdan, usercenter_maidan,
            usercenter_cart, usercenter_zhanghu;
    /**
     * Avatar button: shows a rounded default head until the user's own image loads, and opens the
     * profile-editing page when tapped.
     */
    private ImageView usercenter_modify_usermsg;
    /**
     * Latest parsed user-info reply, replaced on each successful request.
     */
    private UserInfoBean userInfoBean;
    private LivePlayResetBean livePlayResetBean;

    /**
     * Process-wide loader instance; it has to be initialised before getUserInfo calls loadImage,
     * which onActivityCreated does before any onResume.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the returned view is attached by
        // the fragment manager.
        View view = inflater.inflate(R.layout.tab_usercenter, container, false);
        img_usercenter_head = (ImageView) view.findViewById(R.id.img_usercenter_head);
        usercenter_nickname = (TextView) view.findViewById(R.id.usercenter_nickname);
        usercenter_followCount = (TextView) view.findViewById(R.id.usercenter_followCount);
        usercenter_freezeMoney = (TextView) view.findViewById(R.id.usercenter_freezeMoney);
        usercenter_reviewlist = (LinearLayout) view.findViewById(R.id.usercenter_reviewlist);
        usercenter_buluo = (LinearLayout) view.findViewById(R.id.usercenter_buluo);
        usercenter_daoshi = (LinearLayout) view.findViewById(R.id.usercenter_daoshi);
        usercenter_theme = (LinearLayout) view.findViewById(R.id.usercenter_theme);
        usercenter_kecheng = (LinearLayout) view.findViewById(R.id.usercenter_kecheng);
        usercenter_zhongchou = (LinearLayout) view.findViewById(R.id.usercenter_zhongchou);
        usercenter_goods = (LinearLayout) view.findViewById(R.id.usercenter_goods);
        usercenter_article = (LinearLayout) view.findViewById(R.id.usercenter_article);
        usercenter_dingdan = (LinearLayout) view.findViewById(R.id.usercenter_dingdan);
        usercenter_maidan = (LinearLayout) view.findViewById(R.id.usercenter_maidan);
        usercenter_cart = (LinearLayout) view.findViewById(R.id.usercenter_cart);
        // The account row is looked up by the id usercenter_setting, so onClick has to match it
        // under that id.
        usercenter_zhanghu = (LinearLayout) view.findViewById(R.id.usercenter_setting);
        usercenter_modify_usermsg = (ImageView) view.findViewById(R.id.usercenter_modify_usermsg);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Configures the shared loader with defaults from the host activity; this must happen
        // before the first avatar load.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        usercenter_modify_usermsg.setOnClickListener(this);
        usercenter_reviewlist.setOnClickListener(this);
        usercenter_buluo.setOnClickListener(this);
        usercenter_daoshi.setOnClickListener(this);
        usercenter_theme.setOnClickListener(this);
        usercenter_kecheng.setOnClickListener(this);
        usercenter_zhongchou.setOnClickListener(this);
        usercenter_goods.setOnClickListener(this);
        usercenter_article.setOnClickListener(this);
        usercenter_dingdan.setOnClickListener(this);
        usercenter_maidan.setOnClickListener(this);
        usercenter_cart.setOnClickListener(this);
        usercenter_zhanghu.setOnClickListener(this);
        // Shows the bundled default head, passed through the rounding helper with 0 as its second
        // argument, until the real avatar arrives.
        usercenter_modify_usermsg.setImageBitmap(Utils.convertToRoundedCorner(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.prehead), 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so coming back from the login screen or from any of
        // the opened pages reloads the profile.
        checkLoginState();
    }

    private void checkLoginState() {
        // Uses static state of the host activity: it shows the rgs view and puts a check extra on
        // the activity's intent. MainActivity.instance must be set before this fragment resumes.
        MainActivity.instance.rgs.setVisibility(View.VISIBLE);
        MainActivity.instance.getIntent().putExtra("check", "four");

        // A null sign-in record means not logged in. The login screen is started without a request
        // code, so its outcome is only picked up by the next onResume.
        if (SharedPreferencesUtil.readSignin(getActivity().getApplication()) == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            getUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Posts the stored token and fills the header from the reply. It needs a non-null sign-in
     * record, which checkLoginState confirms first.
     */
    private void getUserInfo() {
        final RequestParams params = new RequestParams();
        params.put("token", SharedPreferencesUtil.readSignin(getContext()).getToken());

        AsyncHttpRequestUtils.asyncHttpPost("https://api.backend.example/mobile/userInfo", params, new AsycHttpCallBack() {
            @Override
            public void onMySuccess(String result) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and views or a Toast cannot be used, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                userInfoBean = gson.fromJson(result, UserInfoBean.class);
                // A code of 1 means success; any other code shows the server's message as a short
                // toast, and the empty-string prefix turns a null message into the text null.
                if (userInfoBean.getCode() == 1) {
                    // The whole reply is saved to preferences before any view is touched, so it is
                    // stored even if the image load fails later.
                    SharedPreferencesUtil.saveUserInfo(getActivity(), userInfoBean);
                    String urlheadicon;
                    // Builds the full avatar URL from the small-image path in the reply.
                    urlheadicon = Utils.getImgUrl(userInfoBean.getUserInfoBean_json().getMinImgPath());
                    // loadImage is used instead of displayImage because one bitmap feeds two
                    // views, each processed differently.
                    imageLoader.loadImage(urlheadicon, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The header gets a blurred copy and the avatar button a rounded copy
                            // of the same loaded bitmap.
                            img_usercenter_head.setImageBitmap(Utils.doBlur(loadedImage, 1, false));
                            usercenter_modify_usermsg.setImageBitmap(Utils.convertToRoundedCorner(loadedImage, 0));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    // Set at once, without waiting for the image load, which finishes later.
                    usercenter_nickname.setText(userInfoBean.getUserInfoBean_json().getNickName());
                } else {
                    Toast.makeText(getActivity(), "" + userInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures are ignored, and the views keep what they last showed.
            @Override
            public void onMyFail(Throwable error, String content) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case opens a screen with two extras: titleText for its title and webSiteUrl as a
        // path relative to the site. Only the profile button goes to WebViewActivity; every other
        // row goes to UserCenterTabActivity.
        switch (v.getId()) {
            case R.id.usercenter_modify_usermsg:
                Intent modifyUsermsgIntent = new Intent(getActivity(), WebViewActivity.class);
                modifyUsermsgIntent.putExtra("titleText", "我的资料");
                modifyUsermsgIntent.putExtra("webSiteUrl", "/member/info");
                startActivity(modifyUsermsgIntent);
                break;
            case R.id.usercenter_reviewlist:
                Intent reviewlistIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                reviewlistIntent.putExtra("titleText", "审核");
                reviewlistIntent.putExtra("webSiteUrl", "/member/reviewlist");
                startActivity(reviewlistIntent);
                break;
            case R.id.usercenter_buluo:
                Intent buluoIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                buluoIntent.putExtra("titleText", "我的社群");
                buluoIntent.putExtra("webSiteUrl", "/tribe/list/1");
                startActivity(buluoIntent);
                break;
            case R.id.usercenter_daoshi:
                Intent daoshiIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                daoshiIntent.putExtra("titleText", "我的导师");
                daoshiIntent.putExtra("webSiteUrl", "/member/tutor");
                startActivity(daoshiIntent);
                break;
            case R.id.usercenter_theme:
                Intent themeIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                themeIntent.putExtra("titleText", "我的主题");
                themeIntent.putExtra("webSiteUrl", "/theme/my");
                startActivity(themeIntent);
                break;
            case R.id.usercenter_kecheng:
                Intent kechengIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                kechengIntent.putExtra("titleText", "我的课程");
                kechengIntent.putExtra("webSiteUrl", "/member/useractivity");
                startActivity(kechengIntent);
                break;
            case R.id.usercenter_zhongchou:
                Intent zhongchouIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                zhongchouIntent.putExtra("titleText", "我的众筹");
                zhongchouIntent.putExtra("webSiteUrl", "/member/usercrowd");
                startActivity(zhongchouIntent);
                break;
            case R.id.usercenter_goods:
                Intent goodsIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                goodsIntent.putExtra("titleText", "我的商品");
                goodsIntent.putExtra("webSiteUrl", "/mgoods/my");
                startActivity(goodsIntent);
                break;
            case R.id.usercenter_article:
                Intent articleIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                articleIntent.putExtra("titleText", "我的文章");
                articleIntent.putExtra("webSiteUrl", "/article/my");
                startActivity(articleIntent);
                break;
            case R.id.usercenter_dingdan:
                Intent dingdanIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                dingdanIntent.putExtra("titleText", "我的订单");
                dingdanIntent.putExtra("webSiteUrl", "/order/buylist/0");
                startActivity(dingdanIntent);
                break;
            case R.id.usercenter_maidan:
                Intent maidanIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                maidanIntent.putExtra("titleText", "我的卖单");
                maidanIntent.putExtra("webSiteUrl", "/order/selllist/2");
                startActivity(maidanIntent);
                break;
            case R.id.usercenter_cart:
                Intent cartIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                cartIntent.putExtra("titleText", "购物车");
                cartIntent.putExtra("webSiteUrl", "/cart");
                startActivity(cartIntent);
                break;
            // The account row, held in the usercenter_zhanghu field.
            case R.id.usercenter_setting:
                Intent settingIntent = new Intent(getActivity(), UserCenterTabActivity.class);
                settingIntent.putExtra("titleText", "我的账户");
                settingIntent.putExtra("webSiteUrl", "/account/money");
                startActivity(settingIntent);
                break;
        }
    }
}
