/*
 * Turns the progress codes that PhotoUploadTask posts into changes on the PhotoUpload screen: 16
 * starts an upload, 17 reports success, 18 reports failure and 19 ends the busy state. The task
 * always sends 19 before 17 or 18, so the progress dialog is closed and the submit button
 * re-enabled before the result toast appears.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fw.ztx.R;

class PhotoUploadHandler extends Handler {

    final PhotoUpload upload;

    PhotoUploadHandler(PhotoUpload upload) {
        this.upload = upload;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    // Submit stays disabled from here until a 19 arrives.
                    upload.submitButton.setEnabled(false);
                    this.upload.showProgressDialog(upload.getResources().getString(R.string.uploading_photo));
                    return;
                case 17:
                    // The success toast appears only when hasPhotos is set; otherwise 17 changes
                    // nothing on screen.
                    if (this.upload.hasPhotos) {
                        String message = this.upload.getResources().getString(R.string.upload_success);
                        Toast.makeText(this.upload, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                case 18:
                    String message = this.upload.getResources().getString(R.string.upload_failed);
                    Toast.makeText(this.upload, message, Toast.LENGTH_SHORT).show();
                    return;
                case 19:
                    this.upload.dismissProgressDialog();
                    this.upload.submitButton.setEnabled(true);
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
