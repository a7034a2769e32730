// Stand-in for the face verification service's SDK (com.alipay.face.api): no face can be captured
// or checked here, so every verification answers that nothing was verified. See README.md.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public class ZIMFacade {
  private static final int CODE_NOT_VERIFIED = 1001;

  public static void install(Context context) {
  }

  /** This device's meta info, which the backend needs to start a verification. */
  public static String getMetaInfos(Context context) {
    return "{\"apdidToken\":\"\",\"appName\":\"" + context.getPackageName()
        + "\",\"appVersion\":\"" + Build.VERSION.RELEASE + "\",\"deviceType\":\"android\",\"deviceModel\":\""
        + Build.MODEL + "\",\"osVersion\":\"" + Build.VERSION.SDK_INT + "\",\"bioMetaInfo\":\"stand-in\"}";
  }

  public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
    ZIMResponse response = new ZIMResponse();
    response.code = CODE_NOT_VERIFIED;
    response.reason = "Z1001";
    response.deviceToken = "";
    response.msg = "no face captured for " + certifyId + ": the face service is a stand-in";
    callback.response(response);
  }
}
