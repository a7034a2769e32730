/*
 * Hosts the React Native screen and passes scanner broadcasts on to it. onCreate sets up speech,
 * sound, Alipay face verification and the receipt Predictor model, then registers
 * WondwareServerReceiver for the "android.intent.action.result" action. onDestroy unregisters the
 * receiver and releases the model on a background thread. The receiver cleans up the scanned
 * barcode. When a device UID and a valid barcode exist, it asks the server, off the main thread,
 * whether the waybill is a privacy one, and picks the real or the virtual phone number. Every
 * handled broadcast ends in one "allDataMsg" event to JavaScript through OpenNativeModule.
 */
package com.bravavan.express.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.face.api.ZIMFacade;
import com.baidu.vis.ocrexpressreceipt.Predictor;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.bravavan.express.apk.reactpackage.OpenNativeModule;
import com.bravavan.express.apk.utils.HttpUtils;
import com.bravavan.express.apk.utils.PredictorWrapper;
import com.bravavan.express.apk.utils.SoundPoolUtil;
import com.bravavan.express.apk.utils.SpeechUtils;
import com.bravavan.express.apk.utils.ToastUtil;

public class MainActivity extends ReactActivity {
  private WondwareServerReceiver mWondwareReceiver;
  /**
   * Store and device identifiers shared as statics; the receiver reads them on every scan, and no
   * server lookup is made while deviceUid is null or empty.
   */
  public static Integer marketId;
  public static String deviceNumber;
  public static String deviceUid;
  /**
   * Result of initPredictor; when it is false the only effect is the failure toast, and the
   * activity keeps running.
   */
  private boolean initialized = false;
  public static SpeechUtils speech;
  /**
   * The receiver's thread declares its own local of this name, so the receiver never changes this
   * static field.
   */
  public static Boolean privacyOlder = false;
  /**
   * Passed unchanged to HttpUtils.checkExtendOrderNumber with each lookup.
   */
  public static Boolean privacy = false;
  /**
   * Holds only the latest lookup thread; each scan replaces it with a new thread, and replacing
   * the reference does not stop earlier ones.
   */
  Thread requestThread;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(null); // 不恢复保存的状态
    Context context = getApplicationContext();
//     声音播报初始化
    speech = SpeechUtils.getInstance(context);
    //声音初始化
    SoundPoolUtil.soundPoolInit(context);
    //初始化支付宝人脸
    ZIMFacade.install(context);
    initialized = initPredictor();

