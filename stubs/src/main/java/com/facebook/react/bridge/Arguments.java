// Stand-in for React Native (com.facebook.react.bridge). See README.md, "Stand-ins".
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableMap();
  }
}
