/*
 * Main-thread handler for the OBD scan screen, where each message's what value is the percent
 * done. That value is shown on the progress bar and as a label such as "40%". At exactly 100 it
 * picks one of three result layouts, refreshes the list adapter, shows the completed status and
 * marks the scan as not running.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fw.ztx.R;

class ProgressHandler extends Handler {
	final OBD obd;

	ProgressHandler(final OBD obd) {
		this.obd = obd;
	}

	@Override
	public void handleMessage(Message message) {
		obd.progressBar.setProgress(message.what);
		obd.percentText.setText(String.valueOf(message.what) + "%");
		if (message.what == 100) {
			// resultGroups must hold at least four groups when 100 arrives, or get(3) throws. If
			// any group has faults, the score shows with the report views, and the fault count is
			// the sum of the four groups' item sizes, e.g. 2+0+1+0 shows 3.
			if (obd.resultGroups.get(0).hasFaults || obd.resultGroups.get(1).hasFaults
					|| obd.resultGroups.get(2).hasFaults || obd.resultGroups.get(3).hasFaults) {
				obd.resultText.setText(String
						.valueOf(obd.score) + obd.getString(R.string.fraction));
				obd.timeView.setText(obd.timeText);
				int faultItems = obd.resultGroups.get(0).items.size()
						+ obd.resultGroups.get(1).items.size() + obd.resultGroups.get(2).items.size()
						+ obd.resultGroups.get(3).items.size();
				obd.faultCountView.setText(String.valueOf(faultItems));
				obd.findViewById(R.id.rl_result).setVisibility(View.VISIBLE);
				obd.findViewById(R.id.btn_test_Report).setVisibility(
						View.VISIBLE);
				obd.findViewById(R.id.ll_fault).setVisibility(View.VISIBLE);
				obd.findViewById(R.id.ll_test_time).setVisibility(
						View.VISIBLE);
				obd.reportButton.setVisibility(View.VISIBLE);
				obd.progressLayout.setVisibility(View.INVISIBLE);
			} else {
				// With no faults, emptyResult shows the no-results text and hides the report,
				// fault and time rows. Otherwise the score shows with a fault count of 0 and the
				// report button hidden.
				if (obd.emptyResult) {
					obd.resultText.setText(R.string.no_results);
					obd.findViewById(R.id.ll_a).setVisibility(
							View.VISIBLE);
					obd.findViewById(R.id.btn_test_Report).setVisibility(
							View.GONE);
					obd.findViewById(R.id.ll_fault).setVisibility(
							View.GONE);
					obd.findViewById(R.id.ll_test_time).setVisibility(
							View.GONE);
				} else {
					obd.resultText.setText(String
							.valueOf(obd.score) + obd.getString(R.string.fraction));
					obd.timeView.setText(obd.timeText);
					obd.faultCountView.setText("0");
					obd.findViewById(R.id.rl_result).setVisibility(
							View.VISIBLE);
					obd.reportButton.setVisibility(View.INVISIBLE);
					obd.progressLayout.setVisibility(View.VISIBLE);
				}
			}
			obd.adapter.notifyDataSetChanged();
			obd.statusText.setText(R.string.detection_completed);
			obd.setRunning(false);
		}
	}
}
