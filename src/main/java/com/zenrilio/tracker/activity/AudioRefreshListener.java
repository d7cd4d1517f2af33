/*
 * Advances the audio list to its next page on a load-more gesture, asks Audio to load the voice
 * list and then marks it as refreshing.
 */
package com.zenrilio.tracker.activity;

import com.fw.audio.MListView;

class AudioRefreshListener implements MListView.OnLoadMoreListener {
    final Audio audio;

    AudioRefreshListener(Audio audio) {
        this.audio = audio;
    }

    @Override
    public void onLoadMore() {
        ++this.audio.pageNo;
        this.audio.loadVoiceList();
        this.audio.isRefreshing = true;
    }
}
