/*
 * Exercises OpenNativeModule's bridge methods under Robolectric against the scanner returned by
 * scanner(), recording what each JS callback receives so that a test can compare the whole
 * sequence at once. Most callbacks append their first argument to answers, so the order of calls
 * in a test fixes the order of the expected list. The scanner reads scannerOpen and powerUp each
 * time it is asked, which lets a test change the device's answers between calls. Sounds, speech,
 * started activities and saved pictures are checked through Robolectric shadows, reflection and
 * the public Pictures directory.
 */
package com.bravavan.express.apk.reactpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ScansManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.express.apk.AppTestBase;
import com.bravavan.express.apk.MainActivity;
import com.bravavan.express.apk.PreviewActivityAuto;
import com.bravavan.express.apk.R;
import com.bravavan.express.apk.utils.HttpUtils;
import com.bravavan.express.apk.utils.SoundPoolUtil;
import com.bravavan.express.apk.utils.SpeechUtils;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

public class OpenNativeModuleTest extends AppTestBase {
  /**
   * Callbacks fill this in call order; JUnit builds a fresh test instance for each test method, so
   * every test starts with an empty list.
   */
  private final List<Object> answers = new ArrayList<>();
  /**
   * Read on every isOpenScan call and false until a test sets it, so the first scan goes through
   * power-up.
   */
  private boolean scannerOpen;
  /**
   * Returned by openScan: 1 by default, and a test sets -1 to make power-up fail.
   */
  private int powerUp = 1;

  /** A terminal whose scanner powers up with powerUp's answer and reads code 7. */
  @Override
  protected ScansManager scanner() {
    return new ScansManager() {
      @Override
      public boolean isOpenScan() {
        return scannerOpen;
      }

      @Override
      public int openScan(boolean openModule) {
        return powerUp;
      }

      @Override
      public int startScan() {
        return 7;
      }

      @Override
      public String getDeviceModelName() {
        return "PDA-T1";
      }
    };
  }

