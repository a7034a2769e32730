/*
 * Checks four helpers under Robolectric: MyDialog's buttons, PredictorWrapper's acceptance of a
 * recognition result, phoneString's repair of phone numbers and TextTTS's deferred speech.
 * PredictorWrapper keeps state between calls: the static orderNumberIsTrue, and what it saw
 * earlier, since the tests expect the same OCR-only number to be refused once and accepted when
 * read again. The order of calls inside a test therefore decides the expected answers.
 */
package com.bravavan.express.apk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TextTTS;
import android.speech.tts.TextToSpeech;

import com.bravavan.express.apk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

  /** A recognition result as detectImg writes it. */
  private static HashMap<String, String> read(String phone, String name, String expressNumber, String barcode) {
    // The second phone and the phone score are fixed, so cases differ only in the four arguments.
    HashMap<String, String> result = new HashMap<>();
    result.put("收件人电话", phone);
    result.put("收件人电话1", "");
    result.put("收件人电话分数", " 0.9");
    result.put("收件人姓名", name);
    result.put("快递单号", expressNumber);
    result.put("条形码", barcode);
    return result;
  }

  @Test
  public void dialogShowsTheResultAndReportsEachButton() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    MyDialog dialog = new MyDialog(activity, "YT1234567890 13812345678", android.R.style.Theme_DeviceDefault_Dialog);
    List<String> heard = new ArrayList<>();
    dialog.setOnContinueListener(new MyDialog.OnContinueRecogListener() {
      public void onContinueRecog() {
        heard.add("continue");
      }

      public void onStoreFrame() {
        heard.add("store");
      }

      public void onQuite() {
        heard.add("quit");
      }
    });
    dialog.show();
    assertEquals("YT1234567890 13812345678", dialog.tvResult.getText().toString());
    // Store and quit report but leave the dialog open; only the R.id.tvContiune button closes it,
    // and the listener hears the three buttons in click order.
    dialog.tvStore.performClick();
    dialog.tvQuite.performClick();
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.tvContiune).performClick();
    assertFalse(dialog.isShowing());
    assertEquals(List.of("store", "quit", "continue"), heard);
  }

  @Test
  public void validResultNeedsPhoneNameAndOrderNumberWithBarcode() {
    PredictorWrapper.orderNumberIsTrue = "";
    // Trace: phone "138 5678" is masked to 138****5678, the trailing space in the name passes, and
    // the barcode ending 99 wins over the OCR number ending 90 as the stored order number.
    HashMap<String, String> result = read("138 5678", "张三 ", "YT1234567890", "YT1234567899");
    assertTrue(PredictorWrapper.isValidResult(result));
    assertEquals("YT1234567899", result.get("单号"));
    assertEquals("138****5678", result.get("收件人电话"));
    // Each refusal breaks one rule: a 5-digit phone, an empty name, a 5-character barcode.
    assertFalse(PredictorWrapper.isValidResult(read("13812", "张三", "YT1234567890", "YT1234567890")));
    assertFalse(PredictorWrapper.isValidResult(read("13812345678", "", "YT1234567890", "YT1234567890")));
    assertFalse(PredictorWrapper.isValidResult(read("13812345678", "张三", "YT1234567890", "YT123")));
  }

  @Test
  public void withoutBarcodeTheOcrNumberCountsOnceReadTwice() {
    PredictorWrapper.orderNumberIsTrue = "orderNumber";
    // With orderNumberIsTrue set and no barcode, the first read of an OCR number is refused and a
    // second read of the same number is accepted; with the flag empty, the same result is refused
    // even though it was already seen.
    assertFalse(PredictorWrapper.isValidResult(read("13812345678", "张三", "ZTO75312345678", "")));
    assertTrue(PredictorWrapper.isValidResult(read("13812345678", "张三", "ZTO75312345678", "")));
    PredictorWrapper.orderNumberIsTrue = "";
    assertFalse(PredictorWrapper.isValidResult(read("13812345678", "张三", "ZTO75312345678", "")));
  }

  @Test
  public void numberIsValidWithABarcodeOnlyWhenTheOcrAlsoReadOne() {
    // OCR and barcode together pass; a barcode without an OCR number fails; an OCR-only number not
    // seen before fails once and passes on the second read.
    assertTrue(PredictorWrapper.isValidResultNumber(read("", "", "YT1234567890", "YT1234567890")));
    assertFalse(PredictorWrapper.isValidResultNumber(read("", "", "", "YT1234567890")));
    assertFalse(PredictorWrapper.isValidResultNumber(read("", "", "SF1400012345678", "")));
    assertTrue(PredictorWrapper.isValidResultNumber(read("", "", "SF1400012345678", "")));
  }

  @Test
  public void disposeMobileFillsTheMissingDigits() {
    // Expected repairs: text without digits becomes 1 followed by ten stars; a 10-digit number
    // gains its leading 1; a leading space is dropped; 6 digits are padded with stars to 11; the
    // single gap in "138 5678" becomes four stars; "1 38 5678", with two gaps, is left alone.
    assertEquals("1**********", phoneString.disposeMobile("无号码"));
    assertEquals("13800138000", phoneString.disposeMobile("3800138000"));
    assertEquals("13800138000", phoneString.disposeMobile(" 13800138000"));
    assertEquals("138001*****", phoneString.disposeMobile("138001"));
    assertEquals("138****5678", phoneString.disposeMobile("138 5678"));
    assertEquals("1 38 5678", phoneString.disposeMobile("1 38 5678"));
  }

  @Test
  public void textTtsSpeaksOnceTheEngineIsReadyInTheGivenMode() {
    TextTTS tts = new TextTTS();
    tts.TextToSpeech(RuntimeEnvironment.getApplication(), "请取件", true, TextToSpeech.QUEUE_FLUSH);
    // The engine is built on the first call, but nothing is spoken until its OnInitListener
    // reports SUCCESS, which the test fires by hand.
    ShadowTextToSpeech shadow = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    assertNull(shadow.getLastSpokenText());
    shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    assertEquals("请取件", shadow.getLastSpokenText());
    assertEquals(TextToSpeech.QUEUE_FLUSH, shadow.getQueueMode());
    tts.TextToSpeech(RuntimeEnvironment.getApplication(), "箱门已关", true, 1f, 1f, TextToSpeech.QUEUE_ADD);
    // Both phrases appear in the shadow taken before the second call, so the second call speaks
    // through the same engine instance instead of building a new one.
    assertEquals(List.of("请取件", "箱门已关"), shadow.getSpokenTextList());
    assertEquals(TextToSpeech.QUEUE_ADD, shadow.getQueueMode());
  }
}
