/*
 * Runs a camera screen that reads shipping labels: preview frames go through a text predictor on a
 * worker thread, and the order number and recipient phone it finds are put into two input fields.
 * onResume opens the back camera and arms a one-shot preview callback. onPreviewFrame starts
 * DetectThread lazily and queues a frame only while needOneFrame is set. The worker either re-arms
 * the callback or hands the fields to showView. showView may first ask a server whether a privacy
 * (virtual) number applies, then ends the screen through checkFinish, which posts an "allDataMsg"
 * event to React Native and calls setResult(1). Together, needOneFrame and the one-shot callback
 * keep at most one frame in flight.
 */
package com.bravavan.express.apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.vis.ocrexpressreceipt.Predictor;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.bravavan.express.apk.reactpackage.OpenNativeModule;
import com.bravavan.express.apk.utils.HttpUtils;
import com.bravavan.express.apk.utils.PredictorWrapper;
import com.bravavan.express.apk.utils.Result;
import com.bravavan.express.apk.utils.ScreenUtil;
import com.bravavan.express.apk.utils.SpeechUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as its own preview and autofocus callback. The Preview and DetectView inner classes draw
 * the camera image and the scan window, and the overlay inflated in initCameraUi holds the
 * editable fields and buttons.
 */
public class PreviewActivityAuto extends Activity implements Camera.PreviewCallback, Camera.AutoFocusCallback {

