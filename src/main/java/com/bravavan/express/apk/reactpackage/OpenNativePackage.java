/*
 * Hands the host a new list with one OpenNativeModule built on the given React context; the host
 * and the tests then look that module up by the name "OpenNativeModule".
 */
package com.bravavan.express.apk.reactpackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's native module with the React host.
 */
public class OpenNativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new OpenNativeModule(reactContext));
        return modules;
    }
}
