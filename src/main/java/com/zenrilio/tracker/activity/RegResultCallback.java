/*
 * Handles the server's JSON reply to a registration request by reading its integer state. State 1
 * opens a custom message dialog that announces success and offers a login button. States -2, -3
 * and -4 each show their own long toast. Any other state, or content that is not valid JSON or has
 * no state field, produces nothing visible beyond a printed exception.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegResultCallback implements SoapRequest.ResultListener {

    final Reg reg;

    RegResultCallback(Reg reg) {
        this.reg = reg;
    }

    @Override
    public void onResult(String soapRequestName, int requestId, String content) {
        try {
            JSONObject resultJson = new JSONObject(content);
            int state = resultJson.getInt("state");
            if (state == 1) {

                View dialogMainView = LayoutInflater.from(reg).inflate(R.layout.dialog_message, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(reg);
                builder.setView(dialogMainView);

                // The dialog layout must contain R.id.textView and R.id.button; if it does not,
                // the set calls throw, and only JSONException is caught here.
                TextView tvContent = (TextView) dialogMainView.findViewById(R.id.textView);
                tvContent.setText(reg.getResources().getString(R.string.registerSuccess));

                Button okButton = (Button) dialogMainView.findViewById(R.id.button);
                okButton.setText(reg.getResources().getString(R.string.login_immediately));

                // The click listener is attached after show() because it needs the AlertDialog
                // that show() returns in order to cancel it.
                AlertDialog dialog = builder.show();
                okButton.setOnClickListener(new RegSuccessDialogListener(this, dialog));
                return;
            } else if (state == -2) {
                Toast.makeText(reg, R.string.user_is_exits, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -3) {
                Toast.makeText(reg, R.string.code_timeout, Toast.LENGTH_LONG).show();
                return;
            } else if (state == -4) {
                Toast.makeText(reg, R.string.code_error, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