	ToneGenerator tone;
	public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
	public static final String EXTRA_KEY_RESULT_TYPE = "EXTRA_KEY_RESULT_TYPE";
	public static final String EXTRA_KEY_RESULT_DATA = "EXTRA_KEY_RESULT_DATA";
	public static final String EXTRA_KEY_BOOL_BAR = "EXTRA_KEY_BOOL_BAR";
	/**
	 * Gate for the frame pipeline. While it is true, the next delivered frame is queued and the
	 * flag is cleared. Every path that keeps scanning sets it true again and calls
	 * resumePreviewCallback.
	 */
	private AtomicBoolean needOneFrame = new AtomicBoolean(false);
	private boolean firstFrame = true;
	private Preview mPreview = null;
	private Camera mCamera = null;
	private float mDensity = 2.0f;
	/**
	 * Replaced in onCreate by the app's internal files directory before anything uses it.
	 */
	private String mImageFolder = Environment.getExternalStorageDirectory() + "/idcardscan/";
	private static final int MSG_AUTO_FOCUS = 100;
	private int mColorNormal = 0xFF2A7DF3;
	private int mColorMatch =  0xFF01D2FF;
	boolean boolTg = false;
	ImageView camera_flash_id;
	ImageView iv_clearNumber;
	ImageView iv_clearPhone;
	/**
	 * Privacy state set by the server-request thread in showView. It is read later by checkFinish
	 * on the UI thread.
	 */
	boolean isyinshi = false;
	boolean privacy = false;
	String virtual_number=null;
	/**
	 * Last order number sent to the server. A repeat scan of the same number skips the request,
	 * and a failed request resets it to "" so the number is retried.
	 */
	String orderNumber=null;
	/**
	 * False for the first onResume, when the surface callbacks do the setup themselves. On later
	 * resumes the newly opened camera is attached by calling surfaceCreated and surfaceChanged
	 * directly.
	 */
	boolean mNeedInitCameraInResume = false;
	/**
	 * Static so the worker thread's Runnables and showView can reach the fields; assigned in
	 * initCameraUi.
	 */
	static EditText tv_phone;
	static EditText tv_number;
	/**
	 * Drives periodic autofocus. Each MSG_AUTO_FOCUS triggers a focus pass and reposts itself
	 * after 2000 ms, and removeMessages keeps only one message pending. The first message is
	 * posted 200 ms after the first frame, and onDestroy removes it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_AUTO_FOCUS:
					autoFocus();
					this.removeMessages(MSG_AUTO_FOCUS);
					sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 2000);
					break;
			}
		}
	};

	boolean isFocus = false;
	boolean isVertical = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for DetectThread, which passes it to the predictor.
		context = this;
		// Schedules a single spoken prompt 10 s after creation; onDestroy cancels it if the screen
		// closes sooner.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
							@Override
							public void run() {
								SpeechUtils.getInstance(getApplicationContext()).speakText("请输入完整手机号");
							}
						},10 * 1000);
		mDensity = getResources().getDisplayMetrics().density;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImageFolder = getFilesDir().getPath();
		File destDir =  new File(mImageFolder);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// Preview is the first child of the root layout, and initCameraUi later adds the overlay
		// above it. rootView must be assigned before initCameraUi runs, because that method adds
		// its view to rootView.
		mPreview = new Preview(this);
        RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(0xAA666666);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeLayout.addView(mPreview, rllp);

		setContentView(relativeLayout);
		rootView = relativeLayout;
		initCameraUi();
		// Picks the first back-facing camera; if there is none, defaultCameraId keeps its default
		// of 0.
		numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
				break;
			}
		}
		// A tap requests one autofocus pass without a callback, and returning false leaves the
		// touch unconsumed.
		mPreview.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent e) {
				if (mCamera != null) {
					mCamera.autoFocus(null);
				}
				return false;
			}
		});
		Intent intent1 = getIntent();
		// The returned app key is discarded.
		intent1.getStringExtra(PreviewActivityAuto.EXTRA_KEY_APP_KEY);
		// The expected order number from the caller goes into a static field of PredictorWrapper,
		// where the validation helpers can read it.
		PredictorWrapper.orderNumberIsTrue=intent1.getStringExtra("orderNumber");
		boolTg = intent1.getBooleanExtra(PreviewActivityAuto.EXTRA_KEY_BOOL_BAR, false);
	}

	/**
	 * A failed open shows a dialog that finishes the activity, and returns before the preview is
	 * wired. That leaves mCamera null so that the other camera users do nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open(defaultCameraId);
		} catch (Exception e) {
			e.printStackTrace();
			showFailedDialogAndFinish();
			return;
		}
		mPreview.setCamera(mCamera);
		setDisplayOrientation();
		try {
			// A one-shot callback delivers a single frame, so each later frame must be requested
			// through resumePreviewCallback.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mNeedInitCameraInResume) {
			mPreview.surfaceCreated(mPreview.mHolder);
			mPreview.surfaceChanged(mPreview.mHolder, 1, mPreview.mSurfaceView.getWidth(), mPreview.mSurfaceView.getHeight());
		}
		mNeedInitCameraInResume =true;
		
		}

	@Override
	protected void onPause() {
		super.onPause();
		// mCamera is nulled before release so that a worker calling resumePreviewCallback sees no
		// camera rather than a released one.
		if (mCamera != null) {
			Camera camera = mCamera;
			mCamera = null;
			camera.setOneShotPreviewCallback(null);
			mPreview.setCamera(null);
			camera.release();
		}
	}

	Timer timer;
	@Override
	protected void onDestroy() {
		// stopRun queues a one-byte sentinel that makes the worker leave its loop; requestThread
		// is interrupted, and the focus loop is removed.
		super.onDestroy();
		if (mDetectThread != null) {
			mDetectThread.stopRun();
		}
		if(timer!=null) {timer.cancel();}
		Log.e("scandebug", "开始结束页面");
		if (requestThread != null) {
			Log.e("scandebug", "删除进程");
			requestThread.interrupt();
		}
		mHandler.removeMessages(MSG_AUTO_FOCUS);
	}

	private DetectThread mDetectThread = null;


	/**
	 * Runs on the looper of the thread that opened the camera, here the UI thread. The first frame
	 * starts the worker and sets needOneFrame, so that frame itself is queued. A frame arriving
	 * while the flag is false is dropped, and no new frame follows until the callback is re-armed.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Log.e("onPreviewFrame1","为啥啊");
		if (mDetectThread == null) {
			mDetectThread = new DetectThread();
			mDetectThread.start();
			// 启动第一帧
			needOneFrame.set(true);
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 200);
		}
		Log.e("onPreviewFrame size","width"+size.width+"h:"+size.height);
		Log.e("scandebug","开始进入处理-10"+needOneFrame.get());
		if (needOneFrame.get()) {
			Log.e("scandebug","开始进入处理0");
			needOneFrame.set(false);
			Log.e("scandebug","开始进入处理1");
			mDetectThread.addDetect(data, size.width, size.height);
		}
	}

	private int defaultCameraId;
	private int numberOfCameras;

	@SuppressWarnings("deprecation")
	private void showFailedDialogAndFinish() {
		new AlertDialog.Builder(this).setMessage(R.string.fail_to_contect_camcard)
				.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
	}

	/**
	 * The preview callback is one-shot, so each further frame must be requested here. After
	 * onPause has nulled mCamera this does nothing; a camera that onPause releases meanwhile
	 * throws, which is only printed, and onResume asks again.
	 */
	private void resumePreviewCallback() {
		Camera camera = mCamera;
		if (camera != null) {
			try {
				camera.setOneShotPreviewCallback(this);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Computes the back-camera display rotation as (sensor orientation − screen rotation + 360) %
	 * 360. Example: a sensor at 90 with the screen at ROTATION_0 gives 90, and with ROTATION_90
	 * gives 0.
	 */
	private void setDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(defaultCameraId, info);
		int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		int result = (info.orientation - degrees + 360) % 360;
		mCamera.setDisplayOrientation(result);
	}
	private Context context;
	/**
	 * Single consumer of preview frames. The capacity-1 queue holds at most one waiting frame.
	 */
	private class DetectThread extends Thread {
		private ArrayBlockingQueue<byte[]> mPreviewQueue = new ArrayBlockingQueue<byte[]>(1);

		/**
		 * A one-byte array cannot be a real NV21 frame, so run treats any length of 1 or less as
		 * the stop signal.
		 */
		public void stopRun() {
			this.addDetect(new byte[] { 0 }, -1, -1);
		}

		/**
		 * Blocks on take until a frame arrives. Each frame ends in one of three ways: the frame is
		 * re-armed for another scan, the number field is updated on the UI thread, or showView is
		 * called. Any exception ends the loop and the thread.
		 */
		public void run() {
			try {
				while (true) {
					Log.e("scandebug","开始进入处理2");
					byte[] data = mPreviewQueue.take();
					int length = data.length;
					if ( length <= 1 )
						// 结束线程
						{needOneFrame.set(true);break; }

					Log.e("scandebug","怎么过不来");
						// Dimensions come from the fields written by addDetect, not from the frame
						// itself.
						Result result = PredictorWrapper.detectImg(context, data, width, height, Predictor.UIImageOrientation.UIImageOrientationRight);
						// The last processed frame and its size are published in static fields.
						imageData = data;
						imageWidth = width;
						imageHeight = height;
						// No result means nothing was read, so the next frame is requested.
						if (result == null) {
							needOneFrame.set(true);
							resumePreviewCallback();
							continue;
						}
						final String response = result.response;
						final HashMap<String, String> resultMap = result.mapResult;
						Log.e("scandebug","result:"+response);
						// The number alone is shown as soon as it validates, even if no usable
						// phone is found. A barcode is accepted only if it has letters, digits and
						// hyphens and is longer than 10 characters. A "jd"/"JD" prefix keeps only
						// the text before the first hyphen, e.g. "JD1234567890-1-1-" becomes
						// "JD1234567890".
						if(response != null && response.length() > 0 && PredictorWrapper.isValidResultNumber(resultMap)){
							// 调用展示"单号"的方法
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String barcode = resultMap.get("单号");
									barcode = barcode.trim();
									boolean matches = barcode.matches("^[A-Za-z0-9\\-]+$");
									boolean isValidBarcode = false;
									if(matches && barcode.length() > 10){
										isValidBarcode = true;
									}
									if(isValidBarcode){
										if(barcode.indexOf("jd")==0||barcode.indexOf("JD") ==0){
											String[] split = barcode.split("-");
											barcode = split[0];
											tv_number.setText(split[0]);
										}else{
											tv_number.setText(barcode);
										}
									}
								}
							});
						}
						if (response != null && response.length() > 0
								&& PredictorWrapper.isValidResult(resultMap)) {

							String phone = resultMap.get("收件人电话");
							String phone2 = resultMap.get("收件人电话1");
							String barcode = resultMap.get("单号");
							String username = resultMap.get("收件人姓名");
							String useraddress = resultMap.get("收件人地址");
							// Chooses an 11-character phone (measured after trim, but the
							// untrimmed value is kept). When both are non-empty, phone2 wins if it
							// has 11 characters, otherwise phone does. When only one is non-empty,
							// that one is used if it has 11 characters. Example: phone with 11
							// characters and phone2 "123" gives phone.
							String resultPhone = "";
							if(!"".equals(phone2) && !"".equals(phone)){
								if(phone.trim().length() ==11 ) {
									resultPhone = phone;
								}
								if(phone2.trim().length() ==11 ) {
								resultPhone = phone2;}
							}else{
								if(!"".equals(phone)){
									if(phone.trim().length() ==11 ){
									resultPhone = phone;}
								}else{
									if(!"".equals(phone2)){
									if(phone2.trim().length() ==11 ){
									resultPhone = phone2;}
									}
								}
							}
							Log.e("scandebug222","phone:"+phone+"barcode:"+barcode+"phone2:" +phone2);
							// With no 11-character phone the result is discarded and scanning
							// resumes.
							if("".equals(resultPhone) ){
								needOneFrame.set(true);
								// 重新开启线程扫描
								resumePreviewCallback();
								continue;
							}
							Log.e("scandebug","phone:"+resultPhone+"barcode:"+barcode+"phone2:" +phone2);
							// Called from the worker, but showView posts its work to the UI
							// thread.
							showView(resultPhone, barcode,phone2,username,useraddress);
						} else {

							// The result failed the full validation, so scanning resumes.
							needOneFrame.set(true);

							// 重新开启线程扫描
							resumePreviewCallback();

						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private int width = 0;
		private int height = 0;

		/**
		 * Replaces any frame the worker has not taken yet, so detection never falls behind the
		 * camera. width and height are stored before the frame is queued, so the worker, which
		 * reads these fields rather than values tied to the frame, never sees a frame without them.
		 */
		public void addDetect(byte[] data, int width, int height) {
			this.width = width;
			this.height = height;
			// 队列只保留最新一帧
			if (mPreviewQueue.size() == 1)
				mPreviewQueue.clear();
			// The queue's add throws when it is full, so the clear above must come first.
			mPreviewQueue.add(data);
		}
	}
	/**
	 * Interrupted by onDestroy.
	 */
	Thread requestThread;
	/**
	 * Raw server response, forwarded as "PrivacyRequest" in the finishing event.
	 */
	String res_str;
	/**
	 * 展示界面
	 */
	public void showView(final String phone,final String barcode,final String phone2, final String username,final String useraddress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = getIntent();

				final String device_uid = intent.getStringExtra("device_uid");
//			设备码
				if(device_uid!=null){
					final String market_id = intent.getStringExtra("market_id");
					final String privacyMode =intent.getStringExtra("Private");
					final String deviceNumber = intent.getStringExtra("deviceNumber");
					String barcode2 = barcode.trim();
					boolean matches = barcode2.matches("^[A-Za-z0-9\\-]+$");
					boolean isValidBarcode = false;
					if(matches&& barcode2.length()>10){
						isValidBarcode = true;
					}
					if(isValidBarcode){
					if(barcode2.indexOf("jd") ==0 || barcode2.indexOf("JD") ==0){
						String[] split = barcode2.split("-");
						barcode2 = split[0];
						tv_number.setText(split[0]);
					}else{
						tv_number.setText(barcode2);
					}

					if(!TextUtils.isEmpty(phone.trim())){
						tv_phone.setText(phone.trim());
					}

					// The same number seen again reuses the privacy state from the earlier request
					// instead of asking the server again.
					if(barcode2.equals(orderNumber)) {
						Log.e("scandebug","第二次扫到orderNumber");
						if(!TextUtils.isEmpty(phone.trim())){
							tv_phone.setText(phone.trim());
						}
						checkFinish(username, useraddress);
					}else {
						orderNumber=barcode2;
						// The privacy-mode extra "1" turns on the request's privacy flag.
						final boolean issetyinsi = "1".equals(privacyMode);
						Log.e("scandebug","准备请求扫到orderNumber"+orderNumber);
						requestThread =new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// A non-numeric market_id throws here. The catch below clears
									// orderNumber and resumes scanning.
									Integer marketId = Integer.valueOf(market_id);
									Log.d("scandebug", marketId+"-"+deviceNumber+"-"+device_uid+"-" + orderNumber);
									virtual_number ="";
									res_str = HttpUtils.checkExtendOrderNumber(marketId, deviceNumber, device_uid, orderNumber, issetyinsi);
									Log.d("scandebugres_str", String.valueOf(res_str));
									// An empty response is treated as "no privacy number", so the
									// scanned phone is used.
									if( res_str==null ||"".equals(res_str)){
										if(!TextUtils.isEmpty(phone.trim())){
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													tv_phone.setText(phone.trim());
													checkFinish(username, useraddress);
												}
											});

										}
										Log.d("PreviewActivityAuto", res_str+"=====res");
									}else {
										Log.d("scandebug", res_str);

										JSONObject jsonObject1 = JSONObject.parseObject(res_str);
										privacy = jsonObject1.getBoolean("privacy");
										if (privacy) {
											// The phone counts as real when it is 11 digits
											// starting with 1 and then 3–9, and the server's tail
											// appears first at index 6. Example: with a
											// five-character tail, "13912345678" and tail "45678"
											// give index 6, so the real number is kept and privacy
											// is cleared. Otherwise the virtual number is shown
											// and privacy stays true.
											boolean real = phone.matches("^1(3|4|5|6|7|8|9)\\d{9}$");
											JSONObject jsonObject = jsonObject1.getJSONObject("privacy_info");
											String real_tail_num =  String.valueOf(jsonObject.get("real_tail_num"));
											virtual_number = String.valueOf(jsonObject.get("virtual_number"));
											if(real&&(!"".equals(real_tail_num))) {
												if(phone.indexOf(real_tail_num) ==6){
													//		手机号为真实号码
													isyinshi = false;
													privacy =false;
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															tv_phone.setText(phone);
															checkFinish(username, useraddress);
														}
													});
												}else{
														isyinshi = true;
														runOnUiThread(new Runnable() {
														@Override
														public void run() {
															tv_phone.setText(virtual_number);
															checkFinish(username, useraddress);
														}
													});

												}
											}else{
												isyinshi = true;
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														tv_phone.setText(virtual_number);
														checkFinish(username, useraddress);
													}
												});
											}




										} else {
											// privacy is false, so the scanned phone is used as
											// is.
											Log.d("scandebug",privacy +"重新扫描2"+needOneFrame.get());
//											需要放在ui线程执行
											if(!TextUtils.isEmpty(phone.trim())){
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														tv_phone.setText(phone.trim());
														checkFinish(username, useraddress);
													}
												});

											}
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
									Log.d("PreviewActivityAuto", String.valueOf(e));

									Log.d("scandebugerror", String.valueOf(e));

									orderNumber ="";
									// The flag is set first: the frame requested may
									// arrive on the UI thread before this thread goes on.
									needOneFrame.set(true);
									resumePreviewCallback();
								}
							}
						});
						requestThread.start();

					}
					} else {
//							重新扫描
						if(!TextUtils.isEmpty(phone.trim())){
							tv_phone.setText(phone.trim());
						}
						checkFinish(username, useraddress);
					}

					}else{
					if(!TextUtils.isEmpty(phone.trim())){
						tv_phone.setText(phone.trim());
					}
						// Without device_uid the same jd/JD trimming applies, but there is no
						// format check and no server request.
						String barcode2 = barcode.trim();
						if(barcode2.indexOf("jd") ==0 || barcode2.indexOf("JD") ==0){
							String[] split = barcode2.split("-");
							barcode2 = split[0];
							tv_number.setText(split[0]);
						}else{
							tv_number.setText(barcode2);
						}
					// The number field only needs to be non-empty here, unlike checkFinish, which
					// needs more than 6 characters.
					if(tv_phone.getText().toString().length() >10&&tv_number.getText().toString().length()>0){
					intent.putExtra("number2", tv_number.getText().toString());
					intent.putExtra("phone",  tv_phone.getText().toString());
					WritableMap event = Arguments.createMap();
					event.putString("number", tv_number.getText().toString());
					event.putString("phone", tv_phone.getText().toString());
					event.putString("username", username.trim());
					event.putString("useraddress", useraddress.trim());
					OpenNativeModule.sendEventToRnMap("allDataMsg",event);
					setResult(1, intent);
					finish();
					} else {
						resumePreviewCallback();
						needOneFrame.set(true);
					}
				}
		}
		});
	}

	/**
	 * Finishes only when the phone field has more than 10 characters and the number field more
	 * than 6. Both finishing branches send the same event. Only the non-privacy branch also puts
	 * "number2" and "phone" on the result intent. Any shorter field resumes scanning.
	 */
	private void checkFinish(String username, String useraddress) {
		Intent intent = getIntent();
		if (tv_phone.getText().toString().length() > 10&&tv_number.getText().toString().length()>6&&privacy) {

			WritableMap event = Arguments.createMap();
			event.putString("number", tv_number.getText().toString());
			event.putString("phone", tv_phone.getText().toString());
			event.putString("username", username.trim());
			event.putString("useraddress", useraddress.trim());
			event.putString("privacy",String.valueOf(privacy));
			event.putString("PrivacyRequest",res_str);
			OpenNativeModule.sendEventToRnMap("allDataMsg", event);
			setResult(1, intent);
			finish();
		}else if (tv_phone.getText().toString().length() > 10&&tv_number.getText().toString().length()>6&&!privacy) {
			intent.putExtra("number2", tv_number.getText().toString());
			intent.putExtra("phone", tv_phone.getText().toString());
			WritableMap event = Arguments.createMap();
			event.putString("number", tv_number.getText().toString());
			event.putString("phone", tv_phone.getText().toString());
			event.putString("username", username.trim());
			event.putString("useraddress", useraddress.trim());
			event.putString("privacy",String.valueOf(privacy));
			event.putString("PrivacyRequest",res_str);
			OpenNativeModule.sendEventToRnMap("allDataMsg",event);
			setResult(1, intent);
			finish();
		} else {
			Log.e("scandebug","设置继续扫描1");
			// Runs on the UI thread, where frames are also delivered, so no frame can arrive
			// between re-arming and setting the flag.
			resumePreviewCallback();
			needOneFrame.set(true);
		}

	}

	/**
	 * Caches only a positive answer; after a negative one, boolMiuiSystem reads the file again.
	 */
	public static boolean boolSystem = false;
	public static byte[] imageData;
	public static int imageHeight;
	public static int imageWidth;
	/**
	 * Reads build.prop from the system root and returns true if any of six vendor properties is
	 * present. A missing or unreadable file leaves the properties empty, so the result is false.
	 */
	public static boolean boolMiuiSystem(){
		if (boolSystem) {
			return true;
		}
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(new File(Environment
				.getRootDirectory(), "build.prop"))) {
			prop.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (prop.getProperty("ro.miui.ui.version.code", null) != null
				|| prop.getProperty("ro.miui.ui.version.name", null) != null
				|| prop.getProperty("ro.miui.internal.storage", null) != null
				|| prop.getProperty("ro.build.hw_emui_api_level", null) != null
				|| prop.getProperty("ro.build.version.emui", null) != null
				|| prop.getProperty("ro.confg.hw_systemversion", null) != null
				) {
			boolSystem = true;
			return true;
		} else {
			boolSystem = false;
			return false;
		}
	}

	boolean isFlashOn = false;
	View view=null;

	private void focusOnTouch() {
		int centerX = mPreview.mSurfaceView.getWidth() / 2;
		int centerY = (ScreenUtil.dp2px(this, borderHeightFromTop)+ScreenUtil.dp2px(this, borderHeightVar) / 2);
		int areaWidth = mPreview.mSurfaceView.getWidth() / 2;
		int areaHeight = mPreview.mSurfaceView.getWidth() / 2;

		Rect rect = new Rect(centerX - areaWidth, centerY - areaHeight, centerX + areaWidth, centerY + areaHeight);
		int left = rect.left * 2000/ mPreview.mSurfaceView.getWidth() - 1000;
		int top = rect.top *2000/ mPreview.mSurfaceView.getHeight() - 1000;
		int right = rect.right * 2000 / mPreview.mSurfaceView.getWidth() - 1000;
		int bottom = rect.bottom * 2000 / mPreview.mSurfaceView.getHeight() - 1000;
		// 如果超出了(-1000,1000)到(1000, 1000)的范围，则会导致相机崩溃
		left = left < -1000 ? -1000 : left;
		top = top < -1000 ? -1000 : top;
		right = right > 1000 ? 1000 : right;
		bottom = bottom > 1000 ? 1000 : bottom;

		focusOnRect(new Rect(left, top, right, bottom));
	}

	/**
	 * Picks the first supported focus mode in the order continuous-picture, fixed, infinity, then
	 * whatever the device lists first. Any running focus is cancelled before the new parameters
	 * are applied. The focus area is set only when the camera reports one or more focus areas.
	 */
	protected void focusOnRect(Rect rect) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			}
			else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			}
			else {
				parameters.setFocusMode(focusModes.get(0));
			}

			mCamera.cancelAutoFocus(); // 先要取消掉进程中所有的聚焦功能
			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
				focusAreas.add(new Camera.Area(rect, 1000));
				parameters.setFocusAreas(focusAreas);
			}
			mCamera.setParameters(parameters);
		}
	}

