/*
 * Declares a scanner-control API for barcode, 125k card, OCR, broadcast, keyboard, touch-area and
 * app-list settings, plus integer constants for engine types, OCR templates and symbologies. None
 * of the methods keep state. Every setter and send method discards its arguments, and every getter
 * returns a fixed value, so a value written through a setter is never read back. The listener
 * given to set125kOnCompeleteListenner is not stored, so its callbacks never run. The open, start
 * and stop scan calls report -1 in any order.
 */
package android.app;

import java.util.HashMap;

public class ScansManager {
	/**
	 * Card data can arrive in two forms, as a String or as raw bytes; nothing in this class calls
	 * either method.
	 */
	public interface W125KCallBack{
		void on125KStringCodedataCompelete(String codedata);
		void on125kArrayCodedataCompelete(byte[] codedata);
	}
	public void setCustomID(int id){
		
	}
	/**
	 * Always null, whatever was passed to setCustomID, so callers must handle null.
	 */
	public String getCustomID() {
		return null;
	}
	
	/**
	 * The listener is dropped, so neither W125KCallBack method is ever called from here.
	 */
	public void set125kOnCompeleteListenner(W125KCallBack listenner){
		
	}
	
	public void set125kStatus(boolean flag){
		
	}
	
	public boolean get125kStatus(){
		return false;
	}
	
	public void set125kcardLength(int num){
		
	}
	
	public int get125kcardLength(){
		return 0;
	}
	
	public void set125kOutputmodule(int value){
		
	}
	
	public int get125kOutputmodule(){
		return 0;
	}
	
	public void set125kOutputmode(int value){
		
	}
	
	public int get125kOutputmode(){
		return 0;
	}
	
	public void set125kExtras(int flag){
		
	}
	
	public int get125kExtras(){
		return 0;
	}
	
	public void set125kCompletedcard(boolean flag){
		
	}
	
	public boolean get125kCompletedcard(){
		return false;
	}
	public void setEnableOcrIdCard(boolean bl){
		
	}
	public boolean getEnableOcrIdCard(){
		return false;
	}
	public boolean getChangedSideScanKeycode(){
		return false;
	}
	public void setChangedSideScanKeycode(boolean bl){
		
	}
    public void sendReleaseSoftScan(){
		
	}
    public void sendSoftScanCodeData(String code){
		
	}
    /**
     * Returns false for every key; setCodeSetting has no effect on it.
     */
    public boolean getCodeSetting(int key){
		return false;
	}
	
	public void setCodeSetting(int key,int value){
		
	}
	
	public String getBroacastName(){
		return null;
	}
	
	public void setBroacastSetting(int key,int value){
		
	}
	
	public boolean getBroacastSetting(int key){
		return false;
	}
	
	public int getScanType(){
		return 0;
	}
	
	public void setScanType(int value){
		
	}
	
	public boolean getDecodeTipAudio(){
		return false;
	}
	
	public void setDecodeTipAudio(boolean enable){
		
	}
	
    public boolean getDecodeTipVibrator(){
		return false;
	}
	
	public void setDecodeTipVibrator(boolean enable){
		
	}
	
	public int getExtras(){
		return 0;
	}
	
	public void setExtras(int value){
		
	}
	
	public boolean getLedNotify(){
		return false;
	}
	
	public void setLedNotify(boolean enable){
		
	}
	
