/*
 * On a long press of a user row, requests that user's devices with GetDeviceList. The request
 * covers all types, starts at page 1 and uses the UI language. UserListDeviceResponseListener
 * receives the reply.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fw.gps.util.Application;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class UserListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final UserList userList;
	
	UserListItemLongClickListener (UserList userList) {
		this.userList = userList;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int index,long arg3) {
		SoapRequest request = new SoapRequest(userList, 1,false, "GetDeviceList");
    	HashMap<String, Object> params = new HashMap<String, Object>();
        // index must be a valid index into Application.userList at the moment of the press.
        params.put("ID", Application.userList.get(index).userId);
        params.put("PageNo", 1);
        params.put("PageCount", 999999);
        params.put("TypeID", 0);
        params.put("IsAll", true);    
        params.put("Language", userList.getResources().getConfiguration().locale.getLanguage());   
        // The entry's user id is kept so the reply selects that user, even if the list changed.
        request.addListener(new UserListDeviceResponseListener(this, Application.userList.get(index).userId));
	    request.executeAsync(params);
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
	}

}
