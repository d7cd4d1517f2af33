/*
 * Click handler that closes the OfflineMap activity by calling its finish method.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class OfflineMapCloseClickListener implements View.OnClickListener {
	final OfflineMap offlineMap;

	OfflineMapCloseClickListener(final OfflineMap offlineMap) {
		this.offlineMap = offlineMap;
	}

	@Override
	public void onClick(View v) {
		offlineMap.finish();
	}
}
