/*
 * Binds each voice recording in the shared list to a row and runs a single MediaPlayer for
 * playback. getView fills a recycled row through its ViewHolder, marks the row whose item is the
 * one playing with the stop label, and sets the bubble's click to toggle between play and stop.
 * play first stops whatever is playing, then prepares a new player asynchronously. Its listeners
 * act only while that player is still the current one, so callbacks from a replaced player are
 * ignored. stopPlayback clears the player before releasing it and refreshes the rows so the label
 * returns to play.
 */
package com.fw.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ztx.R;

import java.util.List;

/**
 * Rows of the Audio screen over its shared voice list: time, a play bubble with the length, the
 * source and the address. Tapping the bubble plays the recording's path; tapping it again, or
 * stopPlayback, stops it. The caller changes the list and then calls notifyDataSetChanged.
 */
public class AudioAdapter extends BaseAdapter {

    private final Context context;
    private final List<AudioItem> items;
    /**
     * The one live player, or null when nothing plays; every listener compares against it to drop
     * callbacks from players already released.
     */
    private MediaPlayer player;
    /** The item being played, or null. */
    private AudioItem playing;

    public AudioAdapter(Context context, List<AudioItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is offered; the holder kept as the view's tag saves
        // repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_item, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.audio_item_time);
            holder.bubble = (LinearLayout) convertView.findViewById(R.id.audio_item_bubble);
            holder.play = (TextView) convertView.findViewById(R.id.audio_item_play);
            holder.length = (TextView) convertView.findViewById(R.id.audio_item_length);
            holder.source = (TextView) convertView.findViewById(R.id.audio_item_source);
            holder.address = (TextView) convertView.findViewById(R.id.audio_item_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AudioItem item = items.get(position);
        holder.time.setText(item.getCreateTime());
        // A null length is formatted as an empty string inside the seconds text rather than as
        // "null".
        holder.length.setText(context.getString(R.string.audio_length_seconds,
                item.getLength() == null ? "" : item.getLength()));
        // Compared by identity, so only the exact object being played shows stop; the label
        // changes when play or stopPlayback call notifyDataSetChanged.
        holder.play.setText(item == playing ? R.string.audio_stop : R.string.audio_play);
        holder.source.setText(item.isFromApp() ? R.string.audio_source_app : R.string.audio_source_device);
        // Visibility is set on both branches because a recycled row may still carry the previous
        // item's state; null and empty addresses both hide the row.
        if (item.getAddress() != null && item.getAddress().length() > 0) {
            holder.address.setText(item.getAddress());
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.GONE);
        }
        // Recordings sent from the app sit on the right, the device's on the left.
        int side = item.isFromApp() ? Gravity.RIGHT : Gravity.LEFT;
        ((LinearLayout.LayoutParams) holder.bubble.getLayoutParams()).gravity = side;
        ((LinearLayout.LayoutParams) holder.source.getLayoutParams()).gravity = side;
        ((LinearLayout.LayoutParams) holder.address.getLayoutParams()).gravity = side;
        // Only the bubble takes taps, so a long press on the row still reaches the list.
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bubble of the playing row stops it; tapping any other row switches
                // playback to that item.
                if (item == playing) {
                    stopPlayback();
                } else {
                    play(item);
                }
            }
        });
        return convertView;
    }

    private void play(AudioItem item) {
        // Releases any previous player first, so at most one MediaPlayer exists at a time.
        stopPlayback();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(item.getPath());
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    // Starts only if this player is still current; if the user stopped or picked
                    // another row during preparation, p was already released and replaced.
                    if (p == player) {
                        p.start();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (p == player) {
                        stopPlayback();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    if (p == player) {
                        stopPlayback();
                        Toast.makeText(context, R.string.audio_play_failed, Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            // Player and item are set before prepareAsync so the prepared callback's identity
            // check passes when it arrives.
            player = mp;
            playing = item;
            // The path is a URL, so it is prepared off the UI thread.
            mp.prepareAsync();
        } catch (Exception e) {
            // setAudioAttributes or setDataSource can throw; the half-built player is released and
            // both fields reset so no row keeps showing stop.
            e.printStackTrace();
            mp.release();
            player = null;
            playing = null;
            Toast.makeText(context, R.string.audio_play_failed, Toast.LENGTH_SHORT).show();
        }
        // Runs on success and on failure: either the new item shows stop, or every row shows play
        // again.
        notifyDataSetChanged();
    }

    /** Stops and releases the current playback, if any. */
    public void stopPlayback() {
        if (player != null) {
            // The field is cleared before stop and release, so any late callback from this player
            // fails its p == player check.
            MediaPlayer mp = player;
            player = null;
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
            } catch (IllegalStateException e) {
                // Not started yet: release is enough.
            }
            mp.release();
        }
        // Rows are refreshed only when an item was marked, so calling this with nothing playing
        // causes no redraw.
        if (playing != null) {
            playing = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    static class ViewHolder {
        TextView time;
        LinearLayout bubble;
        TextView play;
        TextView length;
        TextView source;
        TextView address;
    }
}
