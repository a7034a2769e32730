// Stand-in for the face verification service's SDK (com.alipay.face.api). See README.md.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {
  public static ZIMFacade create(Context context) {
    return new ZIMFacade();
  }
}
