/*
 * Bridges React Native JavaScript to native device features: saving pictures to the gallery,
 * uploading the photo the camera screen captured, running face verification, driving the system
 * barcode scanner, storing device settings on MainActivity, speech, launching the camera activity,
 * playing beeps, ringtones and bundled voice clips, and pushing events back to JS. Results go back
 * to JS through Callback arguments rather than return values. The constructor stores the context
 * in the static myContext, which the static event senders and several bridge methods use, so a
 * module must have been built before those senders run. saveImageData only does work after
 * PreviewActivityAuto has left a frame in its static fields, which normally follows openNativeVC
 * or openNativeView.
 */
package com.bravavan.express.apk.reactpackage;

import android.app.Activity;
import android.app.ScansManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.bravavan.express.apk.MainActivity;
import com.bravavan.express.apk.PreviewActivityAuto;
import com.bravavan.express.apk.R;
import com.bravavan.express.apk.utils.BitmapUtils;
import com.bravavan.express.apk.utils.HttpUtils;
import com.bravavan.express.apk.utils.SoundPoolUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class OpenNativeModule extends ReactContextBaseJavaModule {

    public static final String TAG = "TAG";
    /**
     * The system service name looked up in the constructor to obtain the ScansManager used by the
     * scan methods.
     */
    public static final String SCANS_SERVICE = "scans";
    public static final String EVENT_NAME = "nativeCallRn";//当java调用js中的成员方法时

    /**
     * Replaced on each renusic call after the previous pool is released, so at most one pool is
     * held at a time.
     */
    SoundPool soundPool = null;
    /**
     * Created on the first playBee call and kept for the rest of the module's life.
     */
    private ToneGenerator toneGenerator = null; // 复用一个，每次新建的不会释放
    /**
     * Static, so each newly constructed module overwrites it; the static sendEventToRn methods
     * always use the most recently stored context.
     */
    private static ReactContext myContext;

    private ReactContext mReactContext;

    /**
     * Fetched once in the constructor; openScan, startScan and deviceModelName all share this
     * instance.
     */
    private ScansManager mScansManager = null;

    public OpenNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        myContext = reactContext;//保存context
        mScansManager = (ScansManager) reactContext.getSystemService(SCANS_SERVICE);
    }

    //获取模块名称用于标记
    @Override
    public String getName() {
        return "OpenNativeModule";
    }

    //保存网络图片到相册
    @ReactMethod
    public void saveImagePic(String urlPath) {
        URL url;
        Bitmap bitmap = null;
        InputStream iStream = null;
        BufferedInputStream bis = null;
        HttpURLConnection conn = null;
        // Any failure from a malformed URL through decoding is only printed; bitmap then stays
        // null, the gallery step below is skipped, and JS gets no result either way.
        try {
            url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            iStream = conn.getInputStream();
            // 下载图片，使用默认缓冲区
            bis = new BufferedInputStream(iStream);
            // decodeStream yields null when the bytes are not a decodable image, which also skips
            // the save.
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            iStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // also when the download fails, so its connection and streams are let go
            if (conn != null) conn.disconnect();
        }
        if (bitmap != null) {

            // Uses the static context, so the picture lands in the gallery of whichever context
            // was stored last.
            BitmapUtils.saveImageToGallery(myContext, bitmap);
        }
    }

    //保存拍摄照片
    @ReactMethod
    public void saveImageData(String market_id, String record_id, String orderNumber, String deviceNumber, String sign_token, final Callback successBack) {

        // The last camera frame held in PreviewActivityAuto's static fields together with
        // imageWidth and imageHeight; when no frame exists, JS gets "沒有保存".
        byte[] imageData = PreviewActivityAuto.imageData;
        if (imageData != null) {

            // The raw frame is converted to a Bitmap, passed through createBitmap with the
            // context, then written to the gallery so that a file path exists for the upload.
            Bitmap photo = BitmapUtils.nv21ToBitmap(imageData, PreviewActivityAuto.imageWidth, PreviewActivityAuto.imageHeight);
            Bitmap bitmap = BitmapUtils.createBitmap(photo, myContext);
            String imagePath = BitmapUtils.saveImageToGallerypath(myContext, bitmap);

            try {
                // A non-numeric market_id makes Integer.valueOf throw, which lands in the catch
                // and reports "沒有保存" after the image has already been saved.
                String response = String.valueOf(HttpUtils.uploadTakeDeliveryPic(Integer.valueOf(market_id), record_id, orderNumber, deviceNumber, imagePath, sign_token));
                // A response that is not a JSON object makes parseObject throw, so JS gets "沒有保存"
                // even though the upload call itself returned.
                int code = JSONObject.parseObject(response).getIntValue("code");
                // Only a code of 0 deletes the saved file; any other code leaves the image in the
                // gallery.
                if (code == 0) {
                    BitmapUtils.deleteSingleFile(imagePath);//上传成功删除文件
                }
                // The raw response string goes to JS whatever its code, leaving the success
                // decision to the JS side.
                successBack.invoke(response);

            } catch (Exception e) {
                successBack.invoke("沒有保存");
                e.printStackTrace();
            }
        } else {
            successBack.invoke("沒有保存");
        }
    }

    //实名验证
    @ReactMethod
    public void getMetaInfos(final Callback successBack) {
        // The face SDK's metadata for this context is handed to JS unchanged.
        successBack.invoke(ZIMFacade.getMetaInfos(myContext));
    }

    //开始验证
    @ReactMethod
    public void FaceVerify(final String certifyId, final Callback successBack) {
        ZIMCallback callback = new ZIMCallback() {
            @Override
            public boolean response(final ZIMResponse response) {
                // Code 1000 only chooses which log line is written. The callback below is invoked
                // for success and failure alike, with an empty map when there is no response.
                if (response != null && 1000 == response.code) {
                    Log.d("AliyunFace", "认证成功。");

                } else {
                    Log.e("AliyunFace", "认证失败。");
                }
                WritableMap params = Arguments.createMap();
                if (response != null) {
                    params.putInt("code", response.code);
                    params.putString("reason", response.reason);
                    params.putString("deviceToken", response.deviceToken);
                    params.putString("msg", response.msg);
                }
                successBack.invoke(params);
                return true;
            }
        };
        // The verification runs inside the SDK, and the callback above reports its outcome later,
        // not before this method returns.
        ZIMFacadeBuilder.create(myContext).verify(certifyId, true, null, callback);
    }

    @ReactMethod
    public void openScan(Callback successBack) {
        // The scanner's openScan result is passed to JS as returned, with no interpretation.
        successBack.invoke(mScansManager.openScan(true));
    }

    @ReactMethod
    public void startScan(Callback successBack) {
        // Scanning needs the scanner powered on, so when it is not open, it is opened first and a
        // return value of 1 is taken as success; any other value reports "上电失败" without trying to
        // scan.
        if (mScansManager.isOpenScan()) {
            successBack.invoke(mScansManager.startScan());

        } else {
            if (mScansManager.openScan(true) == 1) {
                successBack.invoke(mScansManager.startScan());

            } else {
                successBack.invoke("上电失败");

            }
        }
    }

    @ReactMethod
    public void deviceModelName(Callback successBack) {
        try {
            // Any exception becomes the string "null", not a JS null, so JS must compare against
            // that text.
            successBack.invoke(mScansManager.getDeviceModelName());
        } catch (Exception e) {
            successBack.invoke("null");
        }

    }

    @ReactMethod
    public void setPrivacyData(String marketId, String deviceNumber, String deviceUid, Boolean privacy) {

        // A non-numeric marketId throws here before any field is set, so a failed call leaves all
        // four MainActivity fields unchanged.
        MainActivity.marketId = Integer.valueOf(marketId);
        MainActivity.deviceNumber = deviceNumber;
        MainActivity.deviceUid = deviceUid;
        MainActivity.privacy = privacy;
    }

    //语音播报
    @ReactMethod
    public void SpeechText(String data) {
        // Relies on MainActivity.speech having been set up by MainActivity before JS calls this.
        MainActivity.speech.speakText(data);

    }

    //跳转拍照
    @ReactMethod
    public void openNativeVC(String orderNumber) {
        Log.d(TAG, "跳转跳转");
        Intent intent = new Intent();
        intent.setClass(mReactContext, PreviewActivityAuto.class);
        // The bridge context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderNumber", orderNumber);//加数据
        mReactContext.startActivity(intent);
    }

    //跳转拍照
    @ReactMethod
    public void openNativeView(String device_uid, String market_id, String Private, String deviceNumber, String orderNumber) {
        // Same launch as openNativeVC, with the device and market values added as string extras
        // for the camera screen to read.
        Intent intent = new Intent();
        intent.setClass(mReactContext, PreviewActivityAuto.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderNumber", orderNumber);//加数据
        intent.putExtra("device_uid", device_uid);
        intent.putExtra("market_id", market_id);
        intent.putExtra("Private", Private);
        intent.putExtra("deviceNumber", deviceNumber);
        mReactContext.startActivity(intent);
    }

    //读取当前页面 Intent 中的 number 数据并返回给 JS
    @ReactMethod
    public void dataToJS(final Callback successBack, final Callback errorBack) {
        try {

            // With no current activity, getIntent throws a NullPointerException, which the catch
            // turns into an errorBack call with that exception's message.
            Activity cra = getCurrentActivity();
            Intent intent = cra.getIntent();
            String number = intent.getStringExtra("number");
            // A missing or empty "number" extra is replaced by a fixed placeholder, so successBack
            // never receives an empty value.
            if (TextUtils.isEmpty(number)) {
                number = "没有1111数据";
            }

            System.out.print(number + "123");
            Log.d(TAG, number);
            // The value is also shown as a short toast on screen, besides being logged and
            // returned.
            Toast.makeText(mReactContext, number, Toast.LENGTH_SHORT).show();
            successBack.invoke(number);
        } catch (Exception e) {
            errorBack.invoke(e.getMessage());
        }
    }

    //播放提示音
    @ReactMethod
    public void playBee(int toneType) {//音调类型
        try {
            // An invalid tone type or a failure to create the generator is only printed.
            if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            // toneType is a ToneGenerator tone constant such as TONE_PROP_BEEP, played on the
            // notification stream at maximum volume.
            toneGenerator.startTone(toneType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放滴滴声
    @ReactMethod
    public void playdidi(int ringtoneType) {//铃声类型
        try {
            // A RingtoneManager type, such as TYPE_NOTIFICATION, picks which default ringtone URI
            // is used.
            Uri notification = RingtoneManager.getDefaultUri(ringtoneType);
            // The Ringtone is not kept in any field, so nothing here can stop it once it has
            // started.
            Ringtone r = RingtoneManager.getRingtone(getReactApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放音效
    @ReactMethod
    public void playSound(String content) {
        // Clip lookup and playback are left entirely to SoundPoolUtil, unlike renusic, which
        // builds its own pool.
        SoundPoolUtil.soundPoolPlay(content);

    }

    @ReactMethod
    public void renusic(String content) {

        // Releasing frees the previous pool's loaded sounds and stops anything still playing from
        // an earlier call before a new pool is built.
        if (soundPool != null) {
            soundPool.release();
        }

        // From API 21 the builder is used, with one stream and music-stream attributes; older
        // devices get the legacy constructor with ten streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);//设置支持的最大流数
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC); //设置音频属性
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        // Stays 0 when content matches no case; then no sample is loaded, the load listener never
        // fires, and nothing plays.
        int voiceId = 0;
        switch (content) {
            case "xiangmenyiguan":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.xiangmenyiguan, 1);
                break;
            case "usernew":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.usernew, 1);
                break;
            case "userold":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.userold, 1);
                break;
            case "qingsaojigui":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.qingsaojigui, 1);
                break;
            case "TTKDEX":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.ttkdex, 1);
                break;
            case "ZMKMKD":
                // "ZMKMKD" and "ZMKM" both load the same zmkm clip.
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.zmkm, 1);
                break;
            case "STOINTL":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.stotintl, 1);
                break;
            case "shoujihaomabuzhengque":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.shoujihaomabuzhengque, 1);
                break;
            case "kongxiandexiangziyidakai":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.kongxiandexiangziyidakai, 1);
                break;
            case "EWINSHINE":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.ewinshine, 1);
                break;
            case "HUANGMAJIA":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.huangmajia, 1);
                break;
            case "boxerror":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.boxerror, 1);
                break;
            case "JD":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.jd, 1);
                break;
            case "SF":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.sfexprress, 1);
                break;
            case "DTW":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.dtw, 1);
                break;
            case "STO":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.sto, 1);
                break;
            case "UC":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.uc, 1);
                break;
            case "YTO":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.yto, 1);
                break;
            case "ZTO":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.zto, 1);
                break;
            case "JT":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.jt, 1);
                break;
            case "EYB":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.eyb, 1);
                break;
            case "XLOBO":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.xlobo, 1);
                break;
            case "ZTOKY":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.ztoky, 1);
                break;
            case "ZJS":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.zjs, 1);
                break;
            case "ZMKM":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.zmkm, 1);
                break;
            case "ANNTO":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.annto, 1);
                break;
            case "YUNDA":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.yunda, 1);
                break;
            case "POSTB":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.postb, 1);
                break;
            case "LTS":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.lts, 1);
                break;
            case "EMS":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.ems, 1);
                break;
            case "DBKD":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.dbkd, 1);
                break;
            case "FEDEX":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.fedex, 1);
                break;
            case "RRS":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.rrs, 1);
                break;
            case "SHENGHUI":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.shenghui, 1);
                break;
            case "FENGNIAO":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.fengniao, 1);
                break;
            case "HTKY":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.htky, 1);
                break;
            case "SNWL":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.snwl, 1);
                break;
            case "SJZP":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.sjzp, 1);
                break;
            case "CNEX":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.cnex, 1);
                break;
            case "DISU":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.disu, 1);
                break;
            case "AXWL":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.axwl, 1);
                break;
            case "YDGJ":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.ydgj, 1);
                break;
            case "XFWL":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.xfwl, 1);
                break;
            case "SURE":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.suer, 1);
                break;
            case "YDKY":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.ydky, 1);
                break;
            case "SXJH":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.sxjh, 1);
                break;
            case "YMDD":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.ymdd, 1);
                break;
            case "FAST":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.fast, 1);
                break;
            case "HOAU":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.hoau, 1);
                break;
            case "fangrubaoguo":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.fangrubaoguo, 1);
                break;
            case "qingjianchakuaididanhao":
                voiceId = soundPool.load(getReactApplicationContext(), R.raw.qingjianchakuaididanhao, 1);
                break;

        }
        // Copied into an effectively final local so the anonymous listener below can capture it.
        int finalVoiceId = voiceId;
        // load is asynchronous, so playback has to wait for this completion callback instead of
        // following load directly.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the sample loaded; it is then played once (loop 0) at full left
                // and right volume, priority 1 and normal rate.
                if (status == 0) {
                    soundPool.play(finalVoiceId, 1f, 1f, 1, 0, 1f);
                }

            }
        });
    }

    /**
     * 向RN发送消息
     * RN需用RCTDeviceEventEmitter类的addListener方法去添加监听
     */
    public static void sendEventToRn(String event_name, String params) {
        // Static, so native code can call it without a module reference, but it needs myContext to
        // have been set by a constructed module. The payload arrives in JS as a plain string.
        myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event_name, params);
    }

    /**
     * Same path as sendEventToRn, but the payload is a WritableMap, which JS receives as an
     * object.
     */
    public static void sendEventToRnMap(String event_name, WritableMap params) {
        myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event_name, params);
    }

}
