// Stand-in for the OCR engine's SDK (com.baidu.vis.ocrexpressreceipt). See README.md, "Stand-ins".
package com.baidu.vis.ocrexpressreceipt;

public class SDKExceptions {
  public static class IlleagleLicense extends Exception {
    public IlleagleLicense() {
      super("licence not granted");
    }
  }

  public static class NotInit extends Exception {
    public NotInit() {
      super("model not loaded");
    }
  }

  public static class NV21BytesLengthNotMatch extends Exception {
  }

  public static class RGBABytesLengthNotMatch extends Exception {
  }
}
