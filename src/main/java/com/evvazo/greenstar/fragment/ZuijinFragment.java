/*
 * Shows the signed-in user's recent messages and supplies the senders' details to the RongIM chat
 * client. On each resume with a stored sign-in, it posts page 1 with a page size of 20 and the
 * token, builds a list adapter from the returned records, and collects one Friend per record.
 * getUserInfo later searches those Friends when RongIM asks for a user's name and portrait.
 * Tapping a row either shows a system message with an option to post an add-friend request, or
 * opens a private chat. Times appear as hours and minutes for today, with month and day added
 * otherwise.
 */
package com.evvazo.greenstar.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evvazo.greenstar.R;
import com.evvazo.greenstar.bean.AddFriendBean;
import com.evvazo.greenstar.bean.Friend;
import com.evvazo.greenstar.bean.ZuijinListBean;
import com.evvazo.greenstar.bean.ZuijinList_data;
import com.evvazo.greenstar.listener.MySendMessageListener;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.evvazo.greenstar.utils.ImageLoaderControl;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.evvazo.greenstar.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the RongIM.UserInfoProvider, so chat screens resolve display names and portraits from
 * the loaded list.
 */
public class ZuijinFragment extends Fragment implements RongIM.UserInfoProvider {

    /**
     * Friends built from the latest non-empty reply; read by getUserInfo.
     */
    private List<Friend> userIdList;
    private ZuijinListBean zuijinListBean;
    private AddFriendBean addFriendBean;
    /**
     * Records from the latest reply; the adapter builds and keeps its own views from them.
     */
    private ZuijinList_data[] zuijinListDatas;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_zuijin, container, false);
        listView = (ListView) view.findViewById(R.id.circle_zuijin_listview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests only when a sign-in record exists; otherwise the list keeps whatever it showed.
        if (SharedPreferencesUtil.readSignin(getActivity().getApplication()) != null) {
            getRecentMsgList();
        }
    }

    private void getRecentMsgList() {
        Log.i("devlog", "ZuijinFragment loading recent messages");
        RequestParams params = new RequestParams();
        // Always page 1 with 20 items, so only the newest 20 records are fetched.
        params.put("pagestr", "1");
        params.put("pageSizestr", "20");
        params.put("usertoken", SharedPreferencesUtil.readSignin(getContext()).getToken());
        AsyncHttpRequestUtils.asyncHttpPost("https://api.backend.example/chat/recentmsg", params, new AsycHttpCallBack() {
            @Override
            public void onMySuccess(String result) {
                // Drops replies that arrive after the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                zuijinListBean = gson.fromJson(result, ZuijinListBean.class);
                if (zuijinListBean.isSuccess()) {
                    zuijinListDatas = zuijinListBean.getData();
                    // A null or empty array leaves the previous adapter and friend list in place.
                    if (zuijinListDatas != null && zuijinListDatas.length > 0) {
                        listView.setAdapter(new ListViewAdapter(zuijinListDatas));
                        userIdList = new ArrayList<Friend>();
                        for (ZuijinList_data data : zuijinListDatas) {
                            // The RongIM id is the prefix ronsaiuser followed by the sender's
                            // member id (sender 42 gives ronsaiuser42), paired with the sender
                            // name and the full avatar URL.
                            userIdList.add(new Friend("ronsaiuser" + data.getFromMemberId(), data.getFromMemberName(), Utils.getImgUrl(data.getFromMemberHeadimg())));
                        }
                        // Registered only after userIdList is filled; the true flag asks RongIM to
                        // cache the info it gets back.
                        RongIM.setUserInfoProvider(ZuijinFragment.this, true);
                    }
                }
            }

            // Failures are ignored.
            @Override
            public void onMyFail(Throwable error, String content) {

            }
        });
    }

    @Override
    public UserInfo getUserInfo(String userId) {

        for (Friend user : userIdList) {
            if (user.getUserId().equals(userId)) {
                return new UserInfo(user.getUserId(), user.getUserName(), Uri.parse(user.getPortraitUri()));
            }
        }
        Log.e("MainActivity", "UserId is ：" + userId);
        return null;
    }

    /**
     * Builds every row view up front in the constructor instead of recycling them; getView returns
     * the prebuilt view for a position.
     */
    public class ListViewAdapter extends BaseAdapter {

        // 每条数据对应的item视图
        View[] itemViews;

        // 实例化一下
        public ListViewAdapter(ZuijinList_data[] items) {

            // One view per record, in order, so position i shows items[i].
            itemViews = new View[items.length];
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i] = makeItemView(items[i]);
            }
        }

        public int getCount() {
            return itemViews.length;
        }

        // 获得某一位置的数据
        @Override
        public View getItem(int position) {
            return itemViews[position];
        }

        // 获得唯一标识
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        // 绘制Item的函数
        private View makeItemView(final ZuijinList_data item) {

            // 使用View的对象itemView与R.layout.listview_item_zuijin关联
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the ListView adds it once getView returns it.
            View itemView = inflater.inflate(R.layout.listview_item_zuijin, null);

            // 通过findViewById()方法实例R.layout.listview_item_zuijin内各组件
            final TextView title = (TextView) itemView
                    .findViewById(R.id.itemTitle_zuijin);
            title.setText(item.getFromMemberName());
            TextView time = (TextView) itemView.findViewById(R.id.listview_zuijin_time);
            // formatTime gives empty text for a zero time.
            time.setText("" + formatTime(item.getCreateDate()));
            TextView text = (TextView) itemView.findViewById(R.id.itemDetail_zuijin);
            text.setText(item.getContent());
            ImageView image = (ImageView) itemView.findViewById(R.id.itemImage_zuijin);
            String urlheadicon = Utils.getImgUrl(item.getFromMemberHeadimg());

            // Model 1 marks a system message: it shows a fixed icon instead of the sender's
            // avatar, and tapping it opens a dialog instead of a chat.
            if (item.getModel() == 1) {
                image.setImageResource(R.drawable.icon_circle_system_msg);
            } else {
                imageLoader.displayImage(urlheadicon, image, ImageLoaderControl.options);
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.getModel() == 1) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("系统提示")
                                .setMessage(item.getContent())
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                RequestParams params = new RequestParams();
                                                // Confirming posts the record's jsonData as
                                                // friendId. The reply's message is shown in a dialog
                                                // whether or not it reports success.
                                                params.put("friendId", item.getJsonData());
                                                AsyncHttpRequestUtils.asyncHttpPost("http://api.backend.example/friend/addFriend", params, new AsycHttpCallBack() {
                                                    @Override
                                                    public void onMySuccess(String result) {
                                                        // Skips the dialog once detached, since building it
                                                        // needs an activity.
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        Gson gson = new Gson();
                                                        addFriendBean = gson.fromJson(result, AddFriendBean.class);
                                                        if (addFriendBean.isSuccess()) {
                                                            new AlertDialog.Builder(getActivity())
                                                                    .setTitle("提示")
                                                                    .setMessage(addFriendBean.getMsg())
                                                                    .setPositiveButton("确定",
                                                                            null)
                                                                    .show();
                                                        } else {
                                                            new AlertDialog.Builder(getActivity())
                                                                    .setTitle("提示")
                                                                    .setMessage(addFriendBean.getMsg())
                                                                    .setPositiveButton("确定",
                                                                            null)
                                                                    .show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onMyFail(Throwable error, String content) {
                                                        // The network-error toast is shown only while
                                                        // attached.
                                                        if (getActivity() != null) {
                                                            Toast.makeText(getActivity(), getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            }
                                        })
                                .setNegativeButton("返回",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Cancelling only writes a log line.
                                                Log.i("alertdialog", " 请保存数据！");
                                            }
                                        }).show();
                    } else {
                        // The chat is started only when the RongIM client instance exists. The
                        // target is ronsaiuser plus the record's friend id.
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(getActivity(), "ronsaiuser" + item.getFriendId(), item.getFromMemberName());
                            // Sets a send listener carrying the token, the sender's member id as a
                            // string and the recipient's member id.
                            RongIM.getInstance().setSendMessageListener(new MySendMessageListener(SharedPreferencesUtil.readSignin(getContext()).getToken(), item.getFromMemberId() + "", item.getToMemberId()));
                        }
                    }
                }
            });

            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Returns the view built in the constructor; convertView is not used.
            return itemViews[position];
        }
    }

    /**
     * Turns epoch milliseconds into text in the device's default time zone. Zero means no time and
     * gives empty text; a time earlier today gives e.g. 09:05, and one on another day gives the
     * MM-dd pattern followed by 09:05.
     */
    private String formatTime(long createTime) {
        String time = "";
        if (createTime == 0) {
            return time;
        }
        SimpleDateFormat dateFormat;
        if (isToday(createTime)) {
            dateFormat = new SimpleDateFormat("HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        }
        time = dateFormat.format(new Date(createTime));

        return time;
    }

    /**
     * Counts as today when now and the given time format to the same yyyy-MM-dd string in the
     * default time zone, so 23:59 and 00:01 on consecutive days differ.
     */
    private boolean isToday(long time) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String now = dateFormat.format(date);
        String createTime = dateFormat.format(new Date(time));

        return now.equals(createTime);
    }

}
