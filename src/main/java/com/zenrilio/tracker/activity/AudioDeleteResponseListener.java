/*
 * Handles the DelVoice reply. A result of exactly "1" removes the entry at the stored position
 * from the voice list, refreshes the adapter and shows a success toast; any other result only
 * shows a failure toast.
 */
package com.zenrilio.tracker.activity;

import android.widget.Toast;

import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

class AudioDeleteResponseListener implements SoapRequest.ResultListener {
	final AudioDeleteClickListener owner;
	private final int position;
	
	AudioDeleteResponseListener (AudioDeleteClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onResult(String method, int id, String result) {
		if(result.equals("1"))
        {
           //移除语音，并刷新listview
			owner.audio.voiceList.remove(position);
			owner.audio.adapter.notifyDataSetChanged();
    		Toast.makeText(owner.audio, R.string.deleteSuccess, 3000).show();
        }
        else
        {
        	Toast.makeText(owner.audio, R.string.deleteFailed, 3000).show();
        }
	}

}
