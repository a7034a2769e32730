/*
 * Wraps a shared express-receipt OCR predictor: initLicense authorises it, initModel configures it
 * and loads models from assets, and detectImg runs it on one frame. detectImg returns a Result
 * whose map holds the recognised fields under fixed keys. isValidResult and isValidResultNumber
 * check such a map, add a chosen order-number entry and may rewrite phone entries in place. Both
 * checks share the static orderNumberdouble, so an express number with no barcode is accepted only
 * after two consecutive calls read the same value. The static orderNumberIsTrue switch decides
 * whether isValidResult also demands a barcode.
 */
package com.bravavan.express.apk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.vis.ocrexpressreceipt.ExpressReceiptResult;
import com.baidu.vis.ocrexpressreceipt.Predictor;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions;
import com.baidu.vis.unified.license.AndroidLicenser;

import java.util.HashMap;

public class PredictorWrapper {
    private static final String TAG = "PredictorWrapper";
    /**
     * When this is exactly "orderNumber", isValidResult stops requiring a non-empty barcode; any
     * other value, including the initial empty string, keeps that requirement.
     */
    public static String orderNumberIsTrue ="";
    /**
     * Last express number seen without a barcode; it starts null, so the first such number is
     * never accepted on its first read.
     */
    private static String orderNumberdouble;

