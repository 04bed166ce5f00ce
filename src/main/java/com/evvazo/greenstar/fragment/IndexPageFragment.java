/*
 * Hosts the home tab: a WebView that opens the site's recommend page and gives the page a
 * JavaScript bridge named "RSApp". Through the bridge the page can pick and upload a photo, open a
 * private chat, pay with Alipay, share, open login, and show or hide the main bottom navigation.
 * Bridge methods run on a WebView thread, so view work is posted to mHandler or to
 * MainActivity.instance.runOnUiThread. A payment goes from pay() through aliPay(), which fetches
 * and signs the order, to pay(String), which runs PayTask on a new thread. Its SDK_PAY_FLAG
 * message shows a toast and loads a page chosen from bsType. An upload goes from chooseImage
 * through PhotoPickListener, TO_UPLOAD_FILE, toUploadFile and the UploadUtil callbacks to a
 * returnUploadImageResult JavaScript call, while three tab views swap child fragments and slide an
 * indicator line.
 */
package com.evvazo.greenstar.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.evvazo.greenstar.R;
import com.evvazo.greenstar.activity.LoginActivity;
import com.evvazo.greenstar.app.MainActivity;
import com.evvazo.greenstar.bean.LoginBean;
import com.evvazo.greenstar.bean.PayResult;
import com.evvazo.greenstar.bean.ShareBean;
import com.evvazo.greenstar.utils.AliUtils;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.evvazo.greenstar.utils.PhotoPickUtil;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.evvazo.greenstar.utils.UploadUtil;
import com.evvazo.greenstar.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */
public class IndexPageFragment extends Fragment implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    /**
     * Child fragments are created lazily in setSubFragment and kept here, so later taps on the
     * same tab reuse the same instance instead of building a new one.
     */
    private Fragment subFragment1;
    private Fragment subFragment2;
    private Fragment subFragment3;
    @SuppressWarnings("unused")
    private Button livePlayBtn;

    /**
     * One third of the screen width in pixels, set in onCreateView; setmTabline multiplies it by
     * the tab index to place the indicator line.
     */
    private int mScreen1_3;
    private ImageView mTabline;

    private static final String TAG = "IndexPageFragment";

    /**
     * 拍照图片
     */
    PhotoPickUtil photoPickUtil;
    public final static int TO_SELECT_PHOTO = 3;

    // 微信支付
    private IWXAPI api;

    // 支付宝支付
    private static final int SDK_PAY_FLAG = 6;

    // 上传文件
    protected static final int TO_UPLOAD_FILE = 1;
    /**
     * All the message codes below and TO_UPLOAD_FILE share one switch in mHandler, so each value
     * must stay distinct from the others.
     */
    protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
    /**
     * Created and shown in toUploadFile and dismissed in onUploadDone, so an upload callback needs
     * toUploadFile to have run first.
     */
    private ProgressDialog progressDialog;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    /**
     * Path of the last picked photo: PhotoPickListener sets it just before posting TO_UPLOAD_FILE,
     * and toUploadFile reads it.
     */
    private String picPath = null;

    private static final int TO_SHARE = 7;

    /**
     * Both helpers use webView, which exists only after onCreateView has run.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    private WebView webView = null;

    private TextView index_title;

    /**
     * Static, so the business type from the last bridge pay call is kept across instances; the
     * SDK_PAY_FLAG case reads it to choose the page to open after payment.
     */
    private static String bsType;

    private LinearLayout goback = null;

    /**
     * The Handler is bound to the thread that builds the fragment, normally the main thread, so
     * each case may touch views even when a bridge or worker thread sent the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_UPLOAD_FILE:
                    // 上传文件
                    toUploadFile();
                    break;
                // Upload progress messages arrive here but cause no action.
                case UPLOAD_INIT_PROCESS:
                    break;
                case UPLOAD_IN_PROCESS:
                    break;
                case UPLOAD_FILE_DONE:

                    // The message must contain '{'. Example: OK{"list":"[1,2]"} is cut to
                    // {"list":"[1,2]"}, and dropping the quotes around the brackets gives
                    // {"list":[1,2]}.
                    String oRes = msg.obj.toString();
                    String res2 = oRes.substring(oRes.indexOf("{"));
                    String res3 = res2.replace("\"[", "[").replace("]\"", "]");
                    // The JSON text goes inside single quotes, so the page receives it as one
                    // string argument.
                    IndexPageFragment.this.webView.loadUrl("javascript:returnUploadImageResult('" + res3 + "')");

                    break;
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string that PayTask.pay returned on the payment thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.i(TAG, payResult.toString());
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                    }
                    else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getActivity(), getString(R.string.pay_ing), Toast.LENGTH_SHORT).show();
                    }
                    else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(getActivity(), getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
                    }
                    else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(getActivity(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // 其他状态码按网络连接错误提示
                        Toast.makeText(getActivity(), getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
                    }

                    // The redirect comes from the static bsType: "0" opens the order list, "1" the
                    // user crowd page and "2" the user activity page. Any other value leaves url
                    // null, and null is passed on as is.
                    String url = null;
                    if ("0".equals(bsType)) {
                        url = "/order/orderlist/1";
                    }
                    else if ("1".equals(bsType)) {
                        url = "/member/usercrowd";
                    }
                    else if ("2".equals(bsType)) {
                        url = "/member/useractivity";
                    }

                    // Runs whatever the payment status was, so the page always moves on after a
                    // payment attempt.
                    IndexPageFragment.this.webView.loadUrl(Utils.getSiteUrl(getActivity(), url));

                    break;
                }

                case TO_SHARE:

                    String share = (String) msg.obj;

                    Gson gson = new Gson();
                    // msg.obj is the JSON string that the page gave to the bridge share() method.
                    ShareBean shareBean = gson.fromJson(share, ShareBean.class);

                    UMImage image = null;

                    // When the JSON has no img value, the launcher icon drawable is used as the
                    // share image.
                    if (TextUtils.isEmpty(shareBean.getImg())) {
                        image = new UMImage(getActivity(), R.drawable.ic_launcher);
                    }
                    else {
                        image = new UMImage(getActivity(), shareBean.getImg());
                    }
                    // The share panel lists only the two WeChat targets, and the outcome is
                    // reported to umShareListener.
                    new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(shareBean.getContent()).withTargetUrl(shareBean.getUrl())
                            .withTitle(shareBean.getTitle()).withMedia(image).setCallback(umShareListener)
                            .open();

                    ProgressDialog progress = new ProgressDialog(getActivity());
                    progress.setMessage(getString(R.string.umeng_socialize_text_waitting));
                    // The waiting dialog is handed to the Umeng Config so the share SDK can show
                    // it.
                    Config.dialog = progress;

                    break;

            }
        }
    };

    /**
     * Shows a toast for each share outcome: success, failure or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    public static Fragment newInstance() {
        return new IndexPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are looked up here; loading and the WebView setup wait until
        // onActivityCreated.
        View view = inflater.inflate(R.layout.tab_indexpage, container, false);
        webView = (WebView) view.findViewById(R.id.indexpage_webview);

        index_title = (TextView) view.findViewById(R.id.index_title);

        goback = (LinearLayout) view.findViewById(R.id.index_goback);

        view.findViewById(R.id.index_lin_sub1).setOnClickListener(this);
        view.findViewById(R.id.index_lin_sub2).setOnClickListener(this);
        view.findViewById(R.id.index_lin_sub3).setOnClickListener(this);
        mTabline = (ImageView) view.findViewById(R.id.index_tabline);
        // Example: a 1080-pixel-wide screen gives 360, so tab index 2 puts the line at a left
        // margin of 720.
        mScreen1_3 = getResources().getDisplayMetrics().widthPixels / 3;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back control starts hidden because the first page loaded is the recommend page,
        // which onPageFinished treats as a root page.
        goback.setVisibility(View.INVISIBLE);

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After going back, if no history is left, the back control is hidden and the
                // bottom navigation is shown again.
                webView.goBack();
                if (!webView.canGoBack()) {
                    goback.setVisibility(View.INVISIBLE);
                    MainActivity.instance.rgs.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs after the activity exists, so the getActivity() call that builds the start URL is
        // not null.
        loadWebView();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @SuppressLint("JavascriptInterface")
    private void loadWebView() {

        // JavaScript must be enabled, or the page could not call the RSApp bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Each public @JavascriptInterface method on this object can be called from page script as
        // RSApp.name(...).
        webView.addJavascriptInterface(new Object() {

            /**
             * html 调用 chooseImage
             * 
             * @param config
             */
            @JavascriptInterface
            public void chooseImage(Object config) {
                // A new picker is made on each call and kept in the field, so onActivityResult can
                // pass the camera or gallery result back to it.
                photoPickUtil = new PhotoPickUtil(getActivity(), IndexPageFragment.this, new PhotoPickListener());
                photoPickUtil.doPickPhotoAction();
            }

            /**
             * html 调用 聊天
             * 
             * @param memberId
             * @param nickName
             */
            @JavascriptInterface
            public void chat(String memberId, String nickName) {
                // Chat starts only when the RongIM instance exists; the member id is given a fixed
                // prefix to form the target id.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(getActivity(), "ronsaiuser" + memberId, nickName);
                }
            }

            /**
             * html 调用 支付相关
             * 
             * @param bstype
             *            : 商城：0, 众筹：1, 活动：2
             * @param paygate
             *            : 微信：1, 支付宝：2
             * @param orderId
             */
            @JavascriptInterface
            public void pay(String bstype, String paygate, String orderId) {
                Log.i(TAG, "bstype = " + bstype + "\npaygate = " + paygate + "\norderId = " + orderId);

                // Saved before the login check so the SDK_PAY_FLAG case can choose its redirect
                // page.
                bsType = bstype;

                LoginBean loginBean = SharedPreferencesUtil.readSignin(getActivity());
                if (loginBean != null) {
                    // Only paygate "2" starts aliPay; any other value, including "1", does nothing
                    // here.
                    if ("2".equals(paygate)) {
                        aliPay(bstype, orderId, loginBean.getToken());
                    }
                }
                else {
                    Log.i("dev", "loginBean == null");
                }
            }

            /**
             * 根据页面隐藏或显示导航
             * 
             * @param i
             *            0：隐藏，1显示
             */
            @JavascriptInterface
            public void showfooter(final int i) {
                // The bridge call runs on a WebView thread, so the visibility change is posted to
                // the UI thread; values other than 0 and 1 are ignored.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (i == 1) {
                            MainActivity.instance.rgs.setVisibility(View.VISIBLE);
                        }
                        else if (i == 0) {
                            MainActivity.instance.rgs.setVisibility(View.GONE);
                        }
                    }
                });
            }

            /**
             * html 调用 分享
             * 
             * @param share
             *            分享内容的 JSON
             */
            @JavascriptInterface
            public void share(String share) {
                // The JSON is handed to mHandler so the share panel and dialog are built on the
                // main thread.
                Message msg = Message.obtain();
                msg.what = TO_SHARE;
                msg.obj = share;
                mHandler.sendMessage(msg);
            }

            /**
             * 根据页面调用参数打开不同的页面
             * 
             * @param name
             */
            @JavascriptInterface
            public void open(String name) {
                // "login" is the only name handled; any other name does nothing.
                if ("login".equals(name)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }

            @JavascriptInterface
            public void live(String type, String liveId) {
            }
        }, "RSApp");

        webView.setWebViewClient(new MyWebViewClient());

        // Keeps the title bar in step with the page title as soon as the page reports it.
        WebChromeClient wvcc = new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                index_title.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);

        webView.loadUrl(Utils.getSiteUrl(getActivity(), "/index/recommend"));
    }

    private final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs under the site host stay in the WebView, and others go to the system through
            // ACTION_VIEW. Returning true stops the WebView from loading the URL itself, which is
            // why the in-site branch calls loadUrl.
            if (url.startsWith(getUrl("/"))) {
                view.loadUrl(url);
            }
            else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            index_title.setText(webView.getTitle());

            // Root pages show the bottom navigation and hide back. Because contains is used, any
            // URL with SITE_HOST + "/index" in it matches, which also covers "/index/recommend".
            if (url.contains(getUrl("/index")) || (url.contains(getUrl("/ranking")))
                    || (url.contains(getUrl("/index/recommend")))) {
                goback.setVisibility(View.INVISIBLE);
                MainActivity.instance.rgs.setVisibility(View.VISIBLE);
            }
            else {
                goback.setVisibility(View.VISIBLE);
                MainActivity.instance.rgs.setVisibility(View.GONE);
            }

            // These detail and checkout pages hide the navigation even if the check above showed
            // it, so this check must stay after that one.
            if (url.contains("mall/index") || url.contains("activity/detail") || url.contains("mgoods/detail")
                    || url.contains("article/detail") || url.contains("theme/detail")
                    || url.contains("mgoods/confirm") || url.contains("crowdfund/detail")) {
                MainActivity.instance.rgs.setVisibility(View.GONE);
            }

            Log.i(TAG, "title = " + webView.getTitle());

            super.onPageFinished(view, url);
        }

    }

    /**
     * 调起微信支付
     */
    private void weixinPay() {
        // 产生一个订单
        String url = "http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
        // Fetches prepay fields with a GET request; when the reply JSON has no "retcode", it
        // builds a PayReq from them and sends it through api.
        Toast.makeText(getActivity(), "获取订单中...", Toast.LENGTH_SHORT).show();
        // 生成prepayid，发送给微信
        api = WXAPIFactory.createWXAPI(getActivity(), "");
        AsyncHttpRequestUtils.asyncHttpGet(url, new AsycHttpCallBack() {

            @Override
            public void onMySuccess(String result) {
                try {
                    Log.e("devuser", result);
                    JSONObject json = new JSONObject(result);
                    // A reply that has "retcode" is treated as a server error. A missing field
                    // throws a JSONException, which the catch below turns into a toast.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        Toast.makeText(getActivity(), "正常调起支付", Toast.LENGTH_SHORT).show();
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        api.sendReq(req);
                    }
                    else {
                        Toast.makeText(getActivity(), "服务器请求错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMyFail(Throwable e, String msg) {
            }
        });
    }

    /**
     * 调起支付宝支付
     */
    private void aliPay(final String bstype, String orderId, String usertoken) {
        // 将收到的token和orderid传到商城
        // 调起支付宝
        RequestParams params = new RequestParams();
        // The order id and the user token read from preferences are posted to the order detail
        // endpoint.
        params.put("orderId", orderId);
        params.put("usertoken", usertoken);

        // bstype "0" uses /order/ajaxdetail, and "1" or "2" use /tradeorder/ajaxdetail. Any other
        // value leaves url null, which getUrl turns into SITE_HOST followed by the text "null".
        String url = null;
        if ("0".equals(bstype)) {
            url = "/order/ajaxdetail";
        }
        else if ("1".equals(bstype) || "2".equals(bstype)) {
            url = "/tradeorder/ajaxdetail";
        }

        AsyncHttpRequestUtils.asyncHttpPost(getUrl(url), params, new AsycHttpCallBack() {

            @Override
            public void onMySuccess(String result) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids using a null context.
                if (getActivity() == null) {
                    return;
                }
                Log.i(TAG, "result = " + result);

                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");

                    String orderNo = null;
                    String totalAmout = null;
                    String title = null;
                    // Shop orders read totalAmout and use a fixed title, while crowd and activity
                    // orders read totalFee and their own title.
                    if ("0".equals(bstype)) {
                        orderNo = data.getString("orderNo");
                        totalAmout = data.getString("totalAmout");
                        title = "商品";

                    }
                    else if ("1".equals(bstype) || "2".equals(bstype)) {
                        orderNo = data.getString("orderNo");
                        totalAmout = data.getString("totalFee");
                        title = data.getString("title");
                    }

                    // For an unknown bstype, all three values stay null and are passed to AliUtils
                    // as they are.
                    String orderInfo = AliUtils.getOrderInfo(title, "该商品的详细描述", totalAmout, orderNo);

                    // Only the signature is URL-encoded; the order info is added as it is.
                    String sign = AliUtils.sign(orderInfo);
                    try {
                        /**
                         * 仅需对sign 做URL编码
                         */
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    /**
                     * 完整的符合支付宝参数规范的订单信息
                     */
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AliUtils.getSignType();

                    pay(payInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing "data" object or field ends here with the pay failure toast, and
                    // no payment starts.
                    Toast.makeText(getActivity(), getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMyFail(Throwable e, String msg) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private void pay(final String orderInfo) {
        // PayTask.pay blocks until the user finishes, so it runs on a new thread, and its result
        // comes back to mHandler as SDK_PAY_FLAG.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Joins the site host with a path, for example getUrl("/index") for the root page checks in
     * onPageFinished.
     */
    private String getUrl(String type) {
        return Utils.SITE_HOST + type;
    }

    @Override
    public void onClick(View v) {
        // Each tab view swaps in its child fragment and moves the indicator line to the same
        // index.
        switch (v.getId()) {
            case R.id.index_lin_sub1:
                setSubFragment(0);
                setmTabline(0);
                break;
            case R.id.index_lin_sub2:
                setSubFragment(1);
                setmTabline(1);
                break;
            case R.id.index_lin_sub3:
                setSubFragment(2);
                setmTabline(2);
                break;
            default:
                break;
        }

    }

    /**
     * 当移动孩子fragment时改变tabline位置
     * 
     * @param i
     *            从0开始
     */
    public void setmTabline(int i) {
        // The cast needs mTabline's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
        lp.leftMargin = mScreen1_3 * i;
        mTabline.setLayoutParams(lp);

    }

    public void setSubFragment(int i) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each index reuses its cached fragment, and replace swaps out whatever id_content_index
        // holds. For an index outside 0 to 2, the transaction is begun but never committed.
        if (i == 0) {
            subFragment1 = subFragment1 != null ? subFragment1 : new ZuixinFragment();
            transaction.replace(R.id.id_content_index, subFragment1);
            transaction.commit();
        }
        else if (1 == i) {
            subFragment2 = subFragment2 != null ? subFragment2 : new RankingFragment();
            transaction.replace(R.id.id_content_index, subFragment2);
            transaction.commit();
        }
        else if (2 == i) {
            subFragment3 = subFragment3 != null ? subFragment3 : new RecommendFragment();
            transaction.replace(R.id.id_content_index, subFragment3);
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to photoPickUtil, which is set only once chooseImage has run; a result
        // before that would throw a NullPointerException.
        photoPickUtil.pickResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    class PhotoPickListener implements PhotoPickUtil.OnPhotoPickedlistener {

        @Override
        public void photoPicked(String path, Bitmap bmp) {

            // The path is stored before posting, so toUploadFile reads this photo on the main
            // thread.
            picPath = path;
            mHandler.sendEmptyMessage(TO_UPLOAD_FILE);

        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // The dialog is dismissed and then the result is posted, so the handler gets the response
        // text as msg.obj.
        progressDialog.dismiss();
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    /**
     * 上传服务器具体实现方法
     */
    private void toUploadFile() {

        // Shows a progress dialog, then uploads the file at picPath with the form field "imgFile"
        // and a fixed orderId parameter; this fragment listens for the upload status.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.uploading_files));
        progressDialog.show();

        String fileKey = "imgFile";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", "11111");

        uploadUtil.uploadFile(picPath, fileKey, "http://www.shop.example/upload/batchUpload", params);
    }

    /**
     * Progress and init callbacks only post their sizes to mHandler, where those cases do nothing.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        mHandler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        mHandler.sendMessage(msg);
    }
}
