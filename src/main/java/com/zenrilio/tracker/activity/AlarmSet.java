/*
 * Shows three alarm checkboxes and writes every change to DebugConfig. The master "alarm alert"
 * box gates the other two: while it is off, sound and vibration are forced off and disabled. The
 * same rule runs once on load and again on every change.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;

/**
 * 警告设置页面
 */
public class AlarmSet extends Activity implements CompoundButton.OnCheckedChangeListener {
	CheckBox alarmAlertBox;
	CheckBox alertSoundBox;
	CheckBox alertVibrationBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.alarmset);

		findViewById(R.id.button_back).setOnClickListener(new AlarmSetBackClickListener(this));

		// 控件
		alarmAlertBox = (CheckBox) findViewById(R.id.checkBox_alarmAlert);
		alertSoundBox = (CheckBox) findViewById(R.id.checkBox_alertSound);
		alertVibrationBox = (CheckBox) findViewById(R.id.checkBox_alertVibration);

		// 获取配置
		alarmAlertBox.setChecked(DebugConfig.getInstance(this).getAlarmAlert());
		alertSoundBox.setChecked(DebugConfig.getInstance(this).getAlertSound());
		alertVibrationBox.setChecked(DebugConfig.getInstance(this).getAlertVibration());
		// Applies the gating rule to the stored values before any listener is attached, so
		// correcting them here writes nothing back.
		if (!alarmAlertBox.isChecked()) {
			alertSoundBox.setChecked(false);
			alertVibrationBox.setChecked(false);
			alertSoundBox.setEnabled(false);
			alertVibrationBox.setEnabled(false);
		}

		// Listeners are attached only after the initial state is set, so loading the screen does
		// not trigger saves.
		alarmAlertBox.setOnCheckedChangeListener(this);
		alertSoundBox.setOnCheckedChangeListener(this);
		alertVibrationBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One handler serves all three boxes. Unchecking sound or vibration here fires this
		// handler again for those boxes, which re-applies the same branch.
		if (!alarmAlertBox.isChecked()) {
			alertSoundBox.setChecked(false);
			alertVibrationBox.setChecked(false);
			alertSoundBox.setEnabled(false);
			alertVibrationBox.setEnabled(false);
		} else {
			alertSoundBox.setEnabled(true);
			alertVibrationBox.setEnabled(true);
		}
		// All three values are saved on every change, so the stored sound and vibration are false
		// whenever the alert is off.
		DebugConfig.getInstance(this).setAlarmAlert(alarmAlertBox.isChecked());
		DebugConfig.getInstance(this).setAlertSound(alertSoundBox.isChecked());
		DebugConfig.getInstance(this).setAlertVibration(alertVibrationBox.isChecked());
	}
}
