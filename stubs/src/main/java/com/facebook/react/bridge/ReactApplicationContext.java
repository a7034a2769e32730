// Stand-in for React Native (com.facebook.react.bridge). See README.md, "Stand-ins".
package com.facebook.react.bridge;

import android.content.Context;

/** The one context of the application that the host builds and hands to the native modules. */
public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
