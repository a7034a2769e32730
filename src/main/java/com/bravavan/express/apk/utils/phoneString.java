/*
 * Rebuilds a possibly mangled phone number into an 11-character form, using asterisks to mark
 * missing digits. disposeMobile collects the digit runs from the input and picks a layout by how
 * many runs it found; getFillStr supplies the asterisk padding.
 */
package com.bravavan.express.apk.utils;

import java.util.ArrayList;
import java.util.List;

public class phoneString {

    //若号码有误，修正该号码的位数
    public static String disposeMobile(String content) {
        // Splits at each non-digit, so adjacent separators yield empty strings; the regex drops
        // them, leaving only non-empty digit runs. A null content throws NullPointerException
        // here.
        String[] split = content.split("\\D");
        List<String> phones = new ArrayList<>();
        for (String s : split) {
            if (s.matches("^[0-9]+")) {
                phones.add(s);
            }
        }
        StringBuilder sb = new StringBuilder();
        if (phones.size() == 0) {
            // No digits at all gives a fixed mask of "1" followed by ten asterisks.
            return "1**********";
        } else if (phones.size() == 1) {
            // Tests the digit run's first char, so a leading separator is skipped. For example,
            // "3800138000" gives "1" + "" + digits = "13800138000".
            if ('1' != phones.get(0).charAt(0)) {
                sb.append("1").append(getFillStr(10 - phones.get(0).length())).append(phones.get(0));
            } else {
                // A run starting with 1 is padded at the end, e.g. "1380" gives "1380*******".
                sb.append(phones.get(0)).append(getFillStr(11 - phones.get(0).length()));//若已经大于11位了就不用这里来填充了！写着这里只为了不改变逻辑
            }
        } else if (phones.size() == 2) {
            // Two runs are joined with asterisks between them, e.g. "138" and "8000" give 11-7=4
            // stars: "138****8000". If the runs total more than 11 digits, no stars are added.
            sb.append(phones.get(0)).append(getFillStr(11 - (phones.get(0).length() + (phones.get(1).length())))).append(phones.get(1));
        } else {
            // Three or more runs return the input unchanged, separators included.
            sb = new StringBuilder(content);
        }
        return sb.toString();
    }

    /**
     * Returns len asterisks; zero or negative len gives an empty string, so callers'
     * longer-than-11 inputs pass through unpadded.
     */
    public static String getFillStr(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append("*");
        }
        return sb.toString();
    }
}
