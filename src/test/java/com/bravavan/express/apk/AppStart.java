package com.bravavan.express.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ScansManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.bravavan.express.apk.reactpackage.OpenNativeModule;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): runs the app under Robolectric, the host, and plays its JS bundle, its device
 * and its user from the calls file named by -Dcalls. Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  private static final Pattern TOKEN = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|\\S+");

  private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
  private int toastsShown;

  @Test
  public void start() throws Exception {
    BackendServer backend = new BackendServer(0);
    System.setProperty("backend.url", backend.url());
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).setSystemService(OpenNativeModule.SCANS_SERVICE, new ScansManager());
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    back.orientation = 90;
    ShadowCamera.addCameraInfo(0, back);

    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    screens.add(Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
    ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
    host.getReactContext().addJSEventListener((name, data) -> System.out.println("  event " + name + " " + data));
    NativeModule module = host.getNativeModule("OpenNativeModule");
    settle(0);

    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.example")))) {
      List<String> words = new ArrayList<>();
      for (Matcher m = TOKEN.matcher(line.trim()); m.find(); ) {
        words.add(m.group());
      }
      if (words.isEmpty() || words.get(0).startsWith("#")) {
        continue;
      }
      System.out.println("> " + line.trim());
      Activity top = screens.get(screens.size() - 1).get();
      switch (words.get(0)) {
        case "broadcast":
          app.sendBroadcast(new Intent("android.intent.action.result")
              .putExtra("barcode", text(words.get(1))).putExtra("phone", text(words.get(2))));
          break;
        case "frame":
          Field cameraField = PreviewActivityAuto.class.getDeclaredField("mCamera");
          cameraField.setAccessible(true);
          Camera camera = (Camera) cameraField.get(top);
          Camera.Size size = camera.getParameters().getPreviewSize();
          byte[] frame = new byte[size.width * size.height * 3 / 2];
          for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i < size.width * size.height ? i % size.width : 128);
          }
          shadowOf(camera).invokePreviewCallback(frame);
          break;
        case "type":
          ((TextView) view(top, words.get(1))).setText(text(words.get(2)));
          break;
        case "tap":
          view(top, words.get(1)).performClick();
          break;
        case "wait":
          settle(Long.parseLong(words.get(1)));
          break;
        default:
          call(module, words);
      }
      settle(0);
    }
    System.out.println("> exit");
    for (int i = screens.size() - 1; i >= 0; i--) {
      screens.get(i).pause().stop().destroy();
    }
    settle(0);
    backend.stop();
  }

  /** A JS call: the @ReactMethod of that name, its arguments JSON values, each Callback printing. */
  private static void call(NativeModule module, List<String> words) throws Exception {
    for (Method method : module.getClass().getMethods()) {
      if (method.getName().equals(words.get(0)) && method.isAnnotationPresent(ReactMethod.class)) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 1;
        for (int i = 0; i < types.length; i++) {
          final int index = i;
          args[i] = types[i] == Callback.class
              ? (Callback) values -> System.out.println("  callback " + index + " " + Arrays.toString(values))
              : JSON.parseObject(words.get(next++), types[i]);
        }
        method.invoke(module, args);
        return;
      }
    }
    System.out.println("  no @ReactMethod " + words.get(0));
  }

  private static String text(String word) {
    return word.startsWith("\"") ? JSON.parseObject(word, String.class) : word;
  }

  private static View view(Activity activity, String id) {
    return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
  }

  /**
   * Lets the main looper and the app's worker threads run, brings up a screen the app started,
   * closes one it finished, and prints the toasts shown and the text spoken.
   */
  private void settle(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + Math.max(millis, 300);
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    Application app = RuntimeEnvironment.getApplication();
    Intent started = shadowOf(app).getNextStartedActivity();
    ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
    if (started != null) {
      System.out.println("  screen " + started.getComponent().getShortClassName() + " " + started.getExtras());
      top.pause();
      screens.add(Robolectric.buildActivity(PreviewActivityAuto.class, started).setup());
    } else if (top.get().isFinishing() && screens.size() > 1) {
      System.out.println("  screen finished, result extras " + top.get().getIntent().getExtras());
      top.pause().stop().destroy();
      screens.remove(screens.size() - 1);
      screens.get(screens.size() - 1).resume();
    }
    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
      System.out.println("  spoken " + shadowOf(tts).getLastSpokenText());
      shadowOf(tts).clearLastSpokenText();
    }
    if (ShadowToast.shownToastCount() > toastsShown) {
      toastsShown = ShadowToast.shownToastCount();
      System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
    }
  }
}
