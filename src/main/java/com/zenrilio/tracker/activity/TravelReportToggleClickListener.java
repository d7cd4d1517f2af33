/*
 * Expands or collapses a trip row's detail layout when the row is clicked. The expanded flag on
 * the trip itself decides which way to go and is flipped afterwards.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

import com.fw.ztx.R;

class TravelReportToggleClickListener implements View.OnClickListener {
	final TravelReport.ReportAdapter adapter;
	private final int position;
	private final TravelReport.ReportViewHolder holder;
	
	TravelReportToggleClickListener (TravelReport.ReportAdapter adapter,int position,TravelReport.ReportViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The views follow the flag's old value: true collapses and points the arrow right, false
		// expands and points it down.
		if (adapter.getTrip(position).expanded) {
			holder.childLayout.setVisibility(View.GONE);
			holder.moveIcon.setImageResource(R.drawable.more_right);
		} else {
			holder.childLayout.setVisibility(View.VISIBLE);
			holder.moveIcon.setImageResource(R.drawable.more_down);
		}
		// Keeping the state on the trip lets the adapter show the same expansion when the row is
		// rebound.
		adapter.getTrip(position).expanded = !adapter.getTrip(position).expanded;
	}

}
