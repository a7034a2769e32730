/*
 * Tests the scan screen PreviewActivityAuto on top of the shared app setup. open builds a screen
 * from extras given in name and value pairs, and closeScreen destroys every screen after each
 * test. openWithDevice adds device_uid, market_id, Private and deviceNumber. recognised hands
 * showView a phone and barcode as recognition would, then waits for the request thread and the
 * main looper before the assertions. mCamera and needOneFrame are read by reflection, and frame
 * builds an all-zero NV21 buffer sized to the camera's preview.
 */
package com.bravavan.express.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavan.express.apk.utils.SpeechUtils;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

public class PreviewActivityAutoTest extends AppTestBase {
  /**
   * Holds every screen a test opens, including both screens in the tests that open two, so that
   * closeScreen can destroy them all.
   */
  private final List<ActivityController<PreviewActivityAuto>> screens = new java.util.ArrayList<>();

  /** A terminal without a camera: opening one fails. */
  @Implements(Camera.class)
  public static class ShadowNoCamera extends ShadowCamera {
    @Implementation
    protected static Camera open(int cameraId) {
      throw new RuntimeException("no camera");
    }
  }

  private PreviewActivityAuto open(String... extras) {
    Intent intent = new Intent(app, PreviewActivityAuto.class);
    // An odd number of extras leaves the last name without a value and throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < extras.length; i += 2) {
      intent.putExtra(extras[i], extras[i + 1]);
    }
    screens.add(Robolectric.buildActivity(PreviewActivityAuto.class, intent).setup());
    return screens.get(screens.size() - 1).get();
  }

  /**
   * The market id is left to the caller so a test can pass one the backend check rejects, such as
   * not-a-number.
   */
  private PreviewActivityAuto openWithDevice(String marketId) {
    return open("device_uid", "uid-1", "market_id", marketId, "Private", "1", "deviceNumber", "PDA-7");
  }

  @After
  public void closeScreen() {
    for (ActivityController<PreviewActivityAuto> screen : screens) {
      screen.pause().stop().destroy();
    }
  }

  private static Camera camera(PreviewActivityAuto activity) throws Exception {
    Field field = PreviewActivityAuto.class.getDeclaredField("mCamera");
    field.setAccessible(true);
    return (Camera) field.get(activity);
  }

  private static String text(PreviewActivityAuto activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** showView as the recognition hands it a valid result, then the backend's answer. */
  private void recognised(PreviewActivityAuto activity, String phone, String barcode) throws Exception {
    // The name and address carry surrounding spaces, so the event's username and useraddress show
    // that they were trimmed.
    activity.showView(phone, barcode, "", " 张三 ", " 北京 ");
    // The thread is joined first, so whatever it posted is queued when the main looper idles.
    if (activity.requestThread != null) {
      activity.requestThread.join(5000);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static boolean asksForAFrame(PreviewActivityAuto activity) throws Exception {
    Field field = PreviewActivityAuto.class.getDeclaredField("needOneFrame");
    field.setAccessible(true);
    return ((java.util.concurrent.atomic.AtomicBoolean) field.get(activity)).get();
  }

  private static byte[] frame(Camera camera) {
    Camera.Size size = camera.getParameters().getPreviewSize();
    // For a 640x480 preview this is 640*480*3/2 = 460800 zero bytes.
    return new byte[size.width * size.height * 3 / 2];
  }

  @Test
  public void opensThePreviewWithItsFrameAndPanelAndPromptsAfterTenSeconds() throws Exception {
    // The shared engine is reached by reflection and cleared, so only text spoken after the screen
    // opens counts.
    Field field = SpeechUtils.class.getDeclaredField("textToSpeech");
    field.setAccessible(true);
    TextToSpeech tts = (TextToSpeech) field.get(MainActivity.speech);
    shadowOf(tts).clearLastSpokenText();
    // Taken from the monotonic clock in milliseconds, just before opening, so the sleep below is
    // measured from that moment.
    long opened = System.nanoTime() / 1000000;
    PreviewActivityAuto activity = open();
    assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    View root = activity.findViewById(android.R.id.content);
    // The content is drawn once into a 480x800 bitmap so that its drawing code runs.
    root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_clearNumber).getVisibility());
    // Sleeps until 9 s after opening, when nothing may have been spoken yet; await's 5 s then
    // covers the prompt due at ten seconds.
    Thread.sleep(Math.max(0, opened + 9000 - System.nanoTime() / 1000000));
    assertNull(shadowOf(tts).getLastSpokenText());
    assertTrue(await(() -> "请输入完整手机号".equals(shadowOf(tts).getLastSpokenText())));
  }

  @Test
  @Config(shadows = ShadowNoCamera.class)
  public void withoutCameraItSaysSoAndFinishes() {
    PreviewActivityAuto activity = open();
    android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
    // The message must be the fail_to_contect_camcard string, and the positive button finishes the
    // screen once the looper runs.
    assertEquals(activity.getString(R.string.fail_to_contect_camcard), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void framesGoToTheOcrOneAtATimeAndTheLastIsKept() throws Exception {
    PreviewActivityAuto activity = open();
    Camera camera = camera(activity);
    byte[] frame = frame(camera);
    shadowOf(camera).invokePreviewCallback(frame);
    // Compared by identity, not equality: the screen must keep the very buffer it was handed.
    assertTrue(await(() -> PreviewActivityAuto.imageData == frame));
    assertEquals(camera.getParameters().getPreviewSize().width, PreviewActivityAuto.imageWidth);
  }

  @Test
  public void framesStartAutofocusAndATouchAsksForFocus() throws Exception {
    PreviewActivityAuto activity = open();
    Camera camera = camera(activity);
    shadowOf(camera).invokePreviewCallback(frame(camera));
    // No autofocus is requested right after a frame, but one has been requested after 250 ms of
    // main-looper time.
    assertFalse(shadowOf(camera).hasRequestedAutoFocus());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    assertTrue(shadowOf(camera).hasRequestedAutoFocus());

    PreviewActivityAuto touched = open();
    // The preview is the first child of the content view's first child, and a touch down on it at
    // (10, 10) must request focus.
    View preview = ((ViewGroup) ((ViewGroup) touched.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    long now = SystemClock.uptimeMillis();
    preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    assertTrue(shadowOf(camera(touched)).hasRequestedAutoFocus());
  }

  @Test
  public void recognisedPrivacyWaybillShowsTheVirtualNumberAndFinishes() throws Exception {
    PreviewActivityAuto activity = openWithDevice("12");
    // Expected: the number kept, the phone replaced by the backend's 17000001111-2233, privacy
    // true, the name trimmed and the screen finishing.
    recognised(activity, "13912345678", "YT1234567890");
    WritableMap event = lastEvent("allDataMsg");
    assertEquals("YT1234567890", event.getString("number"));
    assertEquals("17000001111-2233", event.getString("phone"));
    assertEquals("true", event.getString("privacy"));
    assertEquals("张三", event.getString("username"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void recognisedRealTailAtIndexSixKeepsTheRealPhone() throws Exception {
    PreviewActivityAuto activity = openWithDevice("12");
    recognised(activity, "13800056780", "YT1234567890");
    assertEquals("false", lastEvent("allDataMsg").getString("privacy"));
    // The result is carried in the screen's own intent, with the phone under phone, the barcode
    // under number2 and result code 1.
    assertEquals("13800056780", activity.getIntent().getStringExtra("phone"));
    assertEquals("YT1234567890", activity.getIntent().getStringExtra("number2"));
    assertEquals(1, shadowOf(activity).getResultCode());
  }

  @Test
  public void recognisedWithoutDeviceCutsTheJdBarcodeAndFinishes() throws Exception {
    PreviewActivityAuto activity = open();
    recognised(activity, "13812345678", "JD0012345678-1-1");
    assertEquals("JD0012345678", lastEvent("allDataMsg").getString("number"));
    assertEquals("北京", lastEvent("allDataMsg").getString("useraddress"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void failedBackendCheckForgetsTheNumberAndScansAgain() throws Exception {
    // With market_id not-a-number the check fails, so the screen is expected to clear orderNumber
    // and stay open to scan again.
    PreviewActivityAuto activity = openWithDevice("not-a-number");
    recognised(activity, "13912345678", "YT1234567890");
    assertEquals("", activity.orderNumber);
    assertFalse(activity.isFinishing());
  }

  @Test
  public void incompleteResultsKeepScanning() throws Exception {
    PreviewActivityAuto withDevice = openWithDevice("12");
    // A too-short barcode with a device, and a 7-digit phone without one, both leave the screen
    // open and asking for a frame, with no event sent.
    recognised(withDevice, "13912345678", "YT12345");
    assertFalse(withDevice.isFinishing());
    PreviewActivityAuto alone = open();
    recognised(alone, "1391234", "YT1234567890");
    assertFalse(alone.isFinishing());
    assertTrue(asksForAFrame(withDevice) && asksForAFrame(alone));
    assertTrue(events.isEmpty());
  }

  @Test
  public void clearIconsShowOnlyWithTextAndEmptyTheirField() {
    PreviewActivityAuto activity = open();
    ((TextView) activity.findViewById(R.id.tv_phone)).setText("138");
    // Setting text shows the clear icon; clicking it empties the field and hides the icon again.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clearPhone).getVisibility());
    activity.findViewById(R.id.iv_clearPhone).performClick();
    assertEquals("", text(activity, R.id.tv_phone));
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_clearPhone).getVisibility());
    ((TextView) activity.findViewById(R.id.tv_number)).setText("YT1");
    activity.findViewById(R.id.iv_clearNumber).performClick();
    assertEquals("", text(activity, R.id.tv_number));
  }

  @Test
  public void stopSendsTheTypedValuesAndFinishes() {
    PreviewActivityAuto activity = open();
    ((TextView) activity.findViewById(R.id.tv_number)).setText("YT1234567890");
    ((TextView) activity.findViewById(R.id.tv_phone)).setText("13812345678");
    // tv_stop sends the fields as typed, without recognition, sets result code 1 and finishes.
    activity.findViewById(R.id.tv_stop).performClick();
    assertEquals("YT1234567890", lastEvent("allDataMsg").getString("number"));
    assertEquals("13812345678", lastEvent("allDataMsg").getString("phone"));
    assertEquals(1, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void closeFinishes() {
    PreviewActivityAuto activity = open();
    activity.findViewById(R.id.camera_close_id).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void flashTogglesTheTorchAndItsIcon() throws Exception {
    PreviewActivityAuto activity = open();
    Camera camera = camera(activity);
    Camera.Parameters parameters = camera.getParameters();
    // Both modes are declared supported and the parameters written back before the first click;
    // while the torch is on, the icon is cui_flash_close.
    shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
    camera.setParameters(parameters);
    ImageView flash = activity.findViewById(R.id.camera_flash_id);
    flash.performClick();
    assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
    assertEquals(R.drawable.cui_flash_close, shadowOf(flash.getDrawable()).getCreatedFromResId());
    flash.performClick();
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    assertEquals(R.drawable.cui_flash, shadowOf(flash.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void systemAndCameraSupportChecks() {
    // boolMiuiSystem reports the static boolSystem as it stands, and the flag is set back to false
    // before the screen opens.
    PreviewActivityAuto.boolSystem = false;
    assertFalse(PreviewActivityAuto.boolMiuiSystem());
    PreviewActivityAuto.boolSystem = true;
    assertTrue(PreviewActivityAuto.boolMiuiSystem());
    PreviewActivityAuto.boolSystem = false;
    PreviewActivityAuto activity = open();
    // isSupported is true only when the value is in the list, and a null list gives false.
    assertTrue(activity.isSupported("torch", List.of("off", "torch")));
    assertFalse(activity.isSupported("torch", null));
  }
}
