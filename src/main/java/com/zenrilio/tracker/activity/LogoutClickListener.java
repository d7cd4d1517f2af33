/*
 * Click handler that asks for confirmation before logging out. The confirm button goes to
 * LogoutConfirmListener, which reaches My.logout through this listener's mine field. The cancel
 * button goes to LogoutCancelListener, which only dismisses the dialog.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.view.View;

import com.fw.ztx.R;

class LogoutClickListener implements View.OnClickListener {
	final My mine;

	LogoutClickListener(final My mine) {
		this.mine = mine;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mine);
		builder.setMessage(R.string.sure_to_logout);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.confirm,
				new LogoutConfirmListener(this));
		builder.setNegativeButton(R.string.cancel,
				new LogoutCancelListener(this));
		builder.create().show();
	}
}
