/*
 * Runs off the UI thread and sends the PhotoUpload screen's four photos one at a time as multipart
 * posts. On each pass it picks the lowest slot whose uploadDone flag is still false. It reports
 * progress through upload.mainHandler with codes 16 to 19, the same codes PhotoUploadHandler
 * handles. When all four flags are true it sends 19 and then 17. If the serial number is missing,
 * or a photo fails three attempts, it sends 19 and then 18 and stops.
 */
package com.zenrilio.tracker.activity;

import android.text.TextUtils;

import java.io.File;

class PhotoUploadTask implements Runnable {

    final PhotoUpload upload;

    PhotoUploadTask(PhotoUpload upload) {
        this.upload = upload;
    }

    @Override
    public void run() {
        while (!this.upload.uploadDone1 || !this.upload.uploadDone2 || !this.upload.uploadDone3 || !this.upload.uploadDone4) {
            try {
                int index = 0;
                String photoPath = "";

                // Only one slot is chosen per pass. For example, with flags true, false, false,
                // true the index becomes 2, and slot 3 waits for a later pass.
                if (!this.upload.uploadDone1) {
                    index = 1;
                    photoPath = this.upload.photoPath1;
                } else if (!this.upload.uploadDone2) {
                    index = 2;
                    photoPath = this.upload.photoPath2;
                } else if (!this.upload.uploadDone3) {
                    index = 3;
                    photoPath = this.upload.photoPath3;
                } else if (!this.upload.uploadDone4) {
                    index = 4;
                    photoPath = this.upload.photoPath4;
                }

                if (!TextUtils.isEmpty(this.upload.serialNumber)) {
                    // The server base address comes from the ztx.server system property when that
                    // property is set, and the slot number is sent as Img.
                    String url = System.getProperty("ztx.server", "http://www.gps-server.example") + "/upload.aspx?ID=" + this.upload.serialNumber + "&DevicePass=" + "123456&Img=" + index;
                    this.upload.mainHandler.sendEmptyMessage(16);
                    // Each photo gets up to three upload attempts
                    int retryCount = 3;
                    boolean result = false;
                    // The loop stops at the first success; after three failures, result is false
                    // and retryCount is 0.
                    while (!result && retryCount > 0) {
                        result = this.upload.uploadMultipart(null, "pic", new File(photoPath), "" + index + ".jpg",
                                url);
                        retryCount -= 1;
                    }

                    // The retry loop can end with result false only once retryCount is 0, so this
                    // branch is taken exactly when the upload succeeded, and it marks that slot
                    // done.
                    if (result || retryCount != 0) {
                        switch (index) {
                            case 1:
                                this.upload.uploadDone1 = result;
                                break;
                            case 2:
                                this.upload.uploadDone2 = result;
                                break;
                            case 3:
                                this.upload.uploadDone3 = result;
                                break;
                            case 4:
                                this.upload.uploadDone4 = result;
                                break;
                        }
                    } else {
                        this.upload.mainHandler.sendEmptyMessage(19);
                        this.upload.mainHandler.sendEmptyMessage(18);
                        return;
                    }
                } else {
                    // Without the device's serial number no photo can be sent.
                    this.upload.mainHandler.sendEmptyMessage(19);
                    this.upload.mainHandler.sendEmptyMessage(18);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        this.upload.mainHandler.sendEmptyMessage(19);
        this.upload.mainHandler.sendEmptyMessage(17);
    }
}
