/*
 * Runs in the background and polls a SOAP service for new device warnings, showing each one as a
 * notification. HeartbeatRunnable posts to handler every 8 seconds, and AlertHandler then sends
 * GetNewWarn with lastWarnId; the reply arrives in onResult, which moves lastWarnId forward. A
 * reply with state 3001 triggers a fresh login, and a failed login ends the process. A repeating
 * 20-second alarm broadcast reaches AlertRestartReceiver, which replaces the worker thread so
 * polling resumes if the loop has stopped.
 */
package com.fw.ztx.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.NotificationHelper;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;
import com.zenrilio.tracker.activity.DeviceMessage;
import com.zenrilio.tracker.activity.Main;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(26)
public class Alert extends Service implements SoapRequest.ResultListener {
    AlarmManager alarmManager;
    /**
     * Broadcast for the action package name plus ".MService", fired by the repeating alarm and
     * caught by restartReceiver.
     */
    PendingIntent alarmIntent;
    /**
     * The current heartbeat thread; interrupting it ends its loop, so it must be interrupted
     * before another is started or polling doubles.
     */
    Thread worker = null;
    /**
     * Built while the service is constructed, so heartbeat messages are handled on that thread's
     * looper, not on the worker.
     */
    Handler handler = new AlertHandler(this);
    /**
     * Id of the newest warning seen, sent as LastID so the server returns only later warnings; it
     * starts at 0.
     */
    int lastWarnId;
    private BroadcastReceiver restartReceiver = new AlertRestartReceiver(this);
    /**
     * Reply tags: onResult tells a warning reply from a login reply by these ids, so they must
     * differ.
     */
    static int warnRequestId = 0;
    private static int loginRequestId = 100; 

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		alarmManager = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
		String RESTART_SERVICE_ACTION = getPackageName() +".MService";
		Intent intent = new Intent();
		intent.setAction(RESTART_SERVICE_ACTION);
		// Registered here and unregistered in onDestroy, so alarm broadcasts restart the worker
		// only while this instance lives.
		alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RESTART_SERVICE_ACTION);
        registerReceiver(restartReceiver, intentFilter);
	}
	
	/**
	 * Package-private so AlertRestartReceiver can call it; it does not stop an existing worker
	 * itself.
	 */
	final void startWorker(){
		worker = new Thread(new HeartbeatRunnable(this));
		worker.start();
	}

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
		// Every start command comes here; end the running loop first, as the restart receiver does.
		if(worker != null)
			worker.interrupt();
		startWorker();
		// The first alarm fires at once and then every 20 seconds; setting it again with the same
		// PendingIntent replaces the earlier schedule.
		if (alarmManager != null) {
	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20*1000, alarmIntent);
	    }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tapping the foreground notification opens Main.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Main.class), 0);
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 26+ a channel named after the app is created with lights, badge, vibration
            // and sound turned off.
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_name),getString(R.string.app_name),NotificationManager.IMPORTANCE_MAX);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null,null);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder notificationbuilder = new Notification.Builder(this)
                    .setChannelId(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis());

            notification = notificationbuilder.build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis());
            notification = notificationBuilder.build();
        }

        // Defaults are set on the built notification, after the builders have finished.
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // Runs the service in the foreground with notification id 1.
        startForeground(1, notification);

        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20*1000, alarmIntent);
        }
        // The base implementation calls onStart, which restarts the worker and sets the alarm
        // again.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
	public void onDestroy() {
    	((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    	// A stopped service must stop polling: log out stops it without ending the process.
    	if(worker != null)
    		worker.interrupt();
    	// The restart alarm goes too; the next start sets it again.
    	if (alarmManager != null)
    		alarmManager.cancel(alarmIntent);
    	unregisterReceiver(restartReceiver);
		super.onDestroy();
	}

	@Override
	public void onResult(String name, int type, String result) {
		try {
			// An unparsable reply or a missing state field is caught at the end and ignored.
			JSONObject rs = new JSONObject(result);
			if(type == warnRequestId){
				int state = rs.getInt("state");
				if(state == 0){
					// lastWarnId is moved forward before the notification, so the next poll asks
					// only for newer warnings.
					lastWarnId = rs.getInt("id");
					Intent intent = new Intent();
		   			String deviceName = "";
		           	String id = "";
					if(DebugConfig.getInstance(this).getLoginType() == 0){
		           		intent.setClass(this, Main.class);
		           		intent.putExtra("deviceId", rs.getInt("deviceID"));
		           		// Finds the name and serial number of the warned device in the cached
		           		// device list; if none matches, both stay empty.
		           		for(int i = 0; i < Application.getDeviceList().length(); i++){
		        			try {
		        				JSONObject device = Application.getDeviceList().getJSONObject(i);
		        				if(rs.getInt("deviceID") == device.getInt("id")){
		        	   		   		deviceName = device.getString("name");
		        	   		   		id = device.getString("sn");
		        	   		   		break;
		        	   		   	}
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		        		}
		           	}else{
		           		intent.setClass(this, DeviceMessage.class);
		           		// For a device login the id stays empty, so the title ends in "ID:".
		           		deviceName = DebugConfig.getInstance(this).getSelectedDeviceName();
		           	}
		           	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		       		
		       		// Each warning id gets its own notification: warning 42 uses id 100042, and
		       		// the same warning sent twice replaces its notification.
		       		NotificationHelper.showNotification(this, deviceName +" ID:" + id, rs.getString("warnTxt")+" " + rs.getString("warnTime"), intent, 100000 + lastWarnId);
				}else if(state == 3001){
					// Log in again when a password is stored
					if(DebugConfig.getInstance(this).getPassword() != null && DebugConfig.getInstance(this).getPassword().length() > 0){
						sendLogin();
					}
				}else{
					try {
				        // Other states still move lastWarnId forward when an id is present; a
				        // missing or bad id is ignored.
				        if(rs.has("id")){
				        	lastWarnId = rs.getInt("id");
				        }
					}catch (JSONException e) {
					}
				}
			}else if(type == loginRequestId){
				int state = rs.getInt("state");
				if(state == 0){
					if(DebugConfig.getInstance(this).getLoginType() == 0){
						try {
				            // After a successful login, key2018 comes from userInfo for login type
				            // 0 and from deviceInfo otherwise; if it is absent, the stored value
				            // is set to an empty string.
				            JSONObject userInfo = new JSONObject(rs.getString("userInfo"));
				            if(userInfo.has("key2018")){
				            	DebugConfig.getInstance(this).setKey2018(userInfo.getString("key2018"));
				            }else{
				            	DebugConfig.getInstance(this).setKey2018("");
				            }
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }else{
			        	try {
				            JSONObject deviceInfo = new JSONObject(rs.getString("deviceInfo"));
				            if(deviceInfo.has("key2018")){
				            	DebugConfig.getInstance(this).setKey2018(deviceInfo.getString("key2018"));
				            }else{
				            	DebugConfig.getInstance(this).setKey2018("");
				            }
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
				}else{
					// Any other login state ends the whole process.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void sendLogin(){
		// Computes the local offset from UTC, including daylight saving, in milliseconds.
		int ms = Calendar.getInstance().get(Calendar.ZONE_OFFSET) + 
				Calendar.getInstance().get(Calendar.DST_OFFSET);
		int minutes = ms/(60 * 1000);
		// Integer division truncates toward zero: UTC+5:30 gives 330 minutes, h 5, m 30, sent as
		// "5:30"; UTC−3:30 gives −210, h −3, m −30, sent as "-3:30" because of Math.abs.
		int h = minutes/60;
		int m = minutes - h * 60;
		
        // Tagged with loginRequestId and answered to this service, so the reply reaches the login
        // branch of onResult.
        SoapRequest request = new SoapRequest(this, loginRequestId, false, "Login");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Name", DebugConfig.getInstance(this).getUserName());
        params.put("Pass", DebugConfig.getInstance(this).getPassword());
        params.put("LoginType", DebugConfig.getInstance(this).getLoginType());
        params.put("GMT", h + ":" + String.format("%02d", Math.abs(m)));
        params.put("LoginAPP", DebugConfig.APP_NAME);
        request.addListener(this);
        request.executeAsync(params);
	}
}
