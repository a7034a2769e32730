// Stand-in for React Native (com.facebook.react.bridge). See README.md, "Stand-ins".
package com.facebook.react.bridge;

/** A JS function handed to a native method: invoke passes its values back to JS. */
public interface Callback {
  void invoke(Object... args);
}
