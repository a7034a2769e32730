/*
 * Starts the app for each test as it starts itself. One BackendServer, kept in a static field, is
 * pointed to by backend.url. The static state of MainActivity and PreviewActivityAuto is reset, a
 * scanner service from scanner() and a back camera are installed, MainActivity is set up, and
 * every JS event is recorded in events. Subclasses may override scanner(), read events through
 * lastEvent, and wait on the app's threads with await.
 */
package com.bravavan.express.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ScansManager;
import android.hardware.Camera;
import android.os.Looper;

import backend.BackendServer;
import com.bravavan.express.apk.reactpackage.OpenNativeModule;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** The app joined as it joins itself, with the backend stand-in, a scanner and a back camera. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  private static BackendServer backend;

  protected Application app;
  protected ActivityController<MainActivity> main;
  protected OpenNativeModule module;
  /** Events sent to JS: {name, data}. */
  protected final List<Object[]> events = new CopyOnWriteArrayList<>();

  @Before
  public void startApp() throws Exception {
    // The server is created once, but backend.url is set again before every test because a test
    // may change it, as the failing-backend test does.
    if (backend == null) {
      backend = new BackendServer(0);
    }
    System.setProperty("backend.url", backend.url());
    // These statics outlive any activity, so they are cleared so that one test's device or frame
    // does not reach the next.
    MainActivity.deviceUid = null;
    MainActivity.privacy = false;
    PreviewActivityAuto.imageData = null;
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).setSystemService(OpenNativeModule.SCANS_SERVICE, scanner());
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    main = Robolectric.buildActivity(MainActivity.class).setup();
    ((ReactApplication) app).getReactNativeHost().getReactContext()
        .addJSEventListener((name, data) -> events.add(new Object[] {name, data}));
    module = (OpenNativeModule) ((ReactApplication) app).getReactNativeHost().getNativeModule("OpenNativeModule");
  }

  /** The device's scanner service, as the terminal's system registers it. */
  protected ScansManager scanner() {
    return new ScansManager();
  }

  protected WritableMap lastEvent(String name) {
    // Searches newest first and returns the data of the latest event with that name, or null if
    // none was sent.
    for (int i = events.size() - 1; i >= 0; i--) {
      if (events.get(i)[0].equals(name)) {
        return (WritableMap) events.get(i)[1];
      }
    }
    return null;
  }

  /** Runs the main looper until the condition holds, for up to 5 s of the app's worker threads. */
  protected static boolean await(BooleanSupplier condition) throws InterruptedException {
    // 250 rounds of a 20 ms sleep come to about 5 s; the final check lets a success in the last
    // round still return true.
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return condition.getAsBoolean();
  }
}
