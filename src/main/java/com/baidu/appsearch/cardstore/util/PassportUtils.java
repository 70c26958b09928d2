/*
 * String and JSON helpers for account display: width-limited truncation of text, and building a
 * PassportInfo from a login JSON object.
 */
package com.baidu.appsearch.cardstore.util;

import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;

import org.json.JSONObject;

public final class PassportUtils {
    /**
     * Width counts a character as 2 when its default-charset encoding takes more than one byte,
     * otherwise 1. Text shorter than maxWidth/2 characters cannot exceed the width, so it is
     * returned unchanged. For example, "abcdef" with maxWidth 4 keeps "abcd" and becomes
     * "abcd...". A null text throws.
     */
    public static String truncateText(String text, int maxWidth) {

        if (text.length() < maxWidth / 2) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        // Splitting on "" puts an empty string first on older Java versions; when present it is
        // skipped.
        String[] chars = text.split("");
        int width = 0;
        for (int i = chars.length > 0 && chars[0].isEmpty() ? 1 : 0; i < chars.length; i++) {
            width += chars[i].getBytes().length > 1 ? 2 : 1;
            buffer.append(chars[i]);
            if (width >= maxWidth) {
                break;
            }
        }
        // If the loop consumed every character, the original text is returned without "...".
        if (buffer.toString().length() < text.length()) {
            return buffer.append("...").toString();
        }
        return text;
    }

    public static PassportInfo parsePassport(JSONObject passport) {
        if (passport == null)
            return null;
        // optString yields an empty string for absent keys, so missing fields never produce null
        // values here.
        PassportInfo passinfo = new PassportInfo(passport.optString("uid"), passport.optString("bduss"));
        passinfo.setUserName(passport.optString("name"));
        passinfo.setDisplayName(passport.optString("displayname"));
        return passinfo;
    }
}
