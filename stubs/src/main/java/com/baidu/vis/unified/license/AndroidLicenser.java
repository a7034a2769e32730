// Stand-in for the OCR engine's licence client (com.baidu.vis.unified.license): the licence server
// can't be had here, so every licence is refused. No key, setting or call lets it pass.
// See README.md, "Stand-ins".
package com.baidu.vis.unified.license;

import android.content.Context;

public class AndroidLicenser {
  public enum ErrorCode {
    SUCCESS,
    LICENSE_AUTH_FAILED
  }

  private static final AndroidLicenser INSTANCE = new AndroidLicenser();

  public static AndroidLicenser getInstance() {
    return INSTANCE;
  }

  /** The local facts a licence is bound to: package and algorithm. */
  public String authGetLocalInfo(Context context, int algorithmId) {
    return context.getPackageName() + "/" + algorithmId;
  }

  public String getErrorMsg(int algorithmId) {
    return "licence refused for algorithm " + algorithmId + ": no licence server here";
  }
}