	public void tipUserNow(){

	}
	
	
	 public void setInputMode(int value){
			
		}
	 public String getPrefix(){
		 return null;
	 }
	 public void setPrefix(String value){
		 
	 }
	 public String getSuffix(){
		 return null;
	 }
	 public int getInputMode(){
		 return 0;
	 }
    public void setSuffix(String value){
		 
	 }
    public int getRightCut(){
    	return 0;
    }
    /**
     * Takes a String while getRightCut returns an int; the argument is dropped, so no conversion
     * takes place.
     */
    public void setRightCut(String value){
		 
	 }
    public int getLeftCut(){
    	return 0;
    }
    public void setLeftCut(String value){
		 
	 }
    public int getEnterDetal(){
    	return 0;
    }
    public void setEnterDetal(int value){
		 
	 }
    public int getTipAudioMode(){
    	return 0;
    }
    public void setTipAudioMode(int value){
		 
	 }
    public void setFnMode(int value){
		 
	 }
    public void setQuictStartAppPackageName(String value){
		 
	 }
    public String getQuictStartAppPackageName(){
    	return null;
    }
    public String getDeviceModelName(){
    	return null;
    }
    public String getDeviceSerialNumber(){
    	return null;
    }
    public void setDeviceModelName(String value){
		 
	 }
    public void setCoveryOlder(boolean value){
		 
	 }
    public boolean getCoveryOlder(){
		 return false;
	 }
    /**
     * Returns false for any key, including null or empty.
     */
    public boolean checkApplicationLicenseKey(String key){
		 return false;
	 }
    
    
    public void setSpecialKeycode(int ketKeycode){
		 
	 }
    public int getFnMode(){
    	return 0;
    }
	public void setPersistTimeout(int time){
		
	}
	
	public int getPersistTimeout(){
		return 0;
	}
	

	public void setPersistMode(boolean enable){
		
	}
	
	public boolean getPersistMode(){
		return false;
	}
	
    public boolean getEnableWindow(){
    	return false;
    }
    public void setEnableWindow(boolean value){
		 
	 }
    
	public boolean getCtpKeypadSwitch(){
		return false;
	}
	
	public void setCtpKeypadSwitch(boolean enable){
		
	}
	
	public boolean isOpenScan() {

		return false;
	}
	/**
	 * A new empty map is returned on each call, never null, so callers can iterate it without a
	 * null check; setCtpAreaTouch stores nothing, so the map stays empty.
	 */
	public HashMap getCtpAreaTouch() {
		return new HashMap<>();
	}
	public void setCtpAreaTouch(boolean isDouble,int upLeftx,int upLefty,int lowRightx,int lowRighty) {

	}
	/**
	 * 打开扫描
	 **/
	public int openScan(boolean openModule){
		// Returns -1 whether openModule is true or false.
		return -1;
	}
	
	/**
	 * 开始扫描
	 */
	public int startScan() {
       
		// Returns -1 even after openScan, because no open state is recorded.
		return -1;
	}
	
	/**
	 * 停止扫描
	 */
	public int stopScan() {

		// Returns -1 whether or not a scan was started.
		return -1;
	}

	static public String bytes2hex(byte [] bytes){

		// Returns null for any input, including an empty array, so callers get no hex text back.
		return null;
	}
	
	/**
	 * Null even after setReportImage(true), since that flag is not kept.
	 */
	public byte[] getImage(){
		return null;
	}

	public int getKeyboardMode(){
		// Fixed at 1, unlike most int getters here, which return 0; setKeyboardMode does not
		// change it.
		return 1;
	}
	
	public void setKeyboardMode(int value){
		
	}

	public void SetBroacastName(String name){
		
	}
	public String getFilter(){
		return null;
	}
	
	public void setFilter(String exception){
		
	}
	
	public boolean isAllowStatusDrop(){
		return false;
	}
	
	public void setAllowStatusDrop(boolean enable){
		
	}
	
	public boolean isFilterApp(){
		return false;
	}
	
	public void setFilterApp(boolean enable){
		
	}
	
	public boolean isReportImage(){
		return false;
	}
	
	public void setReportImage(boolean enable){
		
	}
	
	public boolean isMustOcrAndCodePress(){
		return false;
	}
	public int getOCRConfidence(){
		// Always 740; setOCRConfidence does not change it.
		return 740;
	}
	public void setOCRConfidence(int value){
		
	}
	public boolean isCheckOCRConfidence(){
		// One of the few boolean getters that returns true; setCheckOCRConfidence(false) does not
		// change it.
		return true;
	}
	public void setCheckOCRConfidence(boolean value){
		
	}
	/**
	 * length is not compared with picBuffer.length, and the body is empty, so the call has no
	 * effect.
	 */
	public void sendSoftScanCodeDataAndImageBuffer(String codeData, byte[] picBuffer, int length) {
		
	}

	public void sendSoftScanCodeDataArray(byte[] codeData){
		
	}
	public void sendInitSoftScan(){
	}	

