// Stand-in for the face verification service's SDK (com.alipay.face.api): a sign-in service that
// can't be had here. See README.md, "Stand-ins".
package com.alipay.face.api;

/** The service's verdict on one verification. */
public class ZIMResponse {
  public int code;
  public String reason;
  public String deviceToken;
  public String msg;
}
