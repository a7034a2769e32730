// Stand-in for the OCR engine (com.baidu.vis.ocrexpressreceipt): the engine and its licence can't
// be had here. The licence always refuses, and without it the engine does no work: no model loads
// and no frame is read. See README.md, "Stand-ins".
package com.baidu.vis.ocrexpressreceipt;

import android.content.Context;

import com.baidu.vis.unified.license.AndroidLicenser;

public class Predictor {
  public enum UIImageOrientation {
    UIImageOrientationUp,
    UIImageOrientationRight,
    UIImageOrientationDown,
    UIImageOrientationLeft
  }

  private static final int ALGORITHM_ID = 7;
  private static final int ERROR_NO_LICENSE = -1;
  private static final Predictor INSTANCE = new Predictor();

  public static Predictor getInstance() {
    return INSTANCE;
  }

  public static int getAlgorithmId() {
    return ALGORITHM_ID;
  }

  public static void setAutoRecipientNameFlag(boolean flag) {
  }

  public static void setAutoRecipientPhoneNumberFlag(boolean flag) {
  }

  public static void setAutoRecipientAddressFlag(boolean flag) {
  }

  /** Asks the licence server, which is not here: the answer is never SUCCESS. */
  public AndroidLicenser.ErrorCode authFromFile(Context context, String appId, String key, boolean online) {
    return AndroidLicenser.ErrorCode.LICENSE_AUTH_FAILED;
  }

  public void enableUsingBarcode() {
  }

  public void setmBytesType(int type) {
  }

  public void isReWriteIfExist(boolean rewrite) {
  }

  public void setAutoVirtualfaceSingleDetectFlag(boolean flag) {
  }

  /** No model loads without a licence: always an error code. */
  public int initModelFromAssets(Context context, String assetsPath, int threads) {
    return ERROR_NO_LICENSE;
  }

  /** No frame is read without a licence. */
  public ExpressReceiptResult predictStreamNV21(Context context, byte[] nv21, int width, int height,
      int left, int top, int detectWidth, int detectHeight, UIImageOrientation orientation, boolean debug)
      throws SDKExceptions.IlleagleLicense, SDKExceptions.NotInit,
      SDKExceptions.NV21BytesLengthNotMatch, SDKExceptions.RGBABytesLengthNotMatch {
    throw new SDKExceptions.IlleagleLicense();
  }

  /** No model was ever loaded, so there is none to release. */
  public int modelRelease() throws SDKExceptions.IlleagleLicense, SDKExceptions.NotInit {
    throw new SDKExceptions.NotInit();
  }
}
