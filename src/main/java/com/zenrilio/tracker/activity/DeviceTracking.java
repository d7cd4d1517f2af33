/*
 * Tracks one device on a map. onResume reads the selected device id, sets countdown to 1, posts to
 * trackHandler and starts a polling thread; onPause clears running and interrupts that thread.
 * requestTracking sends GetTracking with id 0, and onResult turns the reply into deviceStatus and
 * posts to statusHandler. Ids 101 and 102 carry command replies and response checks, and any other
 * id carries an address for the marker. The car and phone positions feed updateDistance, drawRoute
 * and fitMap, which do less or nothing while either is null.
 */
package com.zenrilio.tracker.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.DeviceRecord;
import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.map.FMapFragment;
import com.fw.map.GeoPoint;
import com.fw.map.MapItem;
import com.fw.map.MapMarkerItem;
import com.fw.map.FMapStatus;
import com.fw.map.util.DistanceUtil;
import com.fw.ztx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTracking extends BActivity implements View.OnClickListener, SoapRequest.ResultListener, MapMarkerItem.OnMarkerClickListener
{
    /**
     * Tapping this label triggers an immediate fetch through onClick.
     */
    TextView timeoutText; 
    
    /**
     * Device position and phone position; null until set, and checked for null before every use
     * here.
     */
    GeoPoint carLocation, myLocation;
    
    /**
     * The id 102 branch compares this against 3 to decide between another retry and giving up.
     */
    private int retryCount;
    
    /**
     * Replaced with a fresh record on each successful tracking reply; updateDistance reads its
     * locationType and must not run before the first one.
     */
    DeviceRecord deviceStatus;
    
    /**
     * Created in onCreate; onPause and onResume forward the lifecycle to it.
     */
    FMapFragment mapFragment = null;
    
    /**
     * Marker whose address text is set from replies with ids other than 0, 101 and 102; those
     * replies are dropped while it is null.
     */
    MapMarkerItem overlay;
    
    ImageButton deviceButton, phoneButton;
    
    /**
     * Built once by drawRoute and reused, so later calls only change its two points.
     */
    MapItem polyline;

    /**
     * Defaults to 15. countdown is set to 1 on resume and on a timeout tap so the next poll
     * comes sooner.
     */
    int refreshInterval = 15;
    
    int commandId;
    
    ProgressDialog progressDialog;
    
    boolean refreshing = false;
    
    boolean resumed = false;
    
    int countdown = 15;
    
    /**
     * True between onResume and onPause.
     */
    boolean running;
    
    /**
     * Chosen in onCreate; it decides whether the locate button is shown and is sent as Model with
     * the command.
     */
    private int deviceModel;
    
    /**
     * Location last passed on for an address lookup; setCurrentLocation compares against it to
     * skip repeats.
     */
    private GeoPoint lastLocation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Both flags start true here; refreshing is set again on a timeout tap.
        refreshing = true;
        
        resumed = true;
         
        setContentView(R.layout.devicetracking);
        
        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.textView_timeout).setOnClickListener(this);
        findViewById(R.id.btn_panoview).setOnClickListener(this);
        findViewById(R.id.button_nav).setOnClickListener(this);
        
        // Login type 0 takes the model from the cached device list, matching entries by the
        // selected device id; otherwise the config's stored model is used. With no match
        // deviceModel stays 0.
        if ( DebugConfig.getInstance(this).getLoginType() == 0 )
        {
	        for ( int i = 0; i < Application.getDeviceList().length(); ++i )
			{
	        	JSONObject object;
				
				// A bad entry is logged and skipped, and the search continues with the next one.
				try 
				{
					object = Application.getDeviceList().getJSONObject(i);
					
					if ( DebugConfig.getInstance(this).getSelectedDeviceId() == object.getInt("id") )
					{
						deviceModel = object.getInt("model");
						
						break;
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
        }
        else
        {
        	deviceModel = DebugConfig.getInstance(this).getSelectedDeviceModel();
        }
                
        timeoutText = (TextView) findViewById(R.id.textView_timeout);
        
        mapFragment = FMapFragment.newInstance();
        
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;

        fragmentManager = getFragmentManager();

        fragmentTransaction = fragmentManager.beginTransaction();

        // Puts the map fragment into the mapView container; the listeners below are set on the
        // fragment object right after commit.
        fragmentTransaction.replace(R.id.mapView, mapFragment);

        fragmentTransaction.commit();
        
        mapFragment.setMyLocationEnabled(true);
        mapFragment.setOnFMapStatusChangedListener(new DeviceTrackingCameraListener(this));
        mapFragment.setOnFMyLocationListener(new DeviceTrackingLocationListener(this));
        mapFragment.setOnGeocodeListener(new DeviceTrackingNameListener(this));
           
        findViewById(R.id.button_zoomin).setOnClickListener(new DeviceTrackingZoomInListener(this));
        findViewById(R.id.button_zoomout).setOnClickListener(new DeviceTrackingZoomOutListener(this));
        
        CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox_maptype);
        
        checkBox.setOnCheckedChangeListener(new DeviceTrackingMapTypeListener(this));
        
        deviceButton = (ImageButton) findViewById(R.id.button_device);
        phoneButton = (ImageButton) findViewById(R.id.button_phone);
        
        deviceButton.setOnClickListener(new DeviceTrackingDeviceClickListener(this));
        phoneButton.setOnClickListener(new DeviceTrackingPhoneClickListener(this));
        findViewById(R.id.button_all).setOnClickListener(new DeviceTrackingResetClickListener(this));
        
        // The locate button is made visible for every model except these six. For those it keeps
        // whatever visibility the layout gives it, though its listener is still attached below.
        if ( deviceModel != 61 && deviceModel != 75  && deviceModel != 123 
        		&& deviceModel != 126 && deviceModel != 127 && deviceModel != 130 )
        {	
        	findViewById(R.id.button_locate).setVisibility(View.VISIBLE);
        }
        
        findViewById(R.id.button_locate).setOnClickListener(new DeviceTrackingRefreshClickListener(this));
        
        findViewById(R.id.button_nearby).setOnClickListener(new DeviceTrackingNavigationClickListener(this));      
    }
    
    @Override
	public void onClick(View view) 
    {
        switch (view.getId()) 
        {
        case R.id.button_back:
        {
            finish();
            
            break;
        }
        case R.id.textView_timeout:
        {
            // needFetch is passed as the third SoapRequest argument of the next requestTracking
            // call, and countdown 1 shortens the wait as in onResume.
            needFetch = true;
            
            refreshing = true;
            
            countdown = 1;
            
			trackHandler.sendEmptyMessage(0);    	
        	
			break;
        }
        case R.id.button_nav:
        {
			// Nothing to navigate to before the first tracking result.
			if ( carLocation == null ) break;
			// A geo URI of the form geo:lat,lng opened with ACTION_VIEW lets any installed map app
			// handle it. If none can, ActivityNotFoundException is caught and a toast is shown.
			try
			{
			    Uri uri;
			    
				// Only a Chinese Hong Kong locale on the Google map uses the Google coordinates;
				// every other case uses the plain ones.
				if ( Locale.getDefault().toString().toLowerCase().contains("zh") && Locale.getDefault().toString().toLowerCase().contains("hk") )
				{
					if ( FMapFragment.getMapTypeName().toLowerCase().equals("google") )
					{
						uri = Uri.parse("geo:" + carLocation.getGoogleLatitude() + "," + carLocation.getGoogleLongitude());					
					}
					else
					{
						uri = Uri.parse("geo:" + carLocation.getLatitude() + "," + carLocation.getLongitude());
					}
				}
				else
				{
					uri = Uri.parse("geo:" + carLocation.getLatitude() + "," + carLocation.getLongitude());
				}
				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(this, "要实现人车导航，请先安装导航软件", 3000).show();
				Log.e("GasStation", "没有安装百度地图客户端");
			}
		    break;
        }
        case R.id.btn_panoview:
        {
        	// Map type 2 opens PanoViewG; every other type opens PanoViewB.
        	if ( mapFragment.getMapType() == 2 )
        	{
        		Intent intent = new Intent(this, PanoViewG.class);
        		
        		startActivity(intent);
        	}
        	else
        	{
        		Intent intent = new Intent(this, PanoViewB.class);
        		
        		startActivity(intent);
        	}
        	
        	break;
        }
     }
	}
    
    final void updateDistance()
    {    
        // Phone coordinates of 0.0 or -1.0 on either axis count as no fix, and the distance row is
        // hidden just as when a position is missing.
        if ( carLocation == null || myLocation == null
        		|| myLocation.getLatitude() == 0.0 || myLocation.getLongitude() == 0.0
        		|| myLocation.getLatitude() == -1.0 || myLocation.getLongitude() == -1.0 )
        {
        	findViewById(R.id.linearLayout_distance).setVisibility(View.GONE);
        	
        	return;
        }
        else
        {
        	findViewById(R.id.linearLayout_distance).setVisibility(View.VISIBLE);
        }
        
        // The distance is handled as metres, as the labels show. With locationType 0, 400 shows
        // nearby and 750 shows the label with 750m. 2640 shows 2km, because (int)(2640 / 1000)
        // truncates.
        double distance = DistanceUtil.getDistance(carLocation.getLatitude(), carLocation.getLongitude(), myLocation.getLatitude(), myLocation.getLongitude());

        // Beyond 3,000,000 m the row is hidden instead of showing a number.
        if ( distance > 3000000 )
        {
        	findViewById(R.id.linearLayout_distance).setVisibility(View.GONE);
        	
        	return;
        }
        
        // deviceStatus must be non-null here. The "nearby" radius depends on locationType: 1 gives 100
        // m, 2 gives 200 m, 0 gives 500 m. Other flags always show a number.
        if ( (deviceStatus.locationType == 1 && distance <= 100) || (deviceStatus.locationType == 2 && distance <= 200) || (deviceStatus.locationType == 0 && distance <= 500))
        {
            ((TextView)findViewById(R.id.textView_distance)).setText(getString(R.string.nearby));
        }
        else if ( distance < 1000 )
        {
            ((TextView)findViewById(R.id.textView_distance)).setText(new StringBuilder(getResources().getString(R.string.distance_between_you_and_car)).append(" ").append((int)distance).append("m").toString());
        }
        else
        {
            ((TextView)findViewById(R.id.textView_distance)).setText(new StringBuilder(getResources().getString(R.string.distance_between_you_and_car)).append(" ").append((int)(distance / 1000)).append("km").toString());
        }
    }

    /**
     * Draws one green line of width 5 from car to phone, and returns without drawing if either
     * point is missing.
     */
    public void drawRoute()
    {
    	if ( carLocation == null || myLocation == null)
    	{
    		return;
    	}

		if ( polyline == null )
		{
			polyline = new MapItem();
			
			polyline.setColor(Color.rgb(0, 255, 51));
	        polyline.setWidth(5);
	    }

        List<GeoPoint> points = new ArrayList<GeoPoint>();
        
        points.add(carLocation);
        points.add(myLocation);
        
        polyline.setPoints(points);
        
        mapFragment.updatePolyline(polyline);
	}
    
    /**
     * With both points the map zooms to fit them, with only one it centres on that point at zoom
     * 16, and with neither it is left as is.
     */
    final void fitMap()
    {
    	if  (myLocation != null && carLocation != null)
    	{
	        List<GeoPoint> points = new LinkedList<GeoPoint>();
	        
	        points.add(carLocation);
	        points.add(myLocation);

	        mapFragment.zoomToPoints(points);
    	}
    	else if ( carLocation != null )
    	{
    		FMapStatus status = new FMapStatus();
    		
    		status.setZoom(16.0f);
    		
    		status.setCenter(carLocation);
    		
    		mapFragment.setMapStatus(status);
    	}
    	else if (  myLocation != null )
    	{
    		FMapStatus status = new FMapStatus();
    		
    		status.setZoom(16.0f);
    		
    		status.setCenter(myLocation);
    		
    		mapFragment.setMapStatus(status);
    	}
    }
    
    /**
     * 0 until onResume reads the selected device id; requestTracking sends it as DeviceID.
     */
    int deviceId = 0;
    
	Timer timer;
	
	/**
	 * Sends GetTracking with id 0 and Model always 0. Unlike DeviceMessage, Language here is the
	 * full locale string such as en_US, not just the language code.
	 */
	final void requestTracking()
	{	
		SoapRequest request = new SoapRequest(this, 0, needFetch, "GetTracking");

        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("DeviceID", deviceId);
        parameters.put("Model", 0);
        parameters.put("TimeZones", DebugConfig.getInstance(this).getTimeZone());
        parameters.put("MapType", FMapFragment.getMapTypeName());
        parameters.put("Language", Locale.getDefault().toString());

        request.addListener(this);
        
        request.executeAsync(parameters);

        // Cleared after sending, so only the first request after onCreate or a timeout tap passes
        // true.
        needFetch = false;
	}
	
	void setCurrentLocation(GeoPoint location)
	{
		// A lookup runs when no location is stored yet, or when the new object differs and both
		// latitude and longitude changed. Moving from (10, 20) to (10, 21) keeps the same latitude
		// and is skipped. lastLocation is updated before sending.
		if ( lastLocation == null || (lastLocation != location && lastLocation.getLatitude() != location.getLatitude() && lastLocation.getLongitude() != location.getLongitude()) )
		{	
			lastLocation = location;

	        // zh and cn locales ask the server with request id 200 using the original coordinates,
	        // and the reply reaches onResult's last branch. Other locales use the map's reverse
	        // geocoder, whose result goes to the listener set in onCreate.
	        if ( Locale.getDefault().toString().toLowerCase().contains("zh") && Locale.getDefault().toString().toLowerCase().contains("cn") )
			{
		        SoapRequest request = new SoapRequest(this, 200, false, "GetAddressByLatlng");
		        
	            HashMap<String, Object> parameters = new HashMap<String, Object>();
	                       
	            parameters.put("Lat", String.valueOf(location.getOriginalLatitude()));
	            parameters.put("Lng", String.valueOf(location.getOriginalLongitude()));
	            parameters.put("MapType", FMapFragment.getMapTypeName());
	            parameters.put("Language", Locale.getDefault().toString());
	            
		        request.addListener(this);
		        
			    request.executeAsync(parameters);
			}
			else
			{
				mapFragment.reverseGeocode(location);
			}
		}
	}
	
 	/**
 	 * Posted once for every parsed id 0 reply, whatever its state.
 	 */
 	private Handler statusHandler = new DeviceTrackingLocationHandler(this);
	
	private Handler commandHandler = new DeviceTrackingProgressHandler(this);
	    
	/**
	 * Posted on both failure states of the id 102 reply.
	 */
	Handler dismissHandler = new DeviceTrackingDismissHandler(this);
	
	/**
	 * Gets message 0 when retries run out and 1 when the device has responded.
	 */
	private Handler retryDoneHandler = new DeviceTrackingResultHandler(this);
    
    /**
     * Posted after a 5 second wait while isResponse is still 0.
     */
    private Handler retryHandler = new DeviceTrackingRequestHandler(this);
	
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }

    @Override
    protected void onPause() 
    {
    	// running is cleared before the thread is interrupted; a fresh thread is started on each
    	// resume.
    	running = false;
    	
    	if ( trackingThread != null )
        {
        	trackingThread.interrupt();
        }
    	
    	mapFragment.onPause();
    	
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	running = true;
    	
        // Read on each resume, so a device chosen elsewhere in the meantime is tracked.
        deviceId = DebugConfig.getInstance(this).getSelectedDeviceId();
    	
	    // Same countdown reset as a timeout tap, then the handler is messaged at once.
	    countdown = 1;

        trackHandler.sendEmptyMessage(0);    	
		
		// running is already true when this thread starts.
		trackingThread = new Thread(new DeviceTrackingPollRunnable(this));
		
		trackingThread.start();
		
		mapFragment.onResume();
		
		super.onResume();
	}
    
    private Thread trackingThread = null;
    
	/**
	 * Sends a TOUCHUAN command with parameter DMSC# through SendCommandByAPP with id 101. The map
	 * keys are sent verbatim as parameter names, and the model goes as a string.
	 */
	final void sendTrackCommand() 
	{
		SoapRequest request;
	        
		request = new SoapRequest(this, 101, false, "SendCommandByAPP");
	        
	    HashMap<String, Object> parameters = new HashMap<String, Object>();
	       
	    parameters.put("SN", "");
	    parameters.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
	    parameters.put("CommandType", "TOUCHUAN");
	    parameters.put("Model", String.valueOf(this.deviceModel));
	    parameters.put("Paramter", "DMSC#");
	        
	    request.addListener(this);
	        
	    request.executeAsync(parameters);
	}

	int followMode = 0;
	
	Handler trackHandler = new DeviceTrackingCountdownHandler(this);
	
	/**
	 * Starts true so the first tracking request after onCreate passes true to SoapRequest.
	 */
	private boolean needFetch = true;
	
	@Override
	public void onResult(String method, int id, String json) 
	{
        if ( id == 0 )
        {
            try 
            {
                JSONObject jsonResponse = new JSONObject(json);
                int state = jsonResponse.getInt("state");
                
                if ( state == 0 )
                {   
                	// Numeric values arrive as strings and are parsed with Double.parseDouble.
                	deviceStatus = new DeviceRecord();
                	
                	deviceStatus.id = DebugConfig.getInstance(this).getSelectedDeviceId();
                	deviceStatus.name = DebugConfig.getInstance(this).getSelectedDeviceName();
                	deviceStatus.time = jsonResponse.getString("positionTime");
                	deviceStatus.longitude = Double.parseDouble(jsonResponse.getString("lng"));
                	deviceStatus.latitude = Double.parseDouble(jsonResponse.getString("lat"));
                	deviceStatus.course = jsonResponse.getString("course");
                	deviceStatus.speed = Double.parseDouble(jsonResponse.getString("speed"));              	

                	if ( jsonResponse.getInt("isStop") == 1 )
                	{
                		deviceStatus.stopped = true;
                	}
                	else 
                	{
            			deviceStatus.stopped = false;
					}
            		
            		// The battery flag is inverted: batteryStatus 1 stores batteryState 0 and any
            		// other value stores 1. Both battery fields are left unchanged when their keys
            		// are absent.
            		if ( jsonResponse.has("batteryStatus") )
            		{
            			if ( jsonResponse.getInt("batteryStatus") == 1 )
            			{
            				deviceStatus.batteryState = 0;
            			}
            			else 
            			{
            				deviceStatus.batteryState = 1;
						}
            		}
                	
            		if ( jsonResponse.has("battery") )
            		{
            			deviceStatus.battery = jsonResponse.getInt("battery");
            		}
            		
                	// stm is optional; any exception while reading it leaves parkingTime as the
                	// new record has it.
                	try
                	{
                		deviceStatus.parkingTime = jsonResponse.getString("stm");
                	}
                	catch ( Exception e )
                	{
                		
                	}
                	
                	// This flag picks the nearby radius used by updateDistance.
                	deviceStatus.locationType = jsonResponse.getInt("isGPS");
                    deviceStatus.extraInfo = "";

                    // A status of "3-120" gives status 3 and extraInfo "120". "3-" gives status 3
                    // and an empty extraInfo, because split drops trailing empty strings.
                    if ( jsonResponse.getString("status").indexOf("-") >= 0 )
                    {
                        String[] array =  jsonResponse.getString("status").split("-");
                        
                        deviceStatus.status = Integer.parseInt(array[0]);
                        
                        if ( array.length > 1 )
                        {
                            deviceStatus.extraInfo = array[1];
                        }
                    }
                    else 
                    {
                        deviceStatus.status = jsonResponse.getInt("status");
					}
                }
                
                // Sent even when state is not 0, in which case deviceStatus still holds the
                // previous record, or null if there was none yet.
                statusHandler.sendEmptyMessage(0);
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
        } 
        else if ( id == 101 )
        {
            // The reply is a bare code: -1 to -5 map to specific messages, and any other text
            // counts as success.
            if ( json.equals("-1") )
            {
            	Toast.makeText(this, R.string.device_notexist, Toast.LENGTH_LONG).show();
			}
            else if ( json.equals("-2") )
            {
            	Toast.makeText(this, R.string.device_offline, Toast.LENGTH_LONG).show();
			}
            else if ( json.equals("-3") )
            {
            	Toast.makeText(this, R.string.command_send_failed, Toast.LENGTH_LONG).show();
			}
            else if ( json.equals("-4") )
            {
            	Toast.makeText(this, R.string.command_invalid, Toast.LENGTH_LONG).show();
		    }
            else if ( json.equals("-5") )
            {
            	Toast.makeText(this, R.string.commandsave, Toast.LENGTH_LONG).show();
		    }
            else
            {
            	Toast.makeText(this, R.string.commandsendsuccess, Toast.LENGTH_LONG).show();
			}
        }        
        else if ( id == 102 )
        {
            try 
            {
			    JSONObject jsonResponse = new JSONObject(json);
                int state = jsonResponse.getInt("state");
                
  		        if ( state == 0 )
                {   
                    // When isResponse is 0 and retryCount is under 3, this thread sleeps 5 seconds
                    // and then posts retryHandler. At 3 or more it posts retryDoneHandler with 0.
                    if ( jsonResponse.getInt("isResponse") == 0 )
                    {
		            	if ( retryCount < 3 )
		            	{
		            		try 
		            		{
								Thread.sleep(5000);
							} 
		            		catch (InterruptedException e) 
							{
								e.printStackTrace();
							}

		            		retryHandler.sendEmptyMessage(0);
		            	}
		            	else
		            	{
		            		retryDoneHandler.sendEmptyMessage(0);
		            	}
                    }
                    else
                    {
                        retryDoneHandler.sendEmptyMessage(1);
                    }
                } 
                else if ( state == 2002 )
                {
                	// Both failure paths stop the timer before dismissing through dismissHandler.
                	if ( timer != null )
                	{
                		timer.cancel();
                		timer.purge();
                	}
                	
        		    dismissHandler.sendEmptyMessage(0);
        		    Toast.makeText(this, R.string.no_result, 3000).show();
                }
                else
                {
                	if ( timer != null )
                	{
                		timer.cancel();
                		timer.purge();
                	}
                	
        		    dismissHandler.sendEmptyMessage(0);
        		    Toast.makeText(this, R.string.getdataerror, 3000).show();
                }
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
            }        	
        }
        else 
        { 
        	// Reached for every other id, such as 200 from setCurrentLocation. An empty reply
        	// clears the address to null, and the marker is updated either way.
        	if ( overlay != null )
        	{
	        	if ( json.length() > 0 )
	        	{
	        		overlay.setAddress(json);
	        	}
	        	else
	        	{
	        		overlay.setAddress(null);
	        	}
                     
	        	mapFragment.updateMarker(overlay);
        	}
        } 
	}
	
	@Override
    public void onMarkerClick(MapMarkerItem marker) 
    {
        // Opens the info window for whichever marker was tapped.
        mapFragment.showItemInfoWindow(marker);
    }
}
