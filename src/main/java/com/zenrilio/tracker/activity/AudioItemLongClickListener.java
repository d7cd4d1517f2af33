/*
 * On a long press in the voice list, opens an Options dialog with share and delete items plus a
 * cancel button. The choice goes to AudioOptionsClickListener.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.fw.ztx.R;

class AudioItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Audio audio;
	
	AudioItemLongClickListener (Audio audio) {
		this.audio = audio;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,long id) {
		// The options listener gets position minus one, so tapped row 3 maps to voiceList entry 2.
		new AlertDialog.Builder(audio).setTitle(R.string.Options).setItems(new String[]{audio.getResources().getString(R.string.share), audio.getResources().getString(R.string.del)}, new AudioOptionsClickListener(this, position -1)).setNegativeButton(audio.getResources().getString(R.string.cancel), null).create().show();
		// Returning true marks the long press as handled, so no normal item click follows it.
		return true;
	}
}
