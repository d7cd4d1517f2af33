/*
 * Handler that, on any message, starts the Login activity and finishes Loading, so going back from
 * Login does not return to the loading screen.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingNavigationHandler extends Handler {

    final Loading loading;

    LoadingNavigationHandler(Loading loading) {
        this.loading = loading;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent();
        intent.setClass(loading, Login.class);
        loading.startActivity(intent);
        loading.finish();
    }

}
