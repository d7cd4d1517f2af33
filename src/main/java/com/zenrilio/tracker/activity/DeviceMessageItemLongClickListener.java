/*
 * On a long press over a message row, records the row position on the DeviceMessage screen and
 * shows a delete confirmation. Its confirm button goes to DeviceMessageDeleteConfirmListener,
 * while its cancel button and cancelling the dialog both only dismiss it.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.fw.ztx.R;

class DeviceMessageItemLongClickListener implements
		OnItemLongClickListener {

	final DeviceMessage message;

	DeviceMessageItemLongClickListener(DeviceMessage message) {
		this.message = message;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		message.selectedPosition = position;
		AlertDialog alert = new AlertDialog.Builder(message)
				.setTitle(R.string.notice)
				.setMessage(R.string.sure_to_delete)
				.setOnCancelListener(
						new DeviceMessageDialogCancelListener(
								this)).create();
		alert.setButton(
				message.getResources().getString(R.string.confirm),
				new DeviceMessageDeleteConfirmListener(this));
		alert.setButton2(
				message.getResources().getString(R.string.cancel),
				new DeviceMessageDeleteCancelListener(this));
		alert.show();
		// Returning false reports the long press as not consumed.
		return false;
	}

}
