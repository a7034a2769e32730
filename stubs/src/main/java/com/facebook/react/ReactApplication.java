// Stand-in for React Native (com.facebook.react): the JS host cannot run on the JVM, so this plain
// host only does what the app needs of it. See README.md, "Stand-ins".
package com.facebook.react;

/** The Application of an RN app: it owns the host that lists the app's packages. */
public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