    /**
     * Returns true only when file-based authorisation reports SUCCESS; any other code is logged
     * with the licenser's message, and any exception is printed, both giving false.
     */
    public static boolean initLicense(Activity context) {
        // 获取SDK序列号
        Predictor.getInstance();
        // The algorithm id keys both the local licence info logged here and the error message
        // looked up on failure.
        int ALGID = Predictor.getAlgorithmId();
        Log.d(TAG, "BDLicenseLocalInfo :" +
                AndroidLicenser.getInstance().authGetLocalInfo(context, ALGID).toString());
        try {
            //请更换appID和ak 后再使用
            String appId = "YOUR_APP_ID";
            String ak = "YOUR_LICENSE_KEY";
            AndroidLicenser.ErrorCode errorCode = Predictor.getInstance().authFromFile(context, appId, ak,false);
            Log.e(TAG,"ErrorMsgcode:"+errorCode);
            if (errorCode == AndroidLicenser.ErrorCode.SUCCESS) {
                return true;
            } else {
                Log.e(TAG, "ErrorMsg :" + AndroidLicenser.getInstance()
                        .getErrorMsg(ALGID));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the predictor settings first and then loads models from the assets folder, returning
     * false for a non-zero load code or any exception. detectImg turns a not-initialised exception
     * into a failure response, so this needs to succeed first.
     */
    public static boolean initModel(Activity context) {
        try {
            Predictor.getInstance().enableUsingBarcode();
             Predictor.getInstance().setmBytesType(1);
             Predictor.getInstance().isReWriteIfExist(true);
             Predictor.getInstance().setAutoVirtualfaceSingleDetectFlag(true);
            int code = Predictor.getInstance().
                    initModelFromAssets(context,
                            /**
                             * 模型放在assets目录的哪个相对路径下
                             */
                            "ocrexpressreceipt_models",
                            1);
            if (code != 0) {
                String errorMsg = "initModel error : " + code;
                Log.d(TAG, errorMsg);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs recognition and copies each field's first hit, or all hits, into result.mapResult and
     * into readable multi-line text; a field with no hits gets an empty string. Returns null only
     * when the predictor returns null. Licence and not-initialised exceptions replace the text
     * with a failure message, while byte-length mismatches keep the text built so far.
     */
    public static Result detectImg(Context context, byte[] imageBuffer, int width, int height, Predictor.UIImageOrientation imageOrientation) {
        Result result = new Result();
        String virtualFaceSingle = "";
        String recipientPhone = "";
        String recipientPhone1 = "";
        String recipientName = "";
        String recipientAddress = "";
        String senderPhone = "";
        String expressNum = "";
        String expressScore = "";
        // 出现数据长度不匹配异常时保留已拼接的结果
        String sOut = "";
        // Feeds Result.expressnum: 1 when OCR found an express number, else 0.
        int expressnumFlag = 0;
        // Counts the recipient phones found, from 0 to 2, for Result.phone1num.
        int recipientPhone1numFlag = 0;
        try {
            Predictor.setAutoRecipientNameFlag(true);
            Predictor.setAutoRecipientPhoneNumberFlag(true);
            Predictor.setAutoRecipientAddressFlag(true);
            Predictor.getInstance().enableUsingBarcode();
            // Only the predict call is timed, and the figure goes into the text, not the map.
            long startTime = System.currentTimeMillis();
            ExpressReceiptResult expressReceiptResult;
                // Offsets 0,0 together with the full width and height make the detection region
                // the whole frame.
                expressReceiptResult =
                        Predictor.getInstance().predictStreamNV21(
                                context, imageBuffer,
                                //生成image时的width
                                width,
                                //生成image时的height
                                height,
                                0, 0,
                                //检测区域真实宽
                                width,
                                //检测区域真实高
                                height,
                                imageOrientation,
                                false);

            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            if (expressReceiptResult == null) {
                Log.e(TAG, "expressReceiptResult:" + expressReceiptResult);
                return null;
            }
             result.score = expressReceiptResult.quality_score;
             result.high_clear_num = expressReceiptResult.high_clear_num;
            Log.e("ning","aa:"+ (int)expressReceiptResult.quality_score);
            Log.e("ning","score:"+result.score);
            Log.e("ning","high_clear_num:"+result.high_clear_num);
            // 快递单号
            if (expressReceiptResult.expressNumbers_ocr != null
                    && expressReceiptResult.expressNumbers_ocr.size() != 0) {
                // Only the first OCR candidate and its score are used.
                expressNum = expressReceiptResult.expressNumbers_ocr.get(0).result;
                expressScore = expressReceiptResult.expressNumbers_ocr.get(0).score+"";
                expressnumFlag = 1;
            }

            sOut = "" +
                    "快递单号：" + expressNum + "\n" +
                    "快递单号分数：" + expressScore + "\n" +
                    //条形码内容
                    "条形码：" + (expressReceiptResult.expressNumbers_barcode.size()!= 0?expressReceiptResult.expressNumbers_barcode.get(0).result:"") + "\n";
            // isValidResult and isValidResultNumber read back these same map keys, so a renamed
            // key must change on both sides.
            result.mapResult.put("快递单号",expressNum);
            result.mapResult.put("快递单号分数",expressScore);
            result.mapResult.put("条形码",(expressReceiptResult.expressNumbers_barcode.size()!= 0?expressReceiptResult.expressNumbers_barcode.get(0).result:""));

            // 收件人电话

            if (expressReceiptResult.recipientPhoneNumber != null &&
                    expressReceiptResult.recipientPhoneNumber.
                            size() > 0) {
                recipientPhone = expressReceiptResult.recipientPhoneNumber.get(0).result;
                recipientPhone1numFlag = 1;
            }

            sOut += ("收件人电话：" + recipientPhone + "\n");
            result.mapResult.put("收件人电话",recipientPhone);




            if (expressReceiptResult.recipientPhoneNumber != null &&
                    expressReceiptResult.recipientPhoneNumber.size() > 1) {
                // The second phone is stored with a leading space, for example " 12345678";
                // isValidResult trims it before checking its length.
                recipientPhone1 += " " + expressReceiptResult.recipientPhoneNumber.get(1).result;
                recipientPhone1numFlag += 1;
            }
            sOut += ("收件人电话1：" +
                    recipientPhone1
                    + "\n"
            );
            result.mapResult.put("收件人电话1",recipientPhone1);

            if (expressReceiptResult.recipientPhoneNumber !=
                    null &&
                    expressReceiptResult.recipientPhoneNumber.
                            size() > 0) {
                // The variable is reused after its value went into the map; it now holds the first
                // phone's score with a leading space, for example " 0.93", which Double.valueOf in
                // isValidResult tolerates.
                recipientPhone1 = " " + expressReceiptResult.recipientPhoneNumber.get(0).score;
            }
            sOut += (("收件人电话分数：" +
                    recipientPhone1
                    + "\n"
            ));
            result.mapResult.put("收件人电话分数",recipientPhone1);

            // 收件人姓名
            if (expressReceiptResult.recipientName != null && expressReceiptResult.recipientName.size() > 0) {
                // All name candidates are joined, each followed by a space, so hits "A" and "B"
                // give "A B ".
                for (int i = 0; i < expressReceiptResult.recipientName.size(); i++) {
                    recipientName += expressReceiptResult.recipientName.get(i).result + " ";
                }
            }
            sOut += ("收件人姓名：" +
                    recipientName
                    + "\n"
            );
            result.mapResult.put("收件人姓名",recipientName);

            // 收件人地址
            if (expressReceiptResult.recipientAddress != null && expressReceiptResult.recipientAddress.size() > 0) {
                for (int i = 0; i < expressReceiptResult.recipientAddress.size(); i++) {
                    recipientAddress += expressReceiptResult.recipientAddress.get(i).result + " ";
                }
            }
            sOut += ("收件人地址：" +
                    recipientAddress
                    + "\n"
            );
            result.mapResult.put("收件人地址",recipientAddress);

            // 寄件人电话
            if (expressReceiptResult.senderPhoneNumber != null &&
                    expressReceiptResult.senderPhoneNumber.size() > 0) {
                senderPhone = expressReceiptResult.senderPhoneNumber.get(0).result;
            }
            // The sender phone keeps at most two candidates, separated by one space.
            if (expressReceiptResult.senderPhoneNumber != null &&
                    expressReceiptResult.senderPhoneNumber.size() > 1) {
                senderPhone += (" " + expressReceiptResult.senderPhoneNumber.get(1).result);
            }
            sOut += ("寄件人电话：" + senderPhone + "\n");
            result.mapResult.put("寄件人电话",senderPhone);



            if (expressReceiptResult.virtualFaceSingles != null &&
                    expressReceiptResult.virtualFaceSingles.size() > 0) {
                virtualFaceSingle = expressReceiptResult.virtualFaceSingles.get(0).result;
            }
            sOut += ("虚拟面单：" +
                    virtualFaceSingle
                    + "\n"
            );
            result.mapResult.put("虚拟面单",virtualFaceSingle);

            sOut += ("\n识别耗时：" + costTime + " ms\n");
        } catch (SDKExceptions.IlleagleLicense ex) {
            ex.printStackTrace();
            sOut = " fail 授权错误";
        } catch (SDKExceptions.NotInit ex1) {
            ex1.printStackTrace();
            sOut = " fail 未初始化";
        } catch (SDKExceptions.NV21BytesLengthNotMatch ex2) {
            ex2.printStackTrace();
        } catch (SDKExceptions.RGBABytesLengthNotMatch ex3) {
            ex3.printStackTrace();
        }

        // The flags and text are assigned after the try, so they are also set on the exception
        // paths that fall through.
        result.phone1num = recipientPhone1numFlag;
        result.expressnum = expressnumFlag;
        result.response = sOut;
        Log.e(TAG, sOut);
        return result;
    }

    /**
     * Reads the recipient phone, second phone, name, barcode, phone score and express number
     * entries, so each key written by detectImg must be present. A phone passes when either
     * trimmed number has 6 to 11 characters, the name must be non-empty, the order number must
     * pass the pattern check, and the barcode must be non-empty unless orderNumberIsTrue is
     * "orderNumber". The map is changed in place.
     */
    public static boolean isValidResult(HashMap<String, String> result) {
        String recipientPhone = result.get("收件人电话");
        recipientPhone=recipientPhone.trim();
        String recipientPhone1 = result.get("收件人电话1");
        recipientPhone1=recipientPhone1.trim();
        Log.e("ningning333",String.valueOf(result));
        //手机号码验证
        boolean isValidPhone;

        if(isPhone(recipientPhone)||isPhone(recipientPhone1)){
            isValidPhone=true;
        }else {
            isValidPhone=false;
        }
        //收件人姓名验证
        boolean isValidName =!result.get("收件人姓名").isEmpty();
        String barcode=result.get("条形码");
        boolean isValidBarcode=!barcode.isEmpty();
        String fenshu=result.get("收件人电话分数");
        boolean istrue=true;
        if(!fenshu.isEmpty()){
            Double fenshu2 = Double.valueOf(fenshu);
            if (fenshu2.compareTo(0.7)>0){
                istrue=true;
            }
            if (fenshu2.compareTo(0.7)==0){
                istrue=false;
            }
            if (fenshu2.compareTo(0.7)<0){
                istrue=false;
            }
        }
        //收件人电话自动截取
        if(isValidPhone){
            if (recipientPhone.length()>=6&&recipientPhone.length()<=11){
                result.put("收件人电话", phoneString.disposeMobile(recipientPhone));
            }
            if (recipientPhone1.length()>=6&&recipientPhone1.length()<=11){
                result.put("收件人电话1", phoneString.disposeMobile(recipientPhone1));
            }
        }
        //单号可能为空
        String DanHaoOld = result.get("快递单号");
        if (!DanHaoOld.isEmpty()){
            //单号可能为空
            String barcodeOld = result.get("条形码");
            if (!barcodeOld.isEmpty()){
                result.put("单号", result.get("条形码"));
            }else{
                //条形码为空时，快递单号连续两次识别一致才采用
                if(DanHaoOld.equals(orderNumberdouble)){
                    result.put("单号",DanHaoOld);
                }else{
                    orderNumberdouble = DanHaoOld;
                    result.put("单号","");
                }
            }
        }else{
            result.put("单号","");
        }
        String orderNumber=result.get("单号");
        Log.e("ningning","单号:"+orderNumber);
        boolean isValidOrderNumber = false;
        // Only letters, digits and hyphens are allowed, and at least 11 characters are needed, so
        // an empty order number always fails.
        if(orderNumber.matches("^[A-Za-z0-9\\-]+$")&&orderNumber.length()>10){
            isValidOrderNumber = true;
        }
        Log.e("ningning","isValidPhone:"+String.valueOf(isValidPhone));
        Log.e("ningning",String.valueOf(isValidPhone&&isValidName&&isValidOrderNumber));
        Log.e("ningning333",""+(isValidPhone&&isValidName&&isValidOrderNumber&&isValidBarcode));
        // Without the switch, an order number taken from OCR alone can never pass, because that
        // number is chosen only when the barcode is empty.
        if (orderNumberIsTrue.equals("orderNumber")){
            return isValidPhone&&isValidName&&isValidOrderNumber;
        }else {
            return isValidPhone&&isValidName&&isValidOrderNumber&&isValidBarcode;
        }

    }
    /**
     * A length-only check: 6 to 11 characters inclusive passes, so an empty string fails and
     * digits are not checked.
     */
    private static boolean isPhone(String phoneNum) {

        if (phoneNum.length()>=6&&phoneNum.length()<=11){
            return true;
        }else {
            return false;
        }

    }

    /**
     * Only asks whether an order number can be chosen, using the same barcode-first,
     * two-matching-reads rule and the same remembered value as isValidResult, so calls to either
     * method advance that state. The recipient phone entry must be present, because isPhone reads
     * its length.
     */
    public static boolean isValidResultNumber(
            HashMap<String, String> result) {
        String recipientPhone = result.get("收件人电话");
        //手机号码验证
        boolean isValidPhone = isPhone(recipientPhone);
        //单号可能为空
        String DanHaoOld = result.get("快递单号");
        if (!DanHaoOld.isEmpty()){
            //单号可能为空
            String barcodeOld = result.get("条形码");
            if (!barcodeOld.isEmpty()){
                result.put("单号", result.get("条形码"));
            }else{
                //条形码为空时，快递单号连续两次识别一致才采用
                if(DanHaoOld.equals(orderNumberdouble)){
                    result.put("单号",DanHaoOld);
                }else{
                    orderNumberdouble = DanHaoOld;
                    result.put("单号","");
                }
            }
            Log.e("ningning","单号:"+result.get("单号"));
        }else{
            result.put("单号","");
        }

        //判断是否有单号
        boolean isValidOrderNumber;
        isValidOrderNumber = !result.get("单号").isEmpty();
        return isValidOrderNumber;
    }

}