    if (initialized == false) {
      ToastUtil.show(this, "初始化失败");
    }
    mWondwareReceiver = new WondwareServerReceiver();
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction("android.intent.action.result");
    // Registered after the predictor attempt and unregistered in onDestroy, so the receiver does
    // not outlive the activity.
    registerReceiver(mWondwareReceiver, mFilter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(mWondwareReceiver);
    SoundPoolUtil.soundPoolRelease();
    // The model is released on a new thread after the receiver and sound pool are released. A
    // return of 0 from modelRelease shows the success toast, and license or not-initialised
    // exceptions show their own toasts.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          int module = Predictor.getInstance().modelRelease();
          if (module == 0) {
            ToastUtil.show(MainActivity.this, "释放成功");
          }
        } catch (SDKExceptions.IlleagleLicense ilE) {
          ToastUtil.show(MainActivity.this, " fail " + "授权错误");
          ilE.printStackTrace();
        } catch (SDKExceptions.NotInit notInit) {
          ToastUtil.show(MainActivity.this, " fail " + "未初始化");
          notInit.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * The license must succeed before the model is loaded: if initLicense fails, initModel is never
   * called and false is returned, so true means both steps succeeded.
   */
  public boolean initPredictor(){
    boolean initialized;
    /* 授权 **/
    initialized = PredictorWrapper.initLicense(this);
    if(!initialized){
      return false;
    }
    /* 初始化模型 **/
    initialized =  PredictorWrapper.initModel(this);
    if(!initialized){
      return false;
    }
    // initialized  为true
    return initialized;
  }


  /**
   * Inner (non-static) class so it can assign the activity's requestThread field.
   */
  public class WondwareServerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Only the action registered in onCreate is handled; any other broadcast produces no event.
      if (action.equals("android.intent.action.result")) {
        String barcode = intent.getStringExtra("barcode");
        if (barcode == null) {
          barcode = ""; // 没有单号时同无效单号
        }
        String phonenum = intent.getStringExtra("phone");
        // Barcodes starting with jd or JD keep only the text before the first hyphen, e.g.
        // JD0012345678901-1-1 becomes JD0012345678901, so the suffix is dropped before validation.
        if(barcode.indexOf("jd")== 0 || barcode.indexOf("JD")== 0){
          String[] number = barcode.split("-");
          barcode = number[0]; //100032156213
        }
        // Valid means only letters, digits or hyphens and at least 11 characters; e.g. JD123-1-1
        // trimmed to JD123 has 5 characters and is blanked, yet it is still passed on below as an
        // empty number.
        boolean isValidBarcode = (barcode.matches("^[A-Za-z0-9\\-]+$") && barcode.length() > 10);
        if (!isValidBarcode) {
          barcode = "";
        }
      /****获取商家门店id，设备唯一编码，**/
        Log.d("MainActivity",""+marketId+"-"+deviceNumber+"-"+deviceUid+"-"+barcode+"-"+privacy);

        // The server lookup needs a device UID and a non-empty barcode; otherwise the barcode,
        // possibly blanked, and the phone go straight to JavaScript as non-privacy.
        if(deviceUid!=null && !"".equals(deviceUid) && !"".equals(barcode) && barcode!=null){
          // Needed because barcode is reassigned above, and the anonymous Runnable may only
          // capture effectively final locals.
          String scannedBarcode = barcode;
          requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
              WritableMap allDataMap;
              Boolean privacyOlder = false; // 每次扫描各用一个，两次扫描的线程互不覆盖
              Log.d("ningning",""+marketId+"-"+deviceNumber+"-"+deviceUid+"-"+scannedBarcode);
              try {
                // The network call runs on this worker thread, so onReceive returns without
                // waiting for the server.
                String res_str = HttpUtils.checkExtendOrderNumber(marketId, deviceNumber, deviceUid, scannedBarcode, privacy);

                Log.d("ningningres_str",""+res_str);
                if (res_str != null && !"".equals(res_str)) {
                  Log.d("ningning",res_str);
                  JSONObject resPublicJson = JSONObject.parseObject(res_str);
                  // If this yields null, unboxing in the comparison below throws, and the catch
                  // sends the scan as non-privacy.
                  privacyOlder = resPublicJson.getBoolean("privacy");

                  if(privacyOlder == true) {
                    //true 就调用有privacy的接口

                    boolean isMobile = phonenum.matches("^1(3|4|5|6|7|8|9)\\d{9}$");

                    // isMobile above accepts 11 digits starting with 1 and a second digit of 3 to
                    // 9; a null field value becomes the string "null" through String.valueOf.
                    JSONObject privacy_info = resPublicJson.getJSONObject("privacy_info");
                    //取得隐私面单真实返回数据
                    String real_tail_num_res = String.valueOf(privacy_info.get("real_tail_num"));
                    //取得隐私面单显示虚拟返回数据
                    String virtual_number_res = String.valueOf(privacy_info.get("virtual_number"));

                    // The real phone is used only for a mobile number whose tail's first
                    // occurrence starts at index 6, e.g. 13812345678 with tail 45678; every other
                    // case sends the virtual number with privacy "true".
                    if(isMobile && !"".equals(real_tail_num_res)){
                      int getPhoneindex = phonenum.indexOf(real_tail_num_res);
                      if(getPhoneindex == 6){
                        //取约定的真实手机号给到客户
                        privacyOlder = false; //尾号匹配时按非隐私面单上报
                        allDataMap = Arguments.createMap();
                        allDataMap.putString("number", scannedBarcode);
                        allDataMap.putString("phone", phonenum);
                        allDataMap.putString("username", "");
                        allDataMap.putString("useraddress", "");
                        allDataMap.putString("privacy", String.valueOf(privacyOlder));
                        allDataMap.putString("PrivacyRequest", res_str);
                        // Every branch sends the same six keys; username and useraddress are
                        // always empty, and PrivacyRequest carries the raw server response.
                        OpenNativeModule.sendEventToRnMap("allDataMsg", allDataMap);

                      }else{
                        //取约定的虚拟手机号给到客户
                        allDataMap = Arguments.createMap();
                        allDataMap.putString("number", scannedBarcode);
                        allDataMap.putString("phone", virtual_number_res);
                        allDataMap.putString("username", "");
                        allDataMap.putString("useraddress", "");
                        allDataMap.putString("privacy", String.valueOf(privacyOlder));
                        allDataMap.putString("PrivacyRequest", res_str);
                        OpenNativeModule.sendEventToRnMap("allDataMsg", allDataMap);
                      }
                    }else{
                      //取约定的虚拟手机号给到客户
                      allDataMap = Arguments.createMap();
                      allDataMap.putString("number", scannedBarcode);
                      allDataMap.putString("phone", virtual_number_res);
                      allDataMap.putString("username", "");
                      allDataMap.putString("useraddress", "");
                      allDataMap.putString("privacy", String.valueOf(privacyOlder));
                      allDataMap.putString("PrivacyRequest", res_str);
                      OpenNativeModule.sendEventToRnMap("allDataMsg", allDataMap);
                    }
                  }else{
                    //false 用约定真实账号发给用户
                    allDataMap = Arguments.createMap();
                    // The server marked the waybill as non-privacy, so the scanned phone passes
                    // through with privacy "false".
                    allDataMap.putString("number", scannedBarcode);
                    allDataMap.putString("phone", phonenum);
                    allDataMap.putString("username", "");
                    allDataMap.putString("useraddress", "");
                    allDataMap.putString("privacy", String.valueOf(privacyOlder));
                    allDataMap.putString("PrivacyRequest", res_str);
                    OpenNativeModule.sendEventToRnMap("allDataMsg", allDataMap);
                  }
                }
                else{
                  // An empty or null response is treated as non-privacy, because the local
                  // privacyOlder is still false, and PrivacyRequest carries that empty response.
                  allDataMap = Arguments.createMap();
                  allDataMap.putString("number", scannedBarcode);
                  allDataMap.putString("phone", phonenum);
                  allDataMap.putString("username", "");
                  allDataMap.putString("useraddress", "");
                  allDataMap.putString("privacy", String.valueOf(privacyOlder));
                  allDataMap.putString("PrivacyRequest", res_str);
                  OpenNativeModule.sendEventToRnMap("allDataMsg", allDataMap);
                }
              }catch (Exception e){
                e.printStackTrace();
                // 查询失败也把单号交给JS，按非隐私面单
                sendWithoutPrivacy(scannedBarcode, phonenum);
              }
            }
          });
          requestThread.start();
        }else{
          sendWithoutPrivacy(barcode, phonenum);
        }
      }

    }

    // 按非隐私面单把单号和手机号原样交给JS
    private void sendWithoutPrivacy(String number, String phonenum) {
      // Unlike the thread branches, privacy here is always "false" and PrivacyRequest is always
      // empty.
      WritableMap allDataMap = Arguments.createMap();
      allDataMap.putString("number", number);
      allDataMap.putString("phone", phonenum);
      allDataMap.putString("username", "");
      allDataMap.putString("useraddress", "");
      allDataMap.putString("privacy", String.valueOf(false));
      allDataMap.putString("PrivacyRequest", "");
      OpenNativeModule.sendEventToRnMap("allDataMsg", allDataMap);
    }
  }


  @Override
  protected String getMainComponentName() {
    // Name of the JavaScript component that ReactActivity loads into this activity; it must match
    // the name registered on the JavaScript side.
    return "gxl";
  }
}
