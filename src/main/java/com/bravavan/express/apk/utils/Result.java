/*
 * Carries one detectImg outcome: the field map, found-field flags, display text and predictor
 * quality figures.
 */
package com.bravavan.express.apk.utils;

import java.util.HashMap;

public class Result {
    public int phone1num;
    public int expressnum;
    public HashMap<String, String> mapResult = new HashMap<>();
    public String response;
    public int high_clear_num;
    public float score;
}
