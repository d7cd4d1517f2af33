/*
 * Loads the next page of records when scrolling stops with the last row in view. onScroll tracks
 * the visible range, and onScrollStateChanged decides whether to load.
 */
package com.zenrilio.tracker.activity;

import android.widget.AbsListView;

class SettingRecordScrollListener implements AbsListView.OnScrollListener {
	final SettingRecord record;
	
	SettingRecordScrollListener (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is one past the last visible index; first item 10 with 8 visible gives 18.
		record.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
	        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	            // load the next page once the last item is visible
	            if(record.lastVisibleItem == record.listView.getCount()  && record.pageNo < record.pageCount && !record.isLoading) {
	            	record.pageNo++;
	            	record.loadRecords();
	            }
	            break;
	        default:
	            break;
		}
	}

}
