// Stand-in for React Native (com.facebook.react.modules.core). See README.md, "Stand-ins".
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  /** The JS module that passes native events to DeviceEventEmitter's listeners. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
