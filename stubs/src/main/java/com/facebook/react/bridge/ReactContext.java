// Stand-in for React Native (com.facebook.react.bridge): a plain host, not the JS engine.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's context as the JS host sees it: it keeps the current (resumed) activity and hands the
 * events that native code emits to the JS side's listeners.
 */
public class ReactContext extends ContextWrapper {

  /** A JS-side listener, as DeviceEventEmitter.addListener registers one. */
  public interface JSEventListener {
    void onEvent(String eventName, Object data);
  }

  private final List<JSEventListener> mListeners = new CopyOnWriteArrayList<>();
  private volatile Activity mCurrentActivity;

  private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter = (eventName, data) -> {
    for (JSEventListener listener : mListeners) {
      listener.onEvent(eventName, data);
    }
  };

  public ReactContext(Context base) {
    super(base);
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return jsInterface.cast(mEmitter);
    }
    throw new IllegalArgumentException("No JS module " + jsInterface.getName());
  }

  public void addJSEventListener(JSEventListener listener) {
    mListeners.add(listener);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    mCurrentActivity = activity;
  }
}
