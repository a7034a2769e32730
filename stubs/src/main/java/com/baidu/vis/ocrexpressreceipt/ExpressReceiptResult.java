// Stand-in for the OCR engine's SDK (com.baidu.vis.ocrexpressreceipt). See README.md, "Stand-ins".
package com.baidu.vis.ocrexpressreceipt;

import java.util.ArrayList;
import java.util.List;

/** What the engine reads off one waybill: each field a list of items, best first. */
public class ExpressReceiptResult {
  public static class Item {
    public String result;
    public float score;
  }

  public float quality_score;
  public int high_clear_num;
  public List<Item> expressNumbers_ocr = new ArrayList<>();
  public List<Item> expressNumbers_barcode = new ArrayList<>();
  public List<Item> recipientPhoneNumber = new ArrayList<>();
  public List<Item> recipientName = new ArrayList<>();
  public List<Item> recipientAddress = new ArrayList<>();
  public List<Item> senderPhoneNumber = new ArrayList<>();
  public List<Item> virtualFaceSingles = new ArrayList<>();
}
