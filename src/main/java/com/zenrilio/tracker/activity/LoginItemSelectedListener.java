/*
 * Spinner listener that stores the chosen map type in DebugConfig, one-based: position 0 is saved
 * as type 1, position 1 as type 2, and so on. Losing the selection changes nothing.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fw.gps.util.DebugConfig;

class LoginItemSelectedListener implements
        AdapterView.OnItemSelectedListener {

    final Login login;

    LoginItemSelectedListener(Login login) {
        this.login = login;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        DebugConfig.getInstance(login).setMapType(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

}
