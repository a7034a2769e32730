/*
 * Declares a thermometry API: key-slot and function-code constants, power, measurement and
 * key-selection calls, and a callback that carries body and ambient readings. Every method body is
 * empty except getThermometryKey. The listener and the key are therefore not kept, and no callback
 * is delivered.
 */
package android.app;

import android.content.Context;

public class ThermometryManager {
  public static final int LEFTSCANKEY = 0;
  
  public static final int RIGHTSCANKEY = 1;
  
  public static final int CENTERSCANKEY = 2;
  
  public static final int F1KEY = 3;
  
  public static final int F2KEY = 4;
  
  public static final int ENTERKEY = 6;
  
  public static final int ESCKEY = 8;
  
  public static final int MAX_KEYS = 13;
  
  private static final int SCAN_FUNC = 0;
  
  private static final int ESC_FUNC = 11;
  
  private static final int ENT_FUNC = 12;
  
  private static final int F1_FUNC = 18;
  
  private static final int F2_FUNC = 19;
  
  private static final int IR_FUNC = 20;
  
  public ThermometryManager(Context context) {}
  
  public void setThermometryListenner(ThermometryCallBack callBack) {}
  
  public void TakeTemperature() {}
  
  public void setThermometryKey(int key) {}
  
  public int getThermometryKey() {
    // -1 matches none of the key constants (0 to 8), whatever setThermometryKey was given.
    return -1;
  }
  
  public void PowerOn() {}
  
  public void PowerOff() {}
  
  public void sendNfcString(String text) {}
  
  public static interface ThermometryCallBack {
    void onTestCompelete(TemperatureMessage message);
  }
  
  /**
   * Inner, non-static class, so creating one needs an enclosing ThermometryManager instance.
   */
  public class TemperatureMessage {
    public float BodyTemperature;
    
    public float AmbientTemperature;
  }
}
