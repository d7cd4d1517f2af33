/*
 * Lets the user fill four photo slots for the selected device and submit them. On start it sends
 * two asynchronous SoapRequests, told apart by their what codes 0 and 1, for the device's stored
 * images and its serial number. onResult keeps both in fields and posts to imageHandler so the
 * stored images are shown. Tapping a slot records photoIndex and starts a camera capture (request
 * 1), then a square crop (request 3) into the same file; the cropped image is then rewritten as a
 * timestamped JPEG whose path becomes the slot's photoPathN. Submit checks that every slot has a
 * local or remote image, then starts a thread running uploadTask after setting the uploadDoneN
 * flags it works with.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ztx.R;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUpload extends Activity implements View.OnClickListener, SoapRequest.ResultListener {
	/**
	 * Current progress dialog; showProgressDialog replaces it and dismissProgressDialog dismisses
	 * it and sets it to null.
	 */
	private Dialog progressDialog;
	/**
	 * The four tappable slots; onClick maps each view id to a photoIndex from 1 to 4.
	 */
	ImageView photoView1;
	ImageView photoView2;
	ImageView photoView3;
	ImageView photoView4;
	private ImageButton backButton;
	Button submitButton;
	/**
	 * Output Uri given to the camera; it is kept across recreation so onActivityResult can still
	 * crop it.
	 */
	private Uri photoUri;
	/**
	 * Slot, 1 to 4, that the current capture and crop belong to. It names the working file, so
	 * slot 2 writes 2.jpg in the APP_NAME folder on external storage, and it chooses which
	 * photoPathN and view receive the result.
	 */
	private int photoIndex;
	/**
	 * Per-slot flags set by startUpload: true for slots with no local photo, false for slots still
	 * to be sent.
	 */
	boolean uploadDone1;
	boolean uploadDone2;
	boolean uploadDone3;
	boolean uploadDone4;
	/**
	 * Local picture path for each slot; null until a crop result is read, then the timestamped
	 * copy under small/.
	 */
	String photoPath1;
	String photoPath2;
	String photoPath3;
	String photoPath4;
	/**
	 * Slot images from the GetDeviceAnzhuangImg reply; an empty value counts as no image on the
	 * server.
	 */
	String remoteImage1;
	String remoteImage2;
	String remoteImage3;
	String remoteImage4;
	/**
	 * Serial number from GetDeviceDetail; it stays null until that reply arrives with state 0.
	 */
	String serialNumber;
	/**
	 * True when at least one slot has a local photo; startUpload sets it before its thread starts.
	 */
	boolean hasPhotos;
	// 安装图片上传线程
	private Thread uploadThread;
	Handler mainHandler = new PhotoUploadHandler(this);
	// 安装图片上传线程
	private Runnable uploadTask = new PhotoUploadTask(this);
	// 安装图片显示线程
	private Handler imageHandler = new PhotoDisplayHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // This must come before setContentView, because window features cannot be requested once
		 // content has been added.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.photoupload);
		 photoView1=(ImageView)findViewById(R.id.iv1);
		 photoView2=(ImageView)findViewById(R.id.iv2);
		 photoView3=(ImageView)findViewById(R.id.iv3);
		 photoView4=(ImageView)findViewById(R.id.iv4);
		 backButton=(ImageButton)findViewById(R.id.button_back);
		 submitButton=(Button)findViewById(R.id.btnSubmit);
		 // A screen rebuilt while the camera was in front gets back the slot and the photo's Uri.
		 if (savedInstanceState != null) {
			 photoIndex = savedInstanceState.getInt("photoIndex");
			 photoUri = savedInstanceState.getParcelable("photoUri");
		 }
		 
		 photoView1.setOnClickListener(this);
		 photoView2.setOnClickListener(this);
		 photoView3.setOnClickListener(this);
		 photoView4.setOnClickListener(this);
		 backButton.setOnClickListener(this);
		 submitButton.setOnClickListener(this);
		 
		 // Both requests report to onResult, and the what code passed to each SoapRequest
		 // constructor tells the replies apart.
		 loadDeviceImages();
		 loadDeviceDetail();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This saves the slot and Uri chosen before the camera opened, so the crop can still run
		// if the activity is destroyed meanwhile.
		outState.putInt("photoIndex", photoIndex);
		outState.putParcelable("photoUri", photoUri);
	}

	/**
	 * 载入设备图片url列表
	 */
	private void loadDeviceImages() {
		// 获取已安装图片列表
		SoapRequest request = new SoapRequest(this, 0, null, "GetDeviceAnzhuangImg");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 设备ID
		params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		// Request code 0 routes this reply to the image branch of onResult.
		request.addListener(PhotoUpload.this);
		// 执行异步处理
		request.executeAsync(params);
	}
	
	/**
	 * 从服务器载入设备细节
	 */
	private void loadDeviceDetail() {
		// 获取设备细节
		SoapRequest request = new SoapRequest(this, 1, null, "GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 设备ID
		params.put("DeviceID", DebugConfig.getInstance(this).getSelectedDeviceId());
		// 获取时区
		params.put("TimeZones", DebugConfig.getInstance(this).getTimeZone());
		// Request code 1 routes this reply to the serial-number branch of onResult.
		request.addListener(PhotoUpload.this);
		// 执行异步处理
		request.executeAsync(params);
	}
	
	@Override
	public void onResult(String action, int what, String response) {
		// A null or empty response is ignored, which leaves the slots and serial number as they
		// were.
		if (!TextUtils.isEmpty(response)) {
			// 执行完毕后的处理
			if (what == 0) {
				// 获取已安装图片列表的场合
				try {
					JSONObject jObject = new JSONObject(response);
					// Only state 0 is acted on; any other state falls through the switch and
					// nothing changes.
					switch (jObject.getInt("state")) {

						// 成功的场合
					case 0:
						// If a key is missing, getString throws before sendEmptyMessage runs;
						// fields set before the missing key keep their values, but nothing is
						// shown.
						remoteImage1=jObject.getString("img1");
						remoteImage2=jObject.getString("img2");
						remoteImage3=jObject.getString("img3");
						remoteImage4=jObject.getString("img4");
						// Message 0 passes display of the four remote images to imageHandler.
						imageHandler.sendEmptyMessage(0);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (what == 1) {
				// 服务器载入设备细节的场合
				try {
					JSONObject jObject = new JSONObject(response);
					switch (jObject.getInt("state")) {

						// 成功的场合
					case 0:
						// 保存设备序列号
						serialNumber=jObject.getString("sn");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.iv1:
			// photoIndex is set before the capture so that onActivityResult, cropPhoto and
			// loadCroppedPhoto know which slot the result belongs to.
			photoIndex=1;
			takePhoto(photoIndex);
			break;
		case R.id.iv2:
			photoIndex=2;
			takePhoto(photoIndex);
			break;
		case R.id.iv3:
			photoIndex=3;
			takePhoto(photoIndex);
			break;
		case R.id.iv4:
			photoIndex=4;
			takePhoto(photoIndex);
			break;
		case R.id.btnSubmit:
			boolean needUpload1=false;
			boolean needUpload2=false;
			boolean needUpload3=false;
			boolean needUpload4=false;
			
			// A slot counts as filled unless it has neither a local path nor a remote image.
			needUpload1=!(photoPath1==null&&TextUtils.isEmpty(remoteImage1));
			needUpload2=!(photoPath2==null&&TextUtils.isEmpty(remoteImage2));
			needUpload3=!(photoPath3==null&&TextUtils.isEmpty(remoteImage3));
			needUpload4=!(photoPath4==null&&TextUtils.isEmpty(remoteImage4));
			// Any unfilled slot blocks the submit with a toast. For example, photoPath3 null and
			// remoteImage3 empty stop the submit even when the other three slots are filled.
			if((photoPath1==null&&TextUtils.isEmpty(remoteImage1))||(photoPath2==null&&TextUtils.isEmpty(remoteImage2))||(photoPath3==null&&TextUtils.isEmpty(remoteImage3))||(photoPath4==null&&TextUtils.isEmpty(remoteImage4))){
				Toast.makeText(this, R.string.photo_empty, Toast.LENGTH_SHORT).show();
			}else if(needUpload1||needUpload2||needUpload3||needUpload4){
				startUpload();
			}
			break;
		default:
			break;
		}
	}
	
	private void startUpload(){
		hasPhotos=false;
		uploadThread=new Thread(uploadTask);
		// uploadDoneN marks slots with no local photo and clears it for those to upload; hasPhotos is
		// true if at least one slot has one.
		if(photoPath1==null){
			uploadDone1=true;
		}else{
			uploadDone1=false;
			hasPhotos=true;
		}
		if(photoPath2==null){
			uploadDone2=true;
		}else{
			uploadDone2=false;
			hasPhotos=true;
		}
		if(photoPath3==null){
			uploadDone3=true;
		}else{
			uploadDone3=false;
			hasPhotos=true;
		}
		if(photoPath4==null){
			uploadDone4=true;
		}else{
			uploadDone4=false;
			hasPhotos=true;
		}
		// The thread starts last, after hasPhotos and all four flags are set, so uploadTask sees
		// their final values.
		uploadThread.start();
	}
	private void takePhoto(int index){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Working folder for captures: the APP_NAME folder on external storage; each slot uses its
		// own file, so index 4 gives 4.jpg.
		String tempDirectory = Environment.getExternalStorageDirectory().toString() + "/"+DebugConfig.APP_NAME+"/";
		String photoName=index+".jpg";
		File dirFile = new File(tempDirectory);  
	    // 如果目录不存在，则创建该目录   
	    if(!dirFile.exists()){  
	    	// mkdirs also creates any missing parent folders; its result is not checked.
	    	dirFile.mkdirs();  
	    }  
	    File photoFile=new File(tempDirectory,photoName);

		// The Uri is stored in the field so onActivityResult can pass the same Uri on to the crop.
		photoUri = getPhotoUri(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		// Request code 1 marks a capture result for onActivityResult.
		startActivityForResult(intent, 1);
	}
	
	private Uri getPhotoUri(File baseFile) {

		// A null file fails here at once rather than inside the Uri builders.
		if (baseFile == null)
			throw new NullPointerException();

		if (Build.VERSION.SDK_INT < 24)
			// < API 24
			return Uri.fromFile(baseFile);
		else
		{
			return FileProvider.getUriForFile(this,
					getPackageName() + ".fileprovider", baseFile);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// 开始编辑图片
		case 1: {

			// The crop starts only after a successful capture; a cancelled camera leaves the slot
			// unchanged.
			if (resultCode == Activity.RESULT_OK && photoUri != null) {

				cropPhoto(photoUri);

			}

		}

		break;

		// Crop result; the image is read from the output file, not from data. A cancelled crop
		// leaves the slot unchanged.
		case 3: {

			if (resultCode == Activity.RESULT_OK && data != null) {
				loadCroppedPhoto();
			}

		}
		break;

		}

	}
	/**
	 * Sends the captured image to the crop action, asking for a 1:1 region scaled to 300 by 300.
	 * The result is written as JPEG to the slot's file in the APP_NAME folder instead of being
	 * returned in the Intent.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		// From Android N on, the input is a content Uri, so the crop app needs read permission on
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 300);

		intent.putExtra("outputY", 300);

		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true);

		// With return-data false the bitmap is kept out of the result Intent; loadCroppedPhoto
		// reads the output file instead.
		intent.putExtra("return-data", false);

		// 按照指定的路径创建文件夹

		final String tempDirectory = Environment
				.getExternalStorageDirectory()
				.toString()
				+ "/"+DebugConfig.APP_NAME+"/";

		// Here mkdir creates only the last folder; takePhoto has already made the full path with
		// mkdirs.
		File dir = new File(tempDirectory);

		// 如果目录不存在

		if (!dir.exists())
		{
			// 创建目录

			dir.mkdir();
		}
		// The output path is built the same way as in takePhoto, so the crop writes over the
		// slot's capture file.
		intent.putExtra("output", Uri.fromFile(new File(Environment
				.getExternalStorageDirectory().toString()
				+ "/"+DebugConfig.APP_NAME+"/"+photoIndex+".jpg")));

		// Request code 3 routes the result to loadCroppedPhoto.
		startActivityForResult(intent, 3);
	}
	   
	/**
	 * Points the slot's photoPathN at the crop output, decodes that file, and passes the bitmap to
	 * saveScaledBitmap, which then points the path at a copy.
	 */
	private void loadCroppedPhoto(){
		try {  
	         // 读取裁剪后的图片  
	        final String tempDirectory = Environment
					.getExternalStorageDirectory()
					.toString()
					+ "/"+DebugConfig.APP_NAME+"/";
	         String photoName=photoIndex+".jpg";
	         String processPhotoPath = tempDirectory+photoName;
	         // photoPathN is set before the file is opened, so a missing file still leaves the
	         // slot pointing at this path.
	         switch(photoIndex){
					case 1:						
						photoPath1=processPhotoPath;
					    break;
					case 2:						
						photoPath2=processPhotoPath;
						break;
					case 3:						
						photoPath3=processPhotoPath;
						break;
					case 4:						
						photoPath4=processPhotoPath;
						break;
					}
	         FileInputStream in = new FileInputStream(processPhotoPath);
	         Bitmap bitmap = BitmapFactory.decodeStream(in);
	         in.close();
	         // An empty or unreadable crop gives no bitmap and leaves the slot's view as it was.
	         if (bitmap != null) saveScaledBitmap(bitmap); 

  
	     } catch (IOException e) {  
	         // A missing or unreadable file ends here with only a stack trace; no toast is shown.
	         e.printStackTrace();  
	    }  
	}
    /**
     * Writes the bitmap unresized as JPEG at quality 90 to the small folder under a timestamp
     * name. It then stores that path in the slot's photoPathN, replacing the crop path, and shows
     * the file in the slot's view.
     */
    public void saveScaledBitmap(Bitmap bitmap)
    {
            String thumbDirectory = Environment.getExternalStorageDirectory().toString() + "/"+DebugConfig.APP_NAME+"/"+"/small/";
            String thumbPhotoName="";
    		//按照现在的时间格式取得文件名  
    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
    		// Names have one-second resolution, so two saves within the same second share a name;
    		// the check below removes the earlier file.
    		thumbPhotoName = dateFormat.format(new java.util.Date())+".jpg";
                     
            File dir = new File(thumbDirectory);
    		// 如果目录不存在
    		if (!dir.exists())
    		{
    			// 创建目录
    			dir.mkdirs();
    		}
    		
    		File file = new File(thumbDirectory, thumbPhotoName);
    		// 如果文件存在
    		if (file.exists())
    		{
    			// An existing file with the same name is removed so the new JPEG takes its place.
    			file.delete();
    		}
                    
            try {
                    FileOutputStream out = new FileOutputStream(file);
                    // If opening or writing the file fails, the exception is only logged and the
                    // path below is still recorded and shown.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
            } catch (FileNotFoundException e) {
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }
            switch(photoIndex){
            case 1:						
				photoPath1=thumbDirectory+thumbPhotoName;
				photoView1.setImageURI(Uri.parse(thumbDirectory+thumbPhotoName));
			    break;
			case 2:						
				photoPath2=thumbDirectory+thumbPhotoName;
				photoView2.setImageURI(Uri.parse(thumbDirectory+thumbPhotoName));
				break;
			case 3:						
				photoPath3=thumbDirectory+thumbPhotoName;
				photoView3.setImageURI(Uri.parse(thumbDirectory+thumbPhotoName));
				break;
			case 4:						
				photoPath4=thumbDirectory+thumbPhotoName;
				photoView4.setImageURI(Uri.parse(thumbDirectory+thumbPhotoName));
				break;
			}
        
    }
    /**
     * Dismisses any open dialog before creating the new one, so only one is held at a time; any
     * exception is only logged.
     */
    void showProgressDialog(String message)
	{
		// 防止异常Dialog
		try
		{
			// 创建进度条对话框
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			progressDialog = createProgressDialog(this, message);
			progressDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing when no dialog is held; setting the field to null makes a repeated call a
	 * no-op.
	 */
	final void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
    /**
     * Builds a dialog that Back cannot cancel, from the progressdialog layout, with its image
     * running the progressdialog animation and message as the tip text; the caller must show it.
     */
    public static Dialog createProgressDialog(Context context, String message)
	{
		View layout = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);

		LinearLayout mainView = (LinearLayout)layout.findViewById(R.id.dialog_view);

		ImageView progressDialogImg = (ImageView)layout.findViewById(R.id.img);
		TextView tipTextView = (TextView)layout.findViewById(R.id.tipTextView);
		Animation progressDialogAnime = AnimationUtils.loadAnimation(context, R.anim.progressdialog);
		progressDialogImg.startAnimation(progressDialogAnime);

		// 提示文字
		tipTextView.setText(message);
		// 对话框
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// 不可以用Back取消
		loadingDialog.setCancelable(false);
		// The dialog_view LinearLayout inside the inflated layout becomes the content and fills
		// the dialog.
		loadingDialog.setContentView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
    /**
     * execute upload task  
     * @param params 表单字段
     * @param fileField 文件字段
     * @param file 上传的文件
     * @param newName 新的名字
     * @param posturl 上传地址
     */
    public boolean uploadMultipart(Map<String, String> params, String fileField, File file, String newName,String posturl){  
        // Posts the file as multipart/form-data: one part for each params entry, then the file
        // part typed image/jpeg, then the closing boundary. It returns true only for HTTP 200, and
        // false for any other code or any exception.
        boolean res = false;  
        try {  
            String fileName = newName;  
            // A null or blank newName falls back to the file's own name.
            if(fileName == null || fileName.trim().equals("")){  
                fileName = file.getName();  
            }  

            StringBuilder sb = new StringBuilder();  
            if(params != null){  
                // Each form-field part is a boundary line, a Content-Disposition line naming the
                // key, a blank line, then the value.
                for(String key : params.keySet()){  
                    sb.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n");  
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");  
                    sb.append("\r\n");  
                    sb.append(params.get(key) + "\r\n");  
                }
            }  
            sb.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n");  
            sb.append("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName + "\"\r\n");  
            sb.append("Content-Type: image/jpeg\r\n");  
            sb.append("\r\n");  
            // Header and trailer are encoded to UTF-8 bytes up front so their exact sizes are
            // known for Content-Length.
            byte[] headerInfo = sb.toString().getBytes("UTF-8");  
            byte[] endInfo = "\r\n------WebKitFormBoundaryT1HoybnYeFOGFlBR--\r\n".getBytes("UTF-8");  
            System.out.println(sb.toString());  
            URL url = new URL(posturl);  
            
            System.out.println("-url--"+posturl);  
            
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
            conn.setRequestMethod("POST");  
            // The boundary declared here has two fewer leading dashes than the body lines, because
            // multipart puts "--" in front of the boundary in the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryT1HoybnYeFOGFlBR");  
            // Declared length is header bytes plus file length plus trailer bytes; for example,
            // 200 + 50000 + 46 gives 50246, and the body written below must match it exactly.
            conn.setRequestProperty("Content-Length", String.valueOf(headerInfo.length + file.length() + endInfo.length));  
            conn.setDoOutput(true);  
            OutputStream out = conn.getOutputStream();  

            InputStream in = new FileInputStream(file);  
            out.write(headerInfo);    
            int bytes = 0;  
            byte[] bufferOut = new byte[1024];  
            // Copies the file 1024 bytes at a time between the header and the trailer.
            while ((bytes = in.read(bufferOut)) != -1) {  
                out.write(bufferOut, 0, bytes);  
            }  

            out.write(endInfo);  
            in.close();  
            out.close();  

            System.out.println(conn.getResponseMessage()+"-response--"+conn.getResponseCode());
            if (conn.getResponseCode()==200) {  
            	 System.out.println(fileName+"\ufffd\u03f4\ufffd\ufffd\u0279\ufffd");
            	 res=true;
            } else {  
                res=false;
            } 
            
        } catch (Exception e) {  
            // A missing file, a network error or any other exception makes the method return
            // false.
            e.printStackTrace();
            res = false;  
        }  
        return res;  
    }
}