	public boolean checkoutReleaseSoftScanStatus(){
		return false;
	}	
	public void setReleaseSoftScan(boolean isReleaseSoftScan){

	}

	public boolean isTipNoPickPhonenumber(){
		return false;
	}
	
	public void setTipNoPickPhonenumber(boolean enable){
		
	}
	/**
	 * Does not hand off to TextTTS; the call has no effect.
	 */
	public void TextToSpeech(String content,String locale,int pitch,int speechRate,boolean flush){
		
	}
	
	public void setMustOcrAndCodePress(boolean enable){
		
	}

	public boolean isOcrPress(){
		return false;
	}
	
	public void setOcrPress(boolean enable){
	}
	
	public void setOcrTemplate(int orcTemplateId){
	}
	
	public int getOcrTemplate(){
		return 0;
	}
	
	public boolean isSaveOCRImage(){
		return false;
	}
	
	public void enableSaveOCRImage(boolean enable){
		
	}
	
	public void setCloseAppList(boolean enable){
		
	}
	public boolean isCloseAppList(){
		return false;
	}
	public void setAllowInstallApk(boolean enable){
		
	}
	public boolean isAllowInstallApk(){
		return false;
	}
	public void setDisplayApplistToWorkspace(boolean enable){
		
	}
	public boolean isDisplayApplistToWorkspace(){
		return false;
	}
	public void setCustomWhiteList(String packageName,String value){
		
	}
	public boolean isInWhiteList(String packageName){
		return false;
	}
	public String getWhiteList(){
		return null;
	}
	public String getWhiteListUpdateTime(){
		return null;
	}
	public void reset(){
		
	}
	/**
	 * Engine-type values jump from 3 to 5, so no constant has 4; getScanType's fixed 0 equals
	 * DEFAULT.
	 */
	static public final int DEFAULT = 0;
	static public final int LC8000 = 1;
	static public final int IDATAA25 = 2;
	static public final int HS5050 = 3;
	static public final int EMBRO = 5;
	/**
	 * Values run 0 to 6; getOcrTemplate's fixed 0 equals OCR_CLOSE.
	 */
	static public final int OCR_CLOSE = 0;
	static public final int OCR_ISBN = 1;
	static public final int OCR_MICRE13B = 2;
	static public final int OCR_PASSPORT = 3;
	static public final int OCR_PRICEFIELD = 4;
	static public final int OCR_IDENTITYCARD = 5;
	static public final int OCR_HKMC_PASS = 6;
	/**
	 * Symbology values run 0 to 21 with no gaps and reuse the same small ints as the engine and
	 * OCR groups, so a bare int does not show which group it belongs to.
	 */
	static public final int CODABAR = 0;
	static public final int CODE_11 = 1;
	static public final int CODE_39 = 2;
	static public final int CODE_93 = 3;
	static public final int CODE_128 = 4;
	static public final int CS1_128 = 5;
	static public final int ENA8_JAN8 = 6;
	static public final int ENA13_JNA13 = 7;
	static public final int ITF = 8;
	static public final int MSI = 9;
	static public final int POSTAL = 10;
	static public final int COMPOSITE = 11;
	static public final int UPC_A = 12;
	static public final int UPC_E = 13;
	static public final int MISCRO_PDF417 = 14;
	static public final int PDF417 = 15;
	static public final int AZTEC = 16;
	static public final int DATA_MATRIX = 17;
	static public final int HANXIN = 18;
	static public final int MAXICODE = 19;
	static public final int QR_CODE = 20;
	static public final int DATA_MATRIX_INVERSE = 21;
	public int getDecodeEncode() {
		// Fixed at 1; setDecodeEncode does not change it.
		return 1;
	}
	public void setDecodeEncode(int value) {
		
	}
	public int getDataMatrixInverse() {
		// Fixed at 0, so it never matches the constant DATA_MATRIX_INVERSE (21).
		return 0;
	}
	public boolean isReportScanKey() {
		
		// Always false; setReportScanKey has no effect on it.
		return false;
	}
	public void setReportScanKey(boolean enable) {
		
	}

}
