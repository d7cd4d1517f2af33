/*
 * Shows a tree of users kept in the app-wide Application.userList and userMap, indenting each row
 * by its level. When those are empty on create, it loads the logged-in user's subtree with
 * GetUserDevices and makes that user the selected one. onResult turns the returned users into
 * UserNode entries, working out each level from the parent's entry in userMap. It then splices
 * them into userList in place of the entry whose user id matches the first returned user. Item
 * clicks and long clicks go to separate listener classes.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.model.UserNode;
import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList extends Activity implements View.OnClickListener, SoapRequest.ResultListener {				

	private ListView listView;
	UserAdapter adapter;
	private List<UserNode> devices = new ArrayList<UserNode>();	
	Handler handler = new UserListRefreshHandler(this);
		
	private final int zeroValue = 0;
	private final int oneValue = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_list);

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_rigth).setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.lv);
		adapter = new UserAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new UserListItemClickListener(this));
		listView.setOnItemLongClickListener(new UserListItemLongClickListener(this));

		// Loads only when the shared tree is missing or empty, so coming back to this screen keeps
		// the existing tree and its expanded marks.
		if (Application.userMap == null || Application.userMap.size() == 0
				|| Application.userList == null || Application.userList.size() == 0) {
			loadDevices(DebugConfig.getInstance(UserList.this).getLoginUserId());
			DebugConfig.getInstance(UserList.this).setUserId(DebugConfig.getInstance(UserList.this).getLoginUserId());
		}
	}	

	/**
	 * Removes the entries nested below the entry at parentIndex.
	 */
	final void removeChildren(int parentIndex) {
		// The children of a parent are the entries that follow it with a greater level; removal
		// stops at the first entry at the parent's level or above. i-- keeps the index on the
		// entry that shifted into place: for levels 0,1,2,1,0 with the parent at index 0, indexes
		// 1 to 3 go and the last 0 stays.
		for (int i = parentIndex + 1; i < Application.userList.size()
				&& Application.userList.get(i).level > Application.userList.get(parentIndex).level; i++) {
			Application.userList.remove(i);
			i--;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		}
	}

	/**
	 * Request id 0 sends the reply to the list-building branch of onResult.
	 */
	final void loadDevices(int userID) {
		SoapRequest request = new SoapRequest(this, 0, (String) getResources()
				.getText(R.string.loading), "GetUserDevices");

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("UserID", userID);

		request.addListener(this);
		request.executeAsync(params);
	}

	@Override
	public void onResult(String methodName, int requestId, String data) {
		JSONObject json;
		try {
			json = new JSONObject(data);
			if (requestId == 0) {
				// Only state 0 with userState 0 is handled; any other reply leaves the tree
				// unchanged.
				if (json.getInt("state") == 0) {
					if (json.getInt("userState") == 0) {
						List<UserNode> userList = new ArrayList<UserNode>();
						JSONArray jsArray = json.getJSONArray("userList");
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject jsonObj = jsArray.getJSONObject(i);
							UserNode user = new UserNode();
							// The first returned user is marked expanded, and the others start
							// collapsed.
							if (i == 0) {
								user.expanded = 1;
							} else {
								user.expanded = 0;
							}
							user.userId = jsonObj.getInt("userID");
							user.userName = jsonObj.getString("userName");
							user.parentId = jsonObj.getInt("parentID");
							user.loginName = jsonObj.getString("loginName");
							// The level is 0 for the logged-in user and 1 when the parent is not
							// in userMap; otherwise it is the parent's level plus one. userMap is
							// updated in this same loop, so a child listed after its parent gets
							// the parent's level plus one.
							if (jsonObj.getInt("userID") == DebugConfig
									.getInstance(UserList.this).getLoginUserId()) {
								user.level = 0;
							} else if (!Application.userMap
									.containsKey(user.parentId)) {
								user.level = 1;
							} else {
								user.level = Application.userMap
										.get(user.parentId).level + 1;
							}
							userList.add(user);
							Application.userMap.put(user.userId, user);
							adapter.notifyDataSetChanged();
						}
						// The matching entry is removed and the new branch is inserted at its
						// index, so adding at the end for the last index amounts to the same
						// thing. If no entry matches, nothing is added.
						if (Application.userList.size() == 0) {
							Application.userList.addAll(userList);
						} else {
							for (int i = 0; i < Application.userList.size(); i++) {
								if (Application.userList.get(i).userId == userList
										.get(0).userId) {
									if (i == Application.userList.size() - 1) {
										Application.userList.remove(i);
										Application.userList.addAll(userList);
										break;
									} else {
										Application.userList.remove(i);
										Application.userList.addAll(i, userList);
										break;
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class UserAdapter extends BaseAdapter {
		private Context context;

		public UserAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Rows come straight from the shared userList, so any change to it needs
			// notifyDataSetChanged before the list shows it.
			return Application.userList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserViewHolder userViewHolder;
			if (convertView == null) {
				userViewHolder = new UserViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.user_list_item, parent, false);
				userViewHolder.indentIcon = (ImageView) convertView
						.findViewById(R.id.iv);
				userViewHolder.selectIcon = (ImageView) convertView
						.findViewById(R.id.iv_select);
				userViewHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(userViewHolder);
			} else {
				userViewHolder = (UserViewHolder) convertView.getTag();
			}

			// 设置缩进
			userViewHolder.indentIcon.setPadding(
					Application.userList.get(position).level * 50, userViewHolder.indentIcon
							.getPaddingTop(),
					userViewHolder.indentIcon.getPaddingRight(),
					userViewHolder.indentIcon.getPaddingBottom());
			// 显示展开和收起按钮
			if (Application.userList.get(position).expanded == 1) {
				// The left padding set above gives 50 pixels per level, so a level 2 entry starts
				// 100 pixels in; an expanded value of 1 shows the pressed icon.
				userViewHolder.indentIcon.setImageResource(R.drawable.cb_more_pressed);
			} else {
				userViewHolder.indentIcon.setImageResource(R.drawable.cb_more_normal);
			}
			
			// The square shows as selected for the entry whose id is the current user id in
			// DebugConfig, which onCreate sets to the logged-in user on first load.
			if (Application.userList.get(position).userId == DebugConfig.getInstance(UserList.this).getUserId()) {
				userViewHolder.selectIcon.setImageResource(R.drawable.cb_square_pressed);
			} else {
				userViewHolder.selectIcon.setImageResource(R.drawable.cb_square_normal);
			}

			userViewHolder.nameText.setText(Application.userList.get(position).userName);

			return convertView;
		}
	}

	class UserViewHolder {
		ImageView indentIcon;
		ImageView selectIcon;
		TextView nameText;
	}
}
