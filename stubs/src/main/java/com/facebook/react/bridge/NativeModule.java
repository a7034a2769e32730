// Stand-in for React Native (com.facebook.react.bridge). See README.md, "Stand-ins".
package com.facebook.react.bridge;

/** A native module as JS sees it: under its name. */
public interface NativeModule {
  String getName();
}
