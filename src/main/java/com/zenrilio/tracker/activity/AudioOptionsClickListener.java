/*
 * Carries out the choice made in the voice entry Options dialog. Item 0 shares a plain-text
 * summary of the entry through the system chooser. Item 1 closes this dialog and asks Audio to
 * show its delete confirmation for the same index.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.fw.ztx.R;

class AudioOptionsClickListener implements DialogInterface.OnClickListener {
	final AudioItemLongClickListener owner;
	private final int position;
	
	AudioOptionsClickListener (AudioItemLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index into the items array built by AudioItemLongClickListener: 0 is share
		// and 1 is delete.
		if(which == 0)
    	{
    		Intent intent = new Intent(Intent.ACTION_SEND);
    		// The text is "[deviceSn]", the audio label, then "time:" with the entry's creation
    		// time and "address:" with its address.
    		String text = "[" + owner.audio.deviceSn + "]" + owner.audio.getResources().getString(R.string.audio_address) + "  "
    				+ owner.audio.getResources().getString(R.string.time) + ":" + owner.audio.voiceList.get(position).getCreateTime()+" "
    				+ owner.audio.getResources().getString(R.string.address) + ":" + owner.audio.voiceList.get(position).getAddress();
    		intent.setType("text/plain");
    		intent.putExtra(Intent.EXTRA_TEXT, text);
    		owner.audio.startActivity(Intent.createChooser(intent, owner.audio.getResources().getString(R.string.share)));
    	}
    	else if(which == 1)
    	{
    		// This dialog is closed first, so the delete confirmation is not stacked on top of it.
    		dialog.dismiss();
    		owner.audio.showDeleteDialog(position);
    		//delete
    	}
	}

}
