/*
 * Shows the app's version name from the package manager, prefixed with V, under a back button; if
 * the name can't be read or is empty, the text view keeps what the layout gives it.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fw.ztx.R;

/**
 * @Description : 版本信息类
 */
public class Version extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version);
		
		findViewById(R.id.button_back).setOnClickListener(new VersionFinishClickListener(this));
		
		String curVersionName = getVersionName();
		if (curVersionName != null && curVersionName.length() > 0) {
			((TextView) findViewById(R.id.textView_version)).setText("V"+curVersionName);
		}
	}
	
	/**
	 * Returns an empty string when the lookup throws, and onCreate treats that the same as a null
	 * name.
	 */
	public String getVersionName() {
		String version = ""; //版本号
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return version;
	}
}
