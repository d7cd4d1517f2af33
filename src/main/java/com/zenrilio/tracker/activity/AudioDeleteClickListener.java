/*
 * Confirms deletion of one voice entry by sending a DelVoice request with that entry's voice id.
 * The list is left untouched here; AudioDeleteResponseListener updates it only after the reply
 * arrives.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class AudioDeleteClickListener implements DialogInterface.OnClickListener {
	final Audio audio;
	private final  int position;
	
	AudioDeleteClickListener (Audio audio, int position) {
		this.audio = audio;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//加载删除语音指令
    	SoapRequest request = new SoapRequest(audio, 1, true,"DelVoice");
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	// position must still be a valid index into audio.voiceList at click time, and the same
    	// index is passed on so the reply removes this entry.
    	params.put("VoiceID", audio.voiceList.get(position).getVoiceId());
		request.addListener(new AudioDeleteResponseListener(this, position));
        request.executeAsync(params);
	}

}
