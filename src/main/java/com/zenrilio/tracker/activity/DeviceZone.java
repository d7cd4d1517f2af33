/*
 * Lists the geofences of the selected device. loadGeofences sends GetGeofence with id 0, and
 * onResult rebuilds zones from the reply and refreshes ZoneAdapter, which renders straight from
 * that list. A 2002 state opens DeviceZonePoint to create a new fence, and a result code of 1 from
 * a child screen reloads the list. Replies with other ids are read as delete results, and a reply
 * of 1 reloads the list.
 */
package com.zenrilio.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.GeofenceZone;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.map.FMapFragment;
import com.fw.ztx.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceZone extends BActivity implements SoapRequest.ResultListener 
{   
	 
	private ListView listView;
	
	ZoneAdapter adapter;
	
	List<GeofenceZone> zones;
	
	/**
	 * Index of the row chosen for deletion, -1 when none; each load resets it.
	 */
	int selectedPosition = -1;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.devicezone);
        
        zones = new LinkedList<GeofenceZone>();
        
        listView = (ListView) findViewById(R.id.devicezone_listView);
        
        adapter = new ZoneAdapter(this);
        
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setTextFilterEnabled(true);
        listView.setClickable(true);
        listView.setOnItemClickListener(new DeviceZoneItemClickListener(this));      
        listView.setOnItemLongClickListener(new DeviceZoneItemLongClickListener(this));
        
        findViewById(R.id.button_back).setOnClickListener(new DeviceZoneCloseListener(this));  
        findViewById(R.id.button_add).setOnClickListener(new DeviceZoneAddListener(this));   
        
        loadGeofences();
    }
    
    /**
     * Adapter over the outer zones list; getItem and getItemId return the position, not the
     * record.
     */
    class ZoneAdapter extends BaseAdapter
    {	
		private Context context;
		
		public ZoneAdapter(Context context)
		{
			this.context = context;
		}
		
		@Override
		public int getCount() 
		{
			return zones.size ();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			RelativeLayout layout;
			
			// Recycled rows are reused, so every field is set again on each call.
			if (convertView == null) 
			{
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.devicezone_list_item, parent, false);  
	        } 
	        else 
	        {
	        	layout = (RelativeLayout)convertView;
	        } 
	        
			((TextView)layout.findViewById(R.id.textView_name)).setText(zones.get(position).name);
			((TextView)layout.findViewById(R.id.textView_lat)).setText(zones.get(position).lat);
			((TextView)layout.findViewById(R.id.textView_lng)).setText(zones.get(position).lng);
			((TextView)layout.findViewById(R.id.textView_radius)).setText(zones.get(position).radius);
				        
			CheckBox checkBox;

			checkBox = (CheckBox)layout.findViewById(R.id.checkBox_enable);
			checkBox.setChecked(zones.get(position).inclusion);
			// Disabled so the box only shows whether the fence is an inclusion zone and cannot be
			// toggled in the list.
			checkBox.setEnabled(false);
			
			return layout;
		}
    }

	private void loadGeofences()
	{
		// Cleared first, since a reload can change which fence sits at each index.
		selectedPosition = -1;
		
		SoapRequest task = new SoapRequest(this, 0, true, "GetGeofence");

        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
        parameters.put("TimeZones", DebugConfig.getInstance(this).getTimeZone());
        parameters.put("MapType", FMapFragment.getMapTypeName());

        task.addListener(this);
        
        task.executeAsync(parameters);
	}
	
	@Override
	public void onResult(String method, int id, String json) 
	{
		if ( id == 0 )
		{
			try 
			{
				JSONObject jsonResponse = new JSONObject(json);
				
				// Cleared before the state is checked, so a 2002 or any other non-zero state
				// leaves the list empty.
				zones.clear();
				
				int state = jsonResponse.getInt("state");
				
				if ( state == 0 ) 
				{
				    JSONArray array = jsonResponse.getJSONArray("geofences");

				    int count = array.length();
				    		
					for (int index = 0; index < count; ++index) 
					{
					    JSONObject object = array.getJSONObject(index);
						GeofenceZone record = new GeofenceZone(); 
						
						record.id = object.getInt("geofenceID");
						record.name = object.getString("fenceName");
						record.lng = object.getString("lng");
						record.lat = object.getString("lat");
						record.radius = object.getString("radius");
						record.createTime = object.getString("createTime");
						
						// Only 1 counts as inclusion; any other value gives false.
						if ( object.getInt("isInclusion") == 1 )
						{
							record.inclusion = true;
						}
						else
						{
							record.inclusion = false;
						}
						
						zones.add(record);
					}
				}
				else if ( state == 2002 )
				{
					// With no fences, DeviceZonePoint opens in new mode with request code 0;
					// returning result code 1 reloads through onActivityResult.
					Intent intent = new Intent();
					
					intent.putExtra("New", true);
					intent.setClass(DeviceZone.this, DeviceZonePoint.class);
					
                    startActivityForResult(intent, 0);
				}
				
				// Runs for every state, so an emptied list is redrawn too.
				adapter.notifyDataSetChanged();				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}

		}
		else if ( Integer.parseInt(json) == 1 ) //删除电子围栏
		{	
			// Reached for any id other than 0 whose reply parses to 1; reloading also resets
			// selectedPosition. Any other integer goes to the failure toast.
			loadGeofences();
			
			Toast.makeText(this, R.string.deleteSuccess, 3000).show();
		}
		else
		{
			Toast.makeText(this, R.string.deleteFailed, 3000).show();
		}
	}

	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 // Only the result code is checked; request code and data are ignored, and any result code
		 // other than 1 leaves the list as is.
		 switch (resultCode) 
		 {
		 case 1:
		 {
			 loadGeofences();
			 
			 break;
		 }
		 }
	
		 super.onActivityResult(requestCode, resultCode, data);
	 }
}
