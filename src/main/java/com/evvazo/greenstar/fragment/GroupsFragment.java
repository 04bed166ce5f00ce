/*
 * Lists tribes (groups) and lets the user join one and open its group chat. The image loader is
 * set up in onActivityCreated, which runs before onResume. Each onResume with a stored sign-in
 * posts an empty request for the tribe list and, on success, installs a fresh adapter. Tapping a
 * row posts a join request with the tribe id and user token. Only a successful reply opens the
 * group chat, whose id is "tribe" plus the tribe id.
 */
package com.evvazo.greenstar.fragment;

import android.content.Context;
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
import com.evvazo.greenstar.bean.GroupListBean;
import com.evvazo.greenstar.bean.GroupListBean_json;
import com.evvazo.greenstar.bean.SeccessBean;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.evvazo.greenstar.utils.ImageLoaderControl;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;

public class GroupsFragment extends Fragment {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private GroupListBean groupListBean = null;
	private GroupListBean_json[] groupListDatas;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_groups,
				container, false);
		listView = (ListView) view
				.findViewById(R.id.circle_group_listview);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before onResume, so the loader is ready before any row displays an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume. Each non-empty reply replaces the adapter, and so rebuilds
		// every row view.
		if (SharedPreferencesUtil.readSignin(getActivity().getApplication())!=null) {
			getGroupsMsgList();
		}

	}

	private void getGroupsMsgList(){
		// Sent with no parameters, so no page number or user token goes with the list request.
		RequestParams params = new RequestParams();
		AsyncHttpRequestUtils.asyncHttpPost("http://www.service.example/tribe/ajaxList", params,
				new AsycHttpCallBack() {
					@Override
					public void onMySuccess(String result) {
						// Skips a reply that arrives after the fragment is detached, since
						// makeItemView needs getActivity().
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						groupListBean = gson.fromJson(result,
								GroupListBean.class);
						// A failed or empty reply leaves the previous adapter, if any, in place.
						if (groupListBean.isSuccess()) {
							groupListDatas = groupListBean.getList();
							if (groupListDatas != null
									&& groupListDatas.length > 0) {
								listView.setAdapter(new ListViewAdapter(
										groupListDatas));
							}
						}
					}

					@Override
					public void onMyFail(Throwable throwable, String result) {

					}
				});

	}


	/**
	 * Like the friends adapter, builds all row views in the constructor and ignores view recycling
	 * in getView.
	 */
	public class ListViewAdapter extends BaseAdapter {
		View[] itemViews;
		public ListViewAdapter(GroupListBean_json[] items) {
			itemViews = new View[items.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(items[i]);
			}
		}
		@Override
		public int getCount(){
			return itemViews.length;
		}

		@Override
		public View getItem(int position){
			return itemViews[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(final GroupListBean_json item) {


			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.listview_item_group, null);
			TextView tribeName = (TextView) itemView
					.findViewById(R.id.group_list_tribeName);
			TextView brief = (TextView) itemView
					.findViewById(R.id.group_list_brief);
			TextView dirName = (TextView) itemView
					.findViewById(R.id.circle_group_list_dir_text);
			TextView memberCount = (TextView) itemView
					.findViewById(R.id.circle_group_list_member_count);
			TextView colCount = (TextView) itemView
					.findViewById(R.id.circle_group_list_col_count);

			tribeName.setText(item.getTribeName());
			brief.setText(item.getBrief());
			final ImageView image = (ImageView) itemView
					.findViewById(R.id.itemImage_group);
			// The image value is passed to the loader as is, with no Utils.getImgUrl conversion.
			final String urlheadicon = item.getImg();
			imageLoader.displayImage(urlheadicon, image,
					ImageLoaderControl.options);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Join the tribe on the server, then open its group chat
					RequestParams params = new RequestParams();
					params.put("type", "tribe");
					params.put("id", item.getId()+"");
					// Assumes a stored sign-in, since the list is only loaded when one exists.
					params.put("usertoken", SharedPreferencesUtil.readSignin(getContext()).getToken());
					AsyncHttpRequestUtils.asyncHttpPost("https://www.service.example/chat/joingroup", params, new AsycHttpCallBack() {

						@Override
						public void onMySuccess(String result) {
							if (getActivity() == null) {
								return;
							}
							Gson gson = new Gson();
							SeccessBean sec = gson.fromJson(result, SeccessBean.class);
							if (sec.isSuccess()) {
								// Chat ids carry a "tribe" prefix, so tribe id 7 opens chat
								// "tribe7", titled with the tribe name.
								RongIM.getInstance().startGroupChat(getActivity(), "tribe"+item.getId(), item.getTribeName());
							}else {
								// A refused join only writes a log entry; the user gets no message
								// and no chat opens.
								Log.e("erro", "加入社群失败！");
							}
						}

						// Network failures on join are ignored, so the tap simply has no visible
						// effect.
						@Override
						public void onMyFail(Throwable throwable, String result) {
						}
					});
				}
			});

			return itemView;
		}
		/**
		 * Returns the row built in the constructor for this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			return itemViews[position];
		}

	}


}