/**
 * A null list counts as unsupported.
 */
public boolean isSupported(String value, List<String> supported) {
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	/**
	 * Exceptions from the driver are printed so the periodic handler keeps running.
	 */
	private void autoFocus() {
		if(mCamera != null) {
			try {
				mCamera.autoFocus(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Focus results are ignored; the handler simply starts another pass every 2 s.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

		/**
		 * Returns the scan window in view pixels and also writes it into borderLeftAndRight as
		 * top, left, bottom, right. In portrait without the bar flag, the window starts
		 * borderHeightFromTop dp down, is borderHeightVar dp tall and has 50 px side margins.
		 * Example: density 3 and width 1080 give top 264, bottom 1164, left 50 and right 1030.
		 * With the bar flag, it is a 1 dp full-width strip centred vertically.
		 */
		public Map<String, Float> getPositionWithArea( int previewX, int previewY) {
		float posLeft = 0;
		float posRight = previewX;
		float posTop = 0;
		float posBottom = previewY;
		float d = ScreenUtil.dp2px(this, borderHeightVar);
		Map<String,Float> position = new HashMap<String, Float>();

		if(isVertical) {
				if(!boolTg) {
						int toTop = ScreenUtil.dp2px(this, borderHeightFromTop);
						int left = 50;
						posTop = toTop;
						posBottom = posTop + d;
						posLeft = left;
						posRight = previewX - left;
			} else {
						float xLine =  ScreenUtil.dp2px(this, 1);
						posLeft = 0;
						posRight = previewX;
						posTop = (previewY - xLine) /2;
						posBottom = previewY - posTop;
					}
			}else  {
			// 将区域设置在中央
					float vDefault = 1000;
					float defult = d;
					posLeft = (previewX-defult)/2;
					posRight = previewX - posLeft;
					posTop = (previewY - vDefault) /2;
					posBottom = previewY - posTop;
			}
		borderLeftAndRight[0] = (int)posTop;
		borderLeftAndRight[1] = (int)posLeft;
		borderLeftAndRight[2] = (int)posBottom;
		borderLeftAndRight[3] = (int)posRight;
		position.put("left", posLeft);
		position.put("right", posRight);
		position.put("top", posTop);
		position.put("bottom", posBottom);
		return position;
	}




	/**
	 * Hosts the SurfaceView as child 0, with the DetectView and two text views on top. Its own
	 * camera reference is set through setCamera, separately from the activity's.
	 */
	private class Preview extends LinearLayout implements SurfaceHolder.Callback {
		private final String TAG = "Preview";
		private SurfaceView mSurfaceView = null;
		private SurfaceHolder mHolder = null;
		private Camera.Size mPreviewSize = null;
		private List<Camera.Size> mSupportedPreviewSizes = null;
		private Camera mCamera = null;
		private DetectView mDetectView = null;

		public Preview(Context context) {
			super(context);
			mSurfaceView = new SurfaceView(context);
			this.addView(mSurfaceView);
			mDetectView = new DetectView(context);
			this.addView(mDetectView);
			mResultValue = new TextView(PreviewActivityAuto.this);
			mResultValue.setGravity(Gravity.CENTER);
			mResultValue.setText("");
			mResultValue.setTextSize(13f);
			mResultValue.setTextColor(0xffffff00);
			this.addView(mResultValue);

			mResultValueAll = new TextView(PreviewActivityAuto.this);
			mResultValueAll.setGravity(Gravity.CENTER);
			mResultValueAll.setText("");
			mResultValueAll.setTextColor(0xffff0000);
			mResultValueAll.setTextSize(13f);
			this.addView(mResultValueAll);
			mHolder = mSurfaceView.getHolder();
			mHolder.addCallback(this);
		}

		/**
		 * Passing null detaches the camera but keeps the last size list, so onMeasure can still
		 * choose a size.
		 */
		public void setCamera(Camera camera) {
			mCamera = camera;
			if (mCamera != null) {
				mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
			setMeasuredDimension(width, height);

			if (mSupportedPreviewSizes != null) {
				// 寻找预览尺寸最大值
				// The target height is the view width when it is above 720 and at most 1080,
				// otherwise 720. Example: 1080 gives 1080, 1440 gives 720.
				int max = width > 720 && width <=1080 ? width : 720;
				// Height and width are swapped because camera sizes are landscape while the view
				// is portrait. Example: a 1080×2160 view targets ratio 2.0, which no size near
				// 1.77 meets, so the fallback picks the height closest to 1080.
				mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, height, width, max);
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (changed && getChildCount() > 0) {
				final View child = getChildAt(0);

				final int width = r - l;
				final int height = b - t;

				int previewWidth = width;
				int previewHeight = height;
				if (width*previewHeight > height*previewWidth) {
					final int scaledChildWidth = previewWidth * height / previewHeight;
					child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
					mDetectView.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
				} else {
					final int scaledChildHeight = previewHeight * width / previewWidth;
					child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
					mDetectView.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
				}

				// This replaces the DetectView bounds set in the branch above with the full
				// bounds.
				mDetectView.layout(l, t, r, b);
				// The two text bands sit 240–144 dp and 144–48 dp above the bottom edge, inset 8
				// dp on the right.
				mResultValue.layout(l, (int) (b - mDensity * 240), (int) (r - mDensity * 8), (int) (b - mDensity * 144));
				mResultValueAll.layout(l, (int) (b - mDensity * 144), (int) (r - mDensity * 8), (int) (b - mDensity * 48));
			}
		}

		/**
		 * Binds the preview to the surface; an IOException is only logged, and the preview then
		 * shows nothing.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (mCamera != null) {
					mCamera.setPreviewDisplay(holder);
				}
			} catch (IOException exception) {
				Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
			}
		}

		/**
		 * Only stops the preview; the camera is released in onPause.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) mCamera.stopPreview();
		}

		/**
		 * The first pass accepts sizes within 0.2 of the target ratio that are also close to 16:9
		 * (1.77 ± 0.02), and keeps the height nearest maxHeight. If none qualifies, the second
		 * pass ignores ratio and uses height alone. The result is null only for a null or empty
		 * list.
		 */
		private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, int maxHeight) {
			final double ASPECT_TOLERANCE = 0.2d;
			double targetRatio = (double) w / h;
			if (sizes == null) return null;

			Camera.Size optimalSize = null;
			double minDiff = Double.MAX_VALUE;

			// Try to find an size match aspect ratio and size
			for (Camera.Size size : sizes) {
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
				if (Math.abs(size.height - maxHeight) < minDiff
						&& Math.abs(ratio - 1.77f) < 0.02) {
					optimalSize = size;
					minDiff = Math.abs(size.height - maxHeight);
				}
			}

			// Cannot find the one match the aspect ratio, ignore the requirement
			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Camera.Size size : sizes) {
					if (Math.abs(size.height - maxHeight) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - maxHeight);
					}
				}
			}

			return optimalSize;
		}

		/**
		 * Needs mPreviewSize from an earlier onMeasure. NV21 is the byte layout the detector
		 * receives in onPreviewFrame. The format argument is not used.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (mCamera != null) {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setRotation(0);
				parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
				parameters.setPreviewFormat(ImageFormat.NV21);
				requestLayout();
				mDetectView.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

				mCamera.setParameters(parameters);
				mCamera.startPreview();
			}
		}
	}

	int screenwidth = 0, screenheight = 0;
	/**
	 * Filled by getPositionWithArea as top, left, bottom, right.
	 */
	int[] borderLeftAndRight = new int[4];
	// 视频框高度
	float borderHeightVar = 300 ;
	// 视频框距离高度
	float borderHeightFromTop = 88;

	// 检测框
	private class DetectView extends View {
		private Context context;
		private Paint paint = null;
		/**
		 * When non-null, holds four corner points as x,y pairs, joined in order and closed back to
		 * the first point.
		 */
		private int[] border = null;
		private boolean match = false;
		private int previewWidth, previewHeight;
		Path mClipPath = new Path();
		RectF mClipRect = new RectF();
		float mRadius = 12;
		float cornerSize = 40f;
		float cornerStrokeWidth = 8f;



		public DetectView(Context context) {
			super(context);
			this.paint = new Paint();
			this.context = context;
//			默认值
			paint.setColor(0x66000000);
		}

		public void setPreviewSize(int width, int height) {
			this.previewWidth = width;
			this.previewHeight = height;
		}


		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		/**
		 * Rebuilds the clip path from getPositionWithArea for the current view size. The radius is
		 * 0, so the corners are square, and the corner stroke is 4 dp. Path clipping is drawn on a
		 * software layer.
		 */
		public void updateClipRegion(float width1, float height1) {
			float density = getResources().getDisplayMetrics().density;
//			边角
			mRadius = 0 * density;
			if ( Build.VERSION.SDK_INT > 11 )
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			cornerStrokeWidth = 4.0F * density;
			Map<String, Float> position = getPositionWithArea(getWidth(),getHeight());
			float posLeft = position.get("left").floatValue();
			float posRight = position.get("right").floatValue();
			float posTop = position.get("top").floatValue();
			float posBottom = position.get("bottom").floatValue();
			mClipPath.reset();
			mClipRect.set(posLeft, posTop, posRight, posBottom);
			mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW);
		}

		@Override
		public void onDraw(Canvas c) {
			screenwidth = getWidth();
			screenheight = getHeight();

			float width = previewHeight;
			float height = previewWidth;

			float ratioX = (float) getWidth() / width;
			float ratioY = (float) getHeight() / height;
			float ratio = ratioX;
			updateClipRegion(ratioX, ratioY);
			c.save();
			// 绘制框外区域
			c.clipPath(mClipPath, Region.Op.DIFFERENCE);
			c.drawColor(0x66000000);
            c.drawRoundRect(mClipRect, this.mRadius, this.mRadius, paint);
            c.restore();

			if (this.match) {
				paint.setColor(mColorMatch);
			} else {
				paint.setColor(mColorNormal);
			}
			// Each corner gets two lines cornerSize long. They are inset by half the stroke width
			// so the stroke stays inside the window's edge.
			float _cornerSize = this.cornerSize;
			float _cornerStrokeWidth = this.cornerStrokeWidth;
			paint.setStrokeWidth(_cornerStrokeWidth);

			c.drawLine(mClipRect.left, mClipRect.top + _cornerStrokeWidth / 2, mClipRect.left + _cornerSize + _cornerStrokeWidth / 2, mClipRect.top + _cornerStrokeWidth / 2, paint);
			c.drawLine(mClipRect.left + _cornerStrokeWidth / 2, mClipRect.top + _cornerStrokeWidth / 2, mClipRect.left + _cornerStrokeWidth / 2, mClipRect.top + _cornerSize + _cornerStrokeWidth / 2, paint);
			c.drawLine(mClipRect.right - _cornerSize - _cornerStrokeWidth / 2, mClipRect.top + _cornerStrokeWidth / 2, mClipRect.right, mClipRect.top + _cornerStrokeWidth / 2, paint);
			c.drawLine(mClipRect.right - _cornerStrokeWidth / 2, mClipRect.top + _cornerStrokeWidth / 2, mClipRect.right - _cornerStrokeWidth / 2, mClipRect.top + _cornerSize + _cornerStrokeWidth / 2, paint);
			c.drawLine(mClipRect.right - _cornerSize - _cornerStrokeWidth / 2, mClipRect.bottom - _cornerStrokeWidth / 2, mClipRect.right, mClipRect.bottom - _cornerStrokeWidth / 2, paint);
			c.drawLine(mClipRect.right - _cornerStrokeWidth / 2, mClipRect.bottom - _cornerSize - _cornerStrokeWidth / 2, mClipRect.right - _cornerStrokeWidth / 2, mClipRect.bottom - _cornerStrokeWidth / 2, paint);
			c.drawLine(mClipRect.left, mClipRect.bottom - _cornerStrokeWidth / 2, mClipRect.left + _cornerSize + _cornerStrokeWidth / 2, mClipRect.bottom - _cornerStrokeWidth / 2, paint);
			c.drawLine(mClipRect.left + _cornerStrokeWidth / 2, mClipRect.bottom - _cornerSize - _cornerStrokeWidth / 2, mClipRect.left + _cornerStrokeWidth / 2, mClipRect.bottom - _cornerStrokeWidth / 2, paint);

			if (this.border != null) {
				paint.setStrokeWidth(3);
				float xLeft = border[0] * ratio;
				float yLeft = border[1] * ratio;
				float xRight = border[2] * ratio;
				float yRight = border[3] * ratio;
				c.drawLine(xLeft, yLeft, xRight, yRight, paint);

				xLeft = border[2] * ratio;
				yLeft = border[3] * ratio;
				xRight = border[4] * ratio;
				yRight = border[5] * ratio;
				c.drawLine(xLeft, yLeft, xRight, yRight, paint);

				xLeft = border[4] * ratio;
				yLeft = border[5] * ratio;
				xRight = border[6] * ratio;
				yRight = border[7] * ratio;
				c.drawLine(xLeft, yLeft, xRight, yRight, paint);

				xLeft = border[6] * ratio;
				yLeft = border[7] * ratio;
				xRight = border[0] * ratio;
				yRight = border[1] * ratio;
				c.drawLine(xLeft, yLeft, xRight, yRight, paint);

			}

			Map<String, Float> position = getPositionWithArea(getWidth(),getHeight());
			float posLeft = position.get("left").floatValue();
			float posRight = position.get("right").floatValue();
			float posTop = position.get("top").floatValue();
			float posBottom = position.get("bottom").floatValue();

//			设置线条
			paint.setColor(context.getResources().getColor(R.color.back_line_3));
			paint.setStrokeWidth(  1);
			if(isVertical) {
				float y = (posBottom - posTop)/2 + posTop;
				c.drawLine(posLeft, y, posRight, y, paint);
			} else {
				float x = (posRight - posLeft)/2 + posLeft;
				c.drawLine(x, posTop, x, posBottom, paint);
				}
		}
	}


	/**
	 * Inflates the overlay and wires the clear buttons, the field watchers, the close, flash and
	 * stop buttons. It must run after rootView is set, since it adds the overlay there.
	 */
	private void initCameraUi()
	{
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		view = this.getLayoutInflater().inflate(R.layout.camera2, null);
		tv_phone = view.findViewById(R.id.tv_phone);
		tv_number = view.findViewById(R.id.tv_number);
		iv_clearNumber = view.findViewById(R.id.iv_clearNumber);
		iv_clearNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_number.setText("");
				// Clearing the number also resets lastCode.
				lastCode ="";
			}
		});
		iv_clearPhone = view.findViewById(R.id.iv_clearPhone);
		iv_clearPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_phone.setText("");
				// Clearing the phone also resets lastRecgResultString.
				lastRecgResultString="";
			}
		});
		tv_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String string = s.toString().trim();
				if(!TextUtils.isEmpty(string)){
					iv_clearNumber.setVisibility(View.VISIBLE);
					// Moves the cursor to the end, including when the text was set by the scanner.
					tv_number.setSelection(tv_number.getText().toString().length());
				}else{
					iv_clearNumber.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String string = s.toString().trim();
				if(!TextUtils.isEmpty(string)){
					iv_clearPhone.setVisibility(View.VISIBLE);
					tv_phone.setSelection(tv_phone.getText().toString().length());
				}else{
					iv_clearPhone.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		view.findViewById(R.id.camera_close_id).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		camera_flash_id = view.findViewById(R.id.camera_flash_id);
		camera_flash_id.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The icon and isFlashOn toggle even when no camera is open or torch mode is
				// unsupported, since those helpers then return without changes.
				if(isFlashOn){
					camera_flash_id.setImageDrawable(getResources().getDrawable(R.drawable.cui_flash));
					turnLightOff(mCamera);
					isFlashOn=false;
				}else{
					camera_flash_id.setImageDrawable(getResources().getDrawable(R.drawable.cui_flash_close));
					turnLightOn(mCamera);
					isFlashOn = true;
				}
			}
			public void turnLightOn(Camera mCamera) {
				if (mCamera == null) {
					return;
				}
				Camera.Parameters parameters = mCamera.getParameters();
				if (parameters == null) {
					return;
				}
				List<String> flashModes = parameters.getSupportedFlashModes();
				// Check if camera flash exists
				if (flashModes == null) {
					return;
				}
				String flashMode = parameters.getFlashMode();
				if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
					// Turn on the flash
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCamera.setParameters(parameters);
					}
				}
			}
			public void turnLightOff(Camera mCamera) {
				if (mCamera == null) {
					return;
				}
				Camera.Parameters parameters = mCamera.getParameters();
				if (parameters == null) {
					return;
				}
				List<String> flashModes = parameters.getSupportedFlashModes();
				String flashMode = parameters.getFlashMode();
				//Check if camera flash exists
				if (flashModes == null) {
					return;
				}
				if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
					//Turn off the flash
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(parameters);
					} else {
						Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
					}
				}
			}

		});
		// Returns whatever the fields hold, valid or not, with empty name and address. The number
		// goes under "number", while the automatic paths use "number2".
		view.findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("number", tv_number.getText().toString());
				intent.putExtra("phone",  tv_phone.getText().toString());
				WritableMap event = Arguments.createMap();
				event.putString("number", tv_number.getText().toString());
				event.putString("phone", tv_phone.getText().toString());
				event.putString("username", "");
				event.putString("useraddress", "");
				OpenNativeModule.sendEventToRnMap("allDataMsg",event);
				setResult(1, intent);
				finish();
			}
		});
		rootView.addView(view, rllp);
	}
	String lastRecgResultString = "";
	String lastCode = "";
	int countRecg = 0;

	private Set<String> setResultSet = new HashSet<String>();
	RelativeLayout rootView;
	private TextView mResultValue = null;
	private TextView mResultValueAll = null;

	/**
	 * Returns the overlay inflated in initCameraUi, or null before onCreate has run.
	 */
	View getView()
	{
		return this.view;
	}

}
