/*
 * Drives MainActivity through the scanner's result broadcast. scan sends a barcode and phone, runs
 * the main looper, waits up to 5 s for the activity's request thread, and returns the last
 * allDataMsg event sent to JS. The tests cover startup, the event fields with and without a device
 * registered through setPrivacyData, barcode cutting and rejection, a failing backend, and
 * teardown.
 */
package com.bravavan.express.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravavan.express.apk.utils.SoundPoolUtil;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

  private WritableMap scan(String barcode, String phone) throws Exception {
    app.sendBroadcast(new Intent("android.intent.action.result").putExtra("barcode", barcode).putExtra("phone", phone));
    shadowOf(Looper.getMainLooper()).idle();
    // Joining lets the backend's answer land before the event is read; when there is no request
    // thread, there is nothing to wait for.
    if (main.get().requestThread != null) {
      main.get().requestThread.join(5000);
    }
    return lastEvent("allDataMsg");
  }

  @Test
  public void startSetsUpTheAppAndShowsTheRefusedLicence() throws Exception {
    // Startup is expected to show the licence-refusal toast, create the speech engine and module,
    // fill SoundPoolUtil's name map and register a receiver for the scanner action.
    assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    assertNotNull(MainActivity.speech);
    assertNotNull(module);
    Field sounds = SoundPoolUtil.class.getDeclaredField("soundIDs");
    sounds.setAccessible(true);
    // 51 sounds under 52 names: ZMKMKD plays zmkm too
    assertEquals(52, ((Map<?, ?>) sounds.get(null)).size());
    assertTrue(shadowOf(app).getRegisteredReceivers().stream()
        .anyMatch(w -> w.getIntentFilter().hasAction("android.intent.action.result")));
  }

  @Test
  public void registeredDeviceAsksBackendAndSendsVirtualNumberForPrivacyWaybill() throws Exception {
    module.setPrivacyData("12", "PDA-7", "uid-1", true);
    WritableMap event = scan("YT1234567890", "13912345678");
    assertEquals("YT1234567890", event.getString("number"));
    // With a device registered and privacy on, the scanned phone 13912345678 is expected back as
    // the backend's 17000001111-2233, with privacy true and the request text kept.
    assertEquals("17000001111-2233", event.getString("phone"));
    assertEquals("true", event.getString("privacy"));
    assertTrue(event.getString("PrivacyRequest").contains("privacy_info"));
  }

  @Test
  public void realTailAtIndexSixSendsTheRealPhoneAsNotPrivate() throws Exception {
    module.setPrivacyData("12", "PDA-7", "uid-1", true);
    WritableMap event = scan("YT1234567890", "13800056780");
    // 13800056780 is expected to come back unchanged, with privacy false.
    assertEquals("13800056780", event.getString("phone"));
    assertEquals("false", event.getString("privacy"));
  }

  @Test
  public void withoutDeviceTheJdBarcodeIsCutAndSentStraightToJs() throws Exception {
    // Without a device, JD0012345678-1-1 is expected to reach JS cut to JD0012345678, with an
    // empty PrivacyRequest.
    WritableMap event = scan("JD0012345678-1-1", "13812345678");
    assertEquals("JD0012345678", event.getString("number"));
    assertEquals("13812345678", event.getString("phone"));
    assertEquals("", event.getString("PrivacyRequest"));
  }

  @Test
  public void shortOrInvalidBarcodeBecomesEmptyAndSkipsTheBackend() throws Exception {
    module.setPrivacyData("12", "PDA-7", "uid-1", true);
    // YT12345 is too short, and the trailing ! makes YT1234567890! invalid; both reach JS with an
    // empty number and no request text.
    assertEquals("", scan("YT12345", "13812345678").getString("number"));
    assertEquals("", scan("YT1234567890!", "13812345678").getString("number"));
    assertEquals("", lastEvent("allDataMsg").getString("PrivacyRequest"));
  }

  @Test
  public void scanWithoutBarcodeOrWithTheBackendFailingStillReachesJs() throws Exception {
    assertEquals("", scan(null, "13812345678").getString("number"));
    module.setPrivacyData("12", "PDA-7", "uid-1", true);
    // Requests now go to another path, and the event must still carry the scanned number and phone
    // unchanged.
    System.setProperty("backend.url", System.getProperty("backend.url") + "/gone");
    WritableMap event = scan("YT1234567890", "13912345678");
    assertEquals("YT1234567890", event.getString("number"));
    assertEquals("13912345678", event.getString("phone"));
  }

  @Test
  public void exitReleasesTheModelAndSaysWhyItCannot() throws Exception {
    main.pause().stop().destroy();
    // Awaited rather than read at once, since the toast may be shown after destroy returns.
    assertTrue(await(() -> " fail 未初始化".equals(ShadowToast.getTextOfLatestToast())));
  }
}
