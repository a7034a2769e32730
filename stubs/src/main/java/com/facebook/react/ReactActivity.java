// Stand-in for React Native (com.facebook.react): a plain host, not the JS engine. See README.md.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity that hosts the JS app: it brings up the application's host (and so its native
 * modules) and is the context's current activity while it is resumed.
 */
public abstract class ReactActivity extends Activity {

  protected abstract String getMainComponentName();

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getReactNativeHost().getReactContext();
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactNativeHost().getReactContext().setCurrentActivity(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    getReactNativeHost().getReactContext().setCurrentActivity(null);
  }
}
