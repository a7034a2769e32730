// Stand-in for React Native (com.facebook.react): a plain host, not the JS engine. See README.md.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one ReactApplicationContext for the application and creates the native modules of its
 * packages, so that the JS side can reach each by its name.
 */
public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactApplicationContext mReactContext;
  private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  protected abstract java.util.List<ReactPackage> getPackages();

  public synchronized ReactApplicationContext getReactContext() {
    if (mReactContext == null) {
      mReactContext = new ReactApplicationContext(mApplication);
      for (ReactPackage reactPackage : getPackages()) {
        for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
          mModules.put(module.getName(), module);
        }
      }
    }
    return mReactContext;
  }

  /** The module registered under this name, as JS's NativeModules[name] finds it; null if none. */
  public synchronized NativeModule getNativeModule(String name) {
    getReactContext();
    return mModules.get(name);
  }
}
