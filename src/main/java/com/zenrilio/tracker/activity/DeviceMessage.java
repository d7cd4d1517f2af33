/*
 * Shows a paged list of warning messages for the selected device. onCreate wires the list and
 * buttons to listener classes, then loadWarnList asks the server for page pageNo with 30 items per
 * page. onResult parses the reply, appends the records to messages and refreshes MessageAdapter,
 * which renders straight from that list. A result with id 2 instead removes the entry at
 * selectedPosition. The listeners are built with this activity, so they can reach its
 * package-private fields.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.MessageRecord;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMessage extends Activity implements SoapRequest.ResultListener 
{   
	 
	private ListView listView;
	MessageAdapter adapter;
	/**
	 * Created in onCreate before the adapter is attached, because getCount and getView read it
	 * directly. It grows on page results and shrinks on id 2 results.
	 */
	List<MessageRecord> messages;
	/**
	 * Page number sent as PageNo; starts at 1.
	 */
	int pageNo = 1;
	/**
	 * Total pages from the last reply: with resSize 61, (61 + 29) / 30 = 3; with exactly 60 it is
	 * 2.
	 */
	int pageCount;
	/**
	 * Index of the entry to delete, -1 when none; the id 2 result removes this index and resets
	 * it.
	 */
	int selectedPosition = -1;
	int lastPosition;
	/**
	 * Set while a page request is in flight and cleared at the start of every result, whatever its
	 * id.
	 */
	boolean loading = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.devicemessage);
        
        messages = new LinkedList<MessageRecord>();
        
        listView = (ListView) findViewById(R.id.listView);
        
        adapter = new MessageAdapter(this);
        
        findViewById(R.id.button_back).setOnClickListener(new DeviceMessageBackClickListener(this));
        
        listView.setAdapter(adapter);
        // A cache colour hint of 0 is transparent, so the list background shows through while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setTextFilterEnabled(true);
        
        listView.setOnScrollListener(new DeviceMessageScrollListener(this));
        
        findViewById(R.id.button_refresh).setOnClickListener(new DeviceMessageClearClickListener(this));

        listView.setOnItemLongClickListener(new DeviceMessageItemLongClickListener(this));
        
        loadWarnList();
    }
    
    /**
     * Adapter over the outer messages list; getItem and getItemId both return the position itself,
     * not the record.
     */
    class MessageAdapter extends BaseAdapter
    {	
		private Context context;
		
		public MessageAdapter(Context context)
		{
			this.context = context;
		}
		
		@Override
		public int getCount() 
		{
			return messages.size ();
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
			
			// Reuses a recycled row when the list passes one, so each field must be set on every
			// call.
			if (convertView == null) 
			{
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);  
	        } 
	        else 
	        {
	        	layout = (RelativeLayout)convertView;
	        } 
	        
			TextView text;
	        
			text = (TextView)layout.findViewById(R.id.textView_Name);
			text.setText(messages.get(position).name);
			
			// Read messages are drawn in grey and unread ones in black; the colour is set both
			// ways because rows are recycled.
			if( messages.get(position).read )
			{
				text.setTextColor(Color.rgb(96, 96, 96));
			} 
			else
			{
				text.setTextColor(Color.rgb(0, 0, 0));
			}
			
			text = (TextView)layout.findViewById(R.id.textView_Status);
			text.setText(messages.get(position).warn);
			
			text = (TextView)layout.findViewById(R.id.textView_Time);
			text.setText(messages.get(position).createDate);
			
			return layout;
		}
    }

	
	final void loadWarnList()
	{
		loading = true;
		// Request id 0 routes the reply to onResult's first branch.
		SoapRequest task = new SoapRequest(this, 0, true, "GetWarnList");

        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("ID", DebugConfig.getInstance(this).getSelectedDeviceId());
        parameters.put("PageNo", pageNo);
        // This page size has to match the 30 used when onResult computes pageCount.
        parameters.put("PageCount", 30);
        parameters.put("TypeID", 1);
        parameters.put("TimeZones", DebugConfig.getInstance(this).getTimeZone());
    	parameters.put("Language", getResources().getConfiguration().locale.getLanguage());

        task.addListener(this);
        
        task.executeAsync(parameters);
	}
	
	@Override
	public void onResult(String method, int id, String json) 
	{
		loading = false;
		
		// Results whose id is neither 0 nor 2 are ignored apart from clearing loading.
		if ( id == 0 )
			try 
			{
				JSONObject jsonResponse = new JSONObject(json);
				
				int state = jsonResponse.getInt("state");
				
				if ( state == 0 ) 
				{
				    JSONArray array = jsonResponse.getJSONArray("arr");

				    // Ceiling division of resSize by the page size of 30.
				    pageCount = (jsonResponse.getInt("resSize") + 29) / 30;
				    
				    int count = array.length();
				    		
					// Records are appended, not replaced, so each later page adds to the rows
					// already shown.
					for (int index = 0; index < count; ++index) 
					{
					    JSONObject object = array.getJSONObject(index);
						MessageRecord record = new MessageRecord(); 
						
						// A missing field throws JSONException and stops the loop. Records added
						// before it stay in the list, and the catch below shows them.
						record.id = object.getInt("id");
						record.createDate = object.getString("createDate");
						record.deviceDate = object.getString("deviceDate");
						record.name = object.getString("name");
						record.warn = object.getString("warn");
						
						messages.add(record);
					}
					
					adapter.notifyDataSetChanged();
				}
				else if ( state == 2002 )
				{
					// State 2002 shows the no_result message; any other non-zero state shows the
					// generic data error.
					Toast.makeText(this, R.string.no_result, 3000).show();
				}
				else
				{
					Toast.makeText(this, R.string.getdataerror, 3000).show();
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				adapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.getdataerror, 3000).show();
			}
		else if ( id == 2 )
		{
			// Removes by index, so selectedPosition has to point at a current row when this reply
			// arrives.
			messages.remove(selectedPosition);
			
			selectedPosition = -1;
			
			adapter.notifyDataSetChanged();
		}	
	}
}
