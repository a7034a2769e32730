// Stand-in for the face verification service's SDK (com.alipay.face.api). See README.md.
package com.alipay.face.api;

public interface ZIMCallback {
  boolean response(ZIMResponse response);
}
