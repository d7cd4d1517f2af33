package com.fw.map;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrilio.tracker.activity.DeviceMore;

class MoreClickListener implements View.OnClickListener{
	final Context context;
	MoreClickListener(final GaodeMapView.MarkerInfoAdapter owner){
		this.context = owner.mapView.context;
	}
	// The Baidu popup has the same button.
	MoreClickListener(final BaiduMapFragment owner){
		this.context = owner.context;
	}
	// So has the Google info window, through MoreButtonTouchListener.
	MoreClickListener(final Context context){
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(context, DeviceMore.class);
		// Without this flag, starting from a non-Activity context throws an exception.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
