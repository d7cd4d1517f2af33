/*
 * Confirm button of the zone delete dialog. It sends a DelGeofence SOAP request for the zone at
 * DeviceZone.selectedPosition and the currently selected device, with DeviceZone as the result
 * listener. It then closes the dialog.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.util.HashMap;

class DeviceZoneDeleteConfirmListener implements
        android.content.DialogInterface.OnClickListener {

    final DeviceZoneOptionsListener owner;

    DeviceZoneDeleteConfirmListener(DeviceZoneOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SoapRequest request = new SoapRequest(owner.owner.zone, 1, true,
                "DelGeofence");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // owner.owner.zone leads back through the options listener and the long-click listener to
        // the activity. selectedPosition was set on the long press, so it names the row the dialog
        // was opened for.
        params.put("GeofenceID",
                owner.owner.zone.zones.get(owner.owner.zone.selectedPosition).id);
        params.put("DeviceID", DebugConfig.getInstance(owner.owner.zone).getSelectedDeviceId());
        request.addListener(owner.owner.zone);
        request.executeAsync(params);
        dialog.dismiss();
    }

}
