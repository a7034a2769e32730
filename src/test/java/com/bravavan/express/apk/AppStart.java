/*
 * Plays the whole app from a script. start puts a BackendServer URL into backend.url, gives the
 * application a scanner service, a back camera mounted at 90°, playable default ringtone media and
 * full volume on every stream, then sets up the launch activity and fetches OpenNativeModule from
 * the React host. Each script line is split into tokens and becomes a broadcast, a camera frame,
 * typing, a tap, a wait or, by default, a @ReactMethod call, and settle runs after every line.
 * settle and printDevice share the screen stack and the counters, so each run prints only what
 * happened since the last. At the end the screens close newest first and the backend stops.
 */
package com.bravavan.express.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ScansManager;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.bravavan.express.apk.reactpackage.OpenNativeModule;
import com.bravavan.express.apk.utils.SoundPoolUtil;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (README): runs the app under Robolectric, the host, and plays its JS bundle, its device
 * and its user from the calls file named by -Dcalls. Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  /**
   * A token is either a double-quoted string, whose backslash escapes may hold quotes, or a run of
   * non-space characters: type tv_phone "138 1" gives the three tokens type, tv_phone and "138 1".
   */
  private static final Pattern TOKEN = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|\\S+");

  /**
   * Activity stack with the newest last; the last entry is the screen that script lines act on.
   */
  private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
  /**
   * Toasts already printed; compared with ShadowToast's running count so only a new latest toast
   * prints.
   */
  private int toastsShown;
  private NativeModule module;
  /**
   * Media players created since start; each is removed once it has been printed as started.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();
  /**
   * Raw resource ids already reported loaded, kept per sound pool, so each load is notified only
   * once.
   */
  private final Map<SoundPool, Set<Integer>> loadsReported = new HashMap<>();
  /**
   * Index of the next unprinted entry in ShadowToneGenerator's list, which only grows.
   */
  private int tonesPlayed;
  /**
   * Index of the next unchecked entry in the application's broadcast list.
   */
  private int broadcastsSeen;
  /**
   * Flash mode last seen on the top screen's camera; a change from it prints a torch line.
   */
  private String flashMode;

  @Test
  public void start() throws Exception {
    // The backend starts and its URL goes into backend.url before the app runs, since HttpUtils
    // reads the property on each request.
    BackendServer backend = new BackendServer(0);
    System.setProperty("backend.url", backend.url());
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).setSystemService(OpenNativeModule.SCANS_SERVICE, new ScansManager());
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    back.orientation = 90;
    // Camera 0 is the back camera with orientation 90, the landscape mount that
    // BitmapUtils.createBitmap turns upright.
    ShadowCamera.addCameraInfo(0, back);
    // A terminal's default sounds: media behind RingtoneManager's default URIs.
    for (int type : new int[] {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
      // Each default URI gets media info with a duration of 1000 ms and no preparation delay, so a
      // MediaPlayer opened on it can be prepared and started here.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)),
          new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
    AudioManager audio = app.getSystemService(AudioManager.class);
    for (int stream : ShadowAudioManager.ALL_STREAMS) {
      audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream), 0);
    }
    // Every MediaPlayer the app creates is recorded so that printDevice can report the ones that
    // were started.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

    // The first screen is whatever activity the package declares as its launcher, found through
    // the package manager instead of being named here.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    screens.add(Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
    ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
    // Every event the app sends to JS is printed as it arrives, in between the lines that settle
    // prints.
    host.getReactContext().addJSEventListener((name, data) -> System.out.println("  event " + name + " " + data));
    module = host.getNativeModule("OpenNativeModule");
    // Even settle(0) runs for at least 300 ms, which gives startup work time before the first
    // script line.
    settle(0);

    // Without -Dcalls, the file calls.example in the working directory is read.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.example")))) {
      List<String> words = new ArrayList<>();
      for (Matcher m = TOKEN.matcher(line.trim()); m.find(); ) {
        words.add(m.group());
      }
      if (words.isEmpty() || words.get(0).startsWith("#")) {
        continue;
      }
      System.out.println("> " + line.trim());
      // The top screen is fetched again for each line, because settle may have pushed or popped a
      // screen.
      Activity top = screens.get(screens.size() - 1).get();
      switch (words.get(0)) {
        case "broadcast":
          // Imitates the scanner's result broadcast, with barcode and phone taken from the second
          // and third tokens; a line with fewer tokens stops the run with an exception.
          app.sendBroadcast(new Intent("android.intent.action.result")
              .putExtra("barcode", text(words.get(1))).putExtra("phone", text(words.get(2))));
          break;
        case "frame":
          // frame is only meaningful while the scan screen is on top, since camera returns null
          // anywhere else.
          Camera camera = camera(top);
          Camera.Size size = camera.getParameters().getPreviewSize();
          // An NV21 buffer holds width*height luma bytes plus half as many chroma bytes, so
          // 640x480 needs 307200 + 153600 = 460800; luma i % width gives a horizontal ramp, and
          // chroma 128 becomes 0 once BitmapUtils subtracts 128.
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
          // wait 2000 lets the app run for two seconds; any value under 300 still waits 300 ms.
          settle(Long.parseLong(words.get(1)));
          break;
        default:
          // Any other first token is treated as the name of a @ReactMethod on OpenNativeModule.
          call(module, words);
      }
      // Every line ends with at least 300 ms of settling and a printout of what the device did.
      settle(0);
    }
    System.out.println("> exit");
    // Screens close newest first, and a last settle prints what their teardown did before the
    // backend stops.
    for (int i = screens.size() - 1; i >= 0; i--) {
      screens.get(i).pause().stop().destroy();
    }
    settle(0);
    backend.stop();
  }

  /** A JS call: the @ReactMethod of that name, its arguments JSON values, each Callback printing. */
  private static void call(NativeModule module, List<String> words) throws Exception {
    // Only public methods are searched; if several overloads share the name, the first one
    // carrying @ReactMethod that getMethods lists is invoked.
    for (Method method : module.getClass().getMethods()) {
      if (method.getName().equals(words.get(0)) && method.isAnnotationPresent(ReactMethod.class)) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 1;
        for (int i = 0; i < types.length; i++) {
          final int index = i;
          // A Callback parameter consumes no token: for (String, Callback), the token after the
          // name fills the String and the Callback prints "callback 1 [...]" whenever it is
          // called.
          args[i] = types[i] == Callback.class
              ? (Callback) values -> System.out.println("  callback " + index + " " + Arrays.toString(values))
              : JSON.parseObject(words.get(next++), types[i]);
        }
        method.invoke(module, args);
        return;
      }
    }
    // An unknown name is only reported, and the script goes on.
    System.out.println("  no @ReactMethod " + words.get(0));
  }

  private static String text(String word) {
    // A quoted token is JSON-decoded, so "138 1" becomes 138 1 with its escapes resolved; an
    // unquoted word is used as it is.
    return word.startsWith("\"") ? JSON.parseObject(word, String.class) : word;
  }

  /** The scan screen's open camera; null on another screen or with none open. */
  private static Camera camera(Activity screen) {
    return screen instanceof PreviewActivityAuto ? ReflectionHelpers.getField(screen, "mCamera") : null;
  }

  private static View view(Activity activity, String id) {
    // The id is resolved from its resource name in the app's package; an unknown name resolves to
    // 0.
    return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
  }

  /**
   * Lets the main looper and the app's worker threads run, brings up a screen the app started,
   * closes one it finished, and prints the toasts shown and the text spoken.
   */
  private void settle(long millis) throws Exception {
    // Runs for at least 300 ms of wall time and idles the main looper every 20 ms, so work posted
    // from the app's own threads also runs; wait 50 still settles for 300 ms.
    long end = System.currentTimeMillis() + Math.max(millis, 300);
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    Application app = RuntimeEnvironment.getApplication();
    // At most one started activity is taken per settle; the screen below is paused, and the
    // started intent is built as PreviewActivityAuto.
    Intent started = shadowOf(app).getNextStartedActivity();
    ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
    if (started != null) {
      System.out.println("  screen " + started.getComponent().getShortClassName() + " " + started.getExtras());
      top.pause();
      screens.add(Robolectric.buildActivity(PreviewActivityAuto.class, started).setup());
      // A terminal's back camera has a torch.
      Camera camera = camera(screens.get(screens.size() - 1).get());
      if (camera != null) {
        // Torch and off are declared supported on each new scan screen's camera, and the mode at
        // that moment is stored so that only later changes print.
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        flashMode = camera.getParameters().getFlashMode();
      }
    } else if (top.get().isFinishing() && screens.size() > 1) {
      System.out.println("  screen finished, result extras " + top.get().getIntent().getExtras());
      top.pause().stop().destroy();
      screens.remove(screens.size() - 1);
      screens.get(screens.size() - 1).resume();
    }
    // Only the last text spoken on the newest engine since the previous settle is printed;
    // clearing it keeps the same text from printing twice.
    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
      System.out.println("  spoken " + shadowOf(tts).getLastSpokenText());
      shadowOf(tts).clearLastSpokenText();
    }
    // Several toasts within one settle print as a single line with the latest text.
    if (ShadowToast.shownToastCount() > toastsShown) {
      toastsShown = ShadowToast.shownToastCount();
      System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
    }
    printDevice();
  }

  /**
   * Reports each load of the app's sound pools complete once, as a device does, then prints the raw
   * sounds played, the tones, the ringtones started, the torch and the pictures saved to the gallery.
   */
  private void printDevice() throws IllegalAccessException {
    // Checks SoundPoolUtil's static pool, plus the module's own soundPool field once the module
    // exists.
    SoundPool[] pools = {ReflectionHelpers.getStaticField(SoundPoolUtil.class, "soundPool"),
        module == null ? null : ReflectionHelpers.getField(module, "soundPool")};
    for (SoundPool pool : pools) {
      if (pool == null) {
        continue;
      }
      ShadowSoundPool sounds = shadowOf(pool);
      // Every raw resource in R.raw is tried against each pool by its int id.
      for (Field raw : R.raw.class.getFields()) {
        int id = raw.getInt(null);
        // add returns true only for the first sighting of an id in that pool, so each completed
        // load is notified only once.
        if (loadsReported.computeIfAbsent(pool, p -> new HashSet<>()).add(id)) {
          try {
            sounds.notifyResourceLoaded(id, true);
          } catch (IllegalArgumentException notLoaded) {
            // this pool never loaded that sound
          }
        }
        // Prints one line for each playback of that resource recorded since the last clearPlayed.
        for (int i = sounds.getResourcePlaybacks(id).size(); i > 0; i--) {
          System.out.println("  sound " + raw.getName());
        }
      }
      sounds.clearPlayed();
    }
    for (; tonesPlayed < ShadowToneGenerator.getPlayedTones().size(); tonesPlayed++) {
      System.out.println("  tone " + ShadowToneGenerator.getPlayedTones().get(tonesPlayed).type());
    }
    // Loops over a copy because started players are removed inside the loop; a player that has not
    // started yet stays for a later check.
    for (ShadowMediaPlayer player : new ArrayList<>(players)) {
      if (player.getState() == ShadowMediaPlayer.State.STARTED) {
        System.out.println("  ringtone " + player.getSourceUri());
        players.remove(player);
      }
    }
    Camera camera = camera(screens.get(screens.size() - 1).get());
    // Null when no scan screen is on top; then nothing prints and the stored mode becomes null.
    String mode = camera == null ? null : camera.getParameters().getFlashMode();
    if (mode != null && !mode.equals(flashMode)) {
      System.out.println("  torch " + (Camera.Parameters.FLASH_MODE_TORCH.equals(mode) ? "on" : "off"));
    }
    flashMode = mode;
    // The list also holds the script's own scanner broadcasts; only media-scanner ones print, each
    // with the file's current size or a note that it is gone.
    List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
      if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcasts.get(broadcastsSeen).getAction())) {
        File picture = new File(broadcasts.get(broadcastsSeen).getData().getPath());
        System.out.println("  gallery " + picture + (picture.exists() ? " (" + picture.length() + " bytes)" : " (deleted since)"));
      }
    }
  }
}
