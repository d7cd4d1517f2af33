/*
 * Menu screen for the selected device, shown without a title bar. onCreate attaches a back
 * listener and one listener each to the command, zone, message and info rows, and each listener
 * gets this activity.
 */
package com.zenrilio.tracker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.fw.ztx.R;

/**
 * The annotation only affects lint checks; it does not change behaviour at run time.
 */
@TargetApi(Build.VERSION_CODES.O)
public class DeviceMore extends Activity 
{	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.devicemore);
        
        findViewById(R.id.button_back).setOnClickListener(new DeviceMoreBackClickListener(this));
        
        findViewById(R.id.relativeLayout_Command).setOnClickListener(new DeviceMoreSettingClickListener(this));
        findViewById(R.id.relativeLayout_Zone).setOnClickListener(new DeviceMoreZoneClickListener(this));
        findViewById(R.id.relativeLayout_Messsage).setOnClickListener(new DeviceMoreMessageClickListener(this));
        findViewById(R.id.relativeLayout_Info).setOnClickListener(new DeviceMoreInfoClickListener(this));
    }
}
