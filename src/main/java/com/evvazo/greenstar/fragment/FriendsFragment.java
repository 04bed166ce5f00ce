/*
 * Shows the signed-in user's friends in a list and links them to chat and profile screens. Once
 * the activity exists, and only if a sign-in record is stored, it posts for page 1 of the friend
 * list. On success it fills the list and registers a chat user-info provider that looks users up
 * in the same friendListDatas array. The add button opens AddFriendActivity. Tapping a row opens
 * UserCenterTabActivity on that friend's member card.
 */
package com.evvazo.greenstar.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evvazo.greenstar.R;
import com.evvazo.greenstar.activity.AddFriendActivity;
import com.evvazo.greenstar.activity.UserCenterTabActivity;
import com.evvazo.greenstar.bean.FriendListBean;
import com.evvazo.greenstar.bean.FriendList_data;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.evvazo.greenstar.utils.ImageLoaderControl;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.evvazo.greenstar.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class FriendsFragment extends Fragment {

	private static final String TAG = FriendsFragment.class.getSimpleName();
	/**
	 * Shared library singleton; onActivityCreated initialises it before any row calls
	 * displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private FriendListBean friendListBean = null;
	private FriendList_data[] friendListDatas;
	private ListView listView;
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.tab_friends, container, false);
		listView = (ListView) view
				.findViewById(R.id.circle_chatother_listview);
		view.findViewById(R.id.friends_addfriend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddFriendActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before getFriendList, because building the adapter's rows calls displayImage on
		// this loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// getFriendList reads the token from this record without a null check, so it is only
		// called after this check passes.
		if (SharedPreferencesUtil.readSignin(getContext()) != null) {
			getFriendList();
		}

	}

	private void getFriendList() {
		RequestParams params = new RequestParams();
		// Only the first page is ever requested, so friends beyond it are never listed.
		params.put("page", "1");
		params.put("usertoken", SharedPreferencesUtil.readSignin(getContext()).getToken());
		AsyncHttpRequestUtils.asyncHttpPost("https://www.service.example/friend/ajaxList", params,
				new AsycHttpCallBack() {
					@Override
					public void onMySuccess(String result) {
						// The reply can arrive after the fragment is detached. The adapter needs
						// getActivity() for its inflater, so a null activity ends the callback
						// here.
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						friendListBean = gson.fromJson(result,
								FriendListBean.class);
						// On failure or empty data no adapter is set and no provider is
						// registered, so the list stays as it was.
						if (friendListBean.isSuccess()) {
							friendListDatas = friendListBean.getData();
							if (friendListDatas != null
									&& friendListDatas.length > 0) {
								listView.setAdapter(new ListViewAdapter(
										friendListDatas));

								// Resolves chat user ids ("ronsaiuser" + friend id) to friend names and avatars
								RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
									@Override
									public UserInfo getUserInfo(String userId) {
										// Stays null when no friend id matches the requested chat
										// user id.
										UserInfo res = null;
										Log.d(TAG, userId);
										for (FriendList_data friendList_data : friendListDatas) {
											// Chat ids are the friend id with the "ronsaiuser"
											// prefix; friend id 42 becomes "ronsaiuser42".
											String userIdReal = "ronsaiuser"+ friendList_data.getFriendId();
											if (userIdReal.equals(userId)) {

												res = new UserInfo(
														userId,
														friendList_data.getNickName(),
														Uri.parse(Utils
																.getImgUrl(friendList_data
																		.getHeadImg())));
												break;
											}
										}
										return res;
									}
								}, true);
							}

						}
					}

					// Network failures are ignored and the list is left unchanged.
					@Override
					public void onMyFail(Throwable error, String content) {

					}
				});
	}

	/**
	 * Inflates and binds every row once, in the constructor. getView hands back these prebuilt
	 * views and ignores convertView, so the row count is the array length.
	 */
	public class ListViewAdapter extends BaseAdapter{

		View[] itemViews;

		public ListViewAdapter(FriendList_data[] items){

			itemViews = new View[items.length];
			for(int i=0;i<itemViews.length;i++){

				itemViews[i] = makeItemView(
						items[i]
								);
			}
		}

		public int getCount(){
			return itemViews.length;
		}

		public View getItem(int position){
			return itemViews[position];
		}

		public long getItemId(int position){
			return position;
		}

		private View makeItemView(FriendList_data item){

			LayoutInflater inflater = (LayoutInflater)getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View itemView = inflater.inflate(R.layout.listview_item_friends, null);

			TextView title = (TextView)itemView.findViewById(R.id.itemTitle);
			String remarkName;
			remarkName = item.getRemark();
			// A non-empty remark wins; a remark that is null or "" falls back to the nickname.
			if (remarkName==null||"".equals(remarkName)) {
				remarkName = item.getNickName();
			}
			title.setText(remarkName);
			ImageView image = (ImageView) itemView.findViewById(R.id.itemImage);
			// Avatar paths go through Utils.getImgUrl, the same conversion the chat user-info
			// provider uses.
			String urlheadicon = Utils.getImgUrl(item.getHeadImg());
			imageLoader.displayImage(urlheadicon,image,ImageLoaderControl.options);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent friendMsgIntent = new Intent(getActivity(), UserCenterTabActivity.class);
					// The profile screen gets a path built from the friend id; friend id 42 gives
					// "/member/card/42".
					friendMsgIntent.putExtra("webSiteUrl", "/member/card/"+item.getFriendId());
					startActivity(friendMsgIntent);
				}
			});
			return itemView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			return itemViews[position];
		}

	}

}