  /**
   * Finds a field declared on type itself, not an inherited one, and makes it accessible; pass
   * null as owner for a static field, as the SoundPoolUtil check does.
   */
  private static Object field(Class<?> type, Object owner, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /**
   * listFiles gives null when the directory is missing or unreadable, so that case becomes an
   * empty array and a count of 0.
   */
  private static File[] pictures() {
    File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
    return files == null ? new File[0] : files;
  }

  @Test
  public void scannerAnswersWhatTheDeviceAnswers() {
    // Trace: a closed scanner with powerUp 1 answers code 7; with powerUp -1 the module is
    // expected to answer its failure text instead; once scannerOpen is true the scan answers 7
    // again despite the -1, so an open scanner skips power-up; openScan passes -1 straight
    // through.
    module.startScan(args -> answers.add(args[0]));
    powerUp = -1;
    module.startScan(args -> answers.add(args[0]));
    scannerOpen = true;
    module.startScan(args -> answers.add(args[0]));
    module.openScan(args -> answers.add(args[0]));
    module.deviceModelName(args -> answers.add(args[0]));
    assertEquals(List.of(7, "上电失败", 7, -1, "PDA-T1"), answers);
  }

  @Test
  public void speechTextIsSpoken() throws Exception {
    module.SpeechText("请取件");
    // SpeechText speaks through MainActivity.speech, so its private engine is reached by
    // reflection in order to read what the shadow last spoke.
    TextToSpeech tts = (TextToSpeech) field(SpeechUtils.class, MainActivity.speech, "textToSpeech");
    assertEquals("请取件", shadowOf(tts).getLastSpokenText());
  }

  @Test
  public void soundsArePlayed() throws Exception {
    module.playSound("STO");
    // playSound uses SoundPoolUtil's static pool, hence the null owner, whereas renusic uses the
    // module's own soundPool.
    assertTrue(shadowOf((SoundPool) field(SoundPoolUtil.class, null, "soundPool")).wasResourcePlayed(R.raw.sto));
    module.renusic("SURE");
    // Robolectric loads nothing by itself, so the test reports the load as finished; the play is
    // expected only after that notice, and "SURE" is expected to play R.raw.suer.
    shadowOf(module.soundPool).notifyResourceLoaded(R.raw.suer, true);
    assertTrue(shadowOf(module.soundPool).wasResourcePlayed(R.raw.suer));
    module.playBee(ToneGenerator.TONE_PROP_BEEP);
    assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
  }

  @Test
  public void openNativeViewOpensTheScanScreenWithItsExtras() {
    module.openNativeView("uid-1", "12", "1", "PDA-7", "orderNumber");
    // getNextStartedActivity removes the intent it returns, so the call after openNativeVC sees
    // that second intent rather than this one again.
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(PreviewActivityAuto.class.getName(), intent.getComponent().getClassName());
    assertEquals("uid-1", intent.getStringExtra("device_uid"));
    assertEquals("PDA-7", intent.getStringExtra("deviceNumber"));
    module.openNativeVC("YT1");
    assertEquals("YT1", shadowOf(app).getNextStartedActivity().getStringExtra("orderNumber"));
  }

  @Test
  public void dataToJsGivesTheCurrentActivitysNumberOrAPlaceholderOrTheError() {
    // The first call finds no "number" extra and expects the placeholder text; after the extra is
    // put on the running activity's intent it expects that number; after main.pause() it expects
    // the error callback with a non-null argument.
    module.dataToJS(args -> answers.add(args[0]), args -> answers.add("error"));
    main.get().getIntent().putExtra("number", "YT1234567890");
    module.dataToJS(args -> answers.add(args[0]), args -> answers.add("error"));
    main.pause();
    module.dataToJS(args -> answers.add("success"), args -> answers.add(args[0] != null));
    assertEquals(List.of("没有1111数据", "YT1234567890", true), answers);
  }

  @Test
  public void saveImagePicSavesTheDownloadedPictureToTheGallery() throws Exception {
    File upload = File.createTempFile("pic", ".jpg");
    try (FileOutputStream out = new FileOutputStream(upload)) {
      // A 6x4 all-zero bitmap compressed to JPEG gives HttpUtils a real file to upload.
      Bitmap.createBitmap(new int[6 * 4], 6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    String answer = HttpUtils.uploadTakeDeliveryPic(12, "r-1", "YT1", "PDA-7", upload.getPath(), "tok");
    // saveImagePic is expected to fetch the url from the upload's answer and store it in Pictures,
    // so a single file of width 6 there means the same image came back; that count assumes the
    // directory started empty.
    module.saveImagePic(JSONObject.parseObject(answer).getJSONObject("data").getString("url"));
    File[] saved = pictures();
    assertEquals(1, saved.length);
    assertEquals(6, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
  }

  @Test
  public void saveImageDataUploadsTheLastFrameUprightAndDeletesTheCopy() throws Exception {
    int width = 32;
    int height = 16;
    // NV21 holds a width*height luma plane followed by interleaved chroma at quarter resolution,
    // width*height/2 bytes, so 32x16 needs 512 + 256 = 768 bytes.
    byte[] frame = new byte[width * height * 3 / 2];
    // 128 is neutral chroma, which leaves a grey picture whose brightness comes from luma alone.
    java.util.Arrays.fill(frame, (byte) 128);
    // 16 and 235 are the dark and bright ends of video-range luma; the bright band is the first
    // two rows, width*2 = 64 bytes.
    java.util.Arrays.fill(frame, 0, width * height, (byte) 16);
    java.util.Arrays.fill(frame, 0, width * 2, (byte) 235);
    PreviewActivityAuto.imageData = frame;
    PreviewActivityAuto.imageWidth = width;
    PreviewActivityAuto.imageHeight = height;
    // Code 0 together with an empty Pictures directory shows that the upload was accepted and the
    // local copy deleted.
    module.saveImageData("12", "r-9", "YT1234567890", "PDA-7", "tok", args -> answers.add(args[0]));
    JSONObject answer = JSONObject.parseObject((String) answers.get(0));
    assertEquals(0, answer.getIntValue("code"));
    assertEquals(0, pictures().length);
    try (InputStream in = new URL(answer.getJSONObject("data").getString("url")).openStream()) {
      Bitmap upright = BitmapFactory.decodeStream(in);
      // A quarter turn makes the 32x16 frame 16 wide and 32 high.
      assertEquals(height, upright.getWidth());
      assertEquals(width, upright.getHeight());
      // the frame's bright top rows stand as the right-hand columns once turned clockwise
      assertTrue((upright.getPixel(height - 1, width / 2) & 0xff) > 200);
      assertTrue((upright.getPixel(0, width / 2) & 0xff) < 60);
    }
  }

  @Test
  public void saveImageDataWithoutFrameOrAcceptedUploadKeepsTheCopy() {
    // This first call is expected to find no frame and to answer the not-saved text rather than
    // JSON.
    module.saveImageData("12", "r-9", "YT1", "PDA-7", "tok", args -> answers.add(args[0]));
    // 4*2*3/2 = 12 bytes, the NV21 size of a 4x2 frame.
    PreviewActivityAuto.imageData = new byte[4 * 2 * 3 / 2];
    PreviewActivityAuto.imageWidth = 4;
    PreviewActivityAuto.imageHeight = 2;
    // With an empty sign token the upload is expected to be refused with a non-zero code, and the
    // copy stays, leaving one file in Pictures.
    module.saveImageData("12", "r-9", "YT1", "PDA-7", "", args -> answers.add(args[0]));
    assertEquals("沒有保存", answers.get(0));
    assertNotEquals(0, JSONObject.parseObject((String) answers.get(1)).getIntValue("code"));
    assertEquals(1, pictures().length);
  }

  @Test
  public void faceServiceAnswersBackToJs() {
    module.getMetaInfos(args -> answers.add(args[0]));
    module.FaceVerify("cert-1", args -> answers.add(args[0]));
    // getMetaInfos answers a JSON string, while FaceVerify's callback gets a map with a code and a
    // reason.
    assertTrue(((String) answers.get(0)).contains(app.getPackageName()));
    WritableMap verdict = (WritableMap) answers.get(1);
    assertNotEquals(1000, verdict.getInt("code"));
    assertFalse(verdict.getString("reason").isEmpty());
  }

  @Test
  public void eventsReachJsListeners() {
    // sendEventToRn is static, so no module instance is needed; each entry in events holds the
    // event name and then its payload.
    OpenNativeModule.sendEventToRn("nativeCallRn", "hello");
    assertEquals("nativeCallRn", events.get(0)[0]);
    assertEquals("hello", events.get(0)[1]);
  }
}
