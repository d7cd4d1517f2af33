/*
 * Confirm handler for the delete dialog opened on long press: it builds a
 * ClearExceptionMessageByID request carrying the user id, login type and chosen message id, sends
 * it asynchronously and closes the dialog.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class DeviceMessageDeleteConfirmListener implements
		OnClickListener {

	final DeviceMessageItemLongClickListener listener;

	DeviceMessageDeleteConfirmListener(DeviceMessageItemLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SoapRequest request = new SoapRequest(listener.message, 2, true,
				"ClearExceptionMessageByID");
		HashMap<String, Object> para = new HashMap<String, Object>();
		// Both branches send the user id as ID.
		if (DebugConfig.getInstance(listener.message).getLoginType() == 0) {
			para.put("ID", DebugConfig.getInstance(listener.message).getUserId());
		} else {
			para.put("ID", DebugConfig.getInstance(listener.message).getUserId());
		}
		// TypeID is the same login type value the branch above tests.
		para.put("TypeID", DebugConfig.getInstance(listener.message).getLoginType());
		// Uses the position saved on long press; the reply goes to DeviceMessage, registered as
		// listener below.
		para.put("ExceptionID",
				listener.message.messages.get(listener.message.selectedPosition).id);
		request.addListener(listener.message);
		// executeAsync returns before any reply, so the dialog closes without waiting for it.
		request.executeAsync(para);
		dialog.dismiss();
	}

}
