// Stand-in for React Native (com.facebook.react.bridge). See README.md, "Stand-ins".
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map of values that native code fills and JS reads as an object. */
public class WritableMap {
  private final Map<String, Object> mValues = new LinkedHashMap<>();

  public void putString(String key, String value) {
    mValues.put(key, value);
  }

  public void putInt(String key, int value) {
    mValues.put(key, value);
  }

  public String getString(String key) {
    return (String) mValues.get(key);
  }

  public int getInt(String key) {
    return (Integer) mValues.get(key);
  }

  public Map<String, Object> toHashMap() {
    return new LinkedHashMap<>(mValues);
  }

  @Override
  public String toString() {
    return mValues.toString();
  }
}
