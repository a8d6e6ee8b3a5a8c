/*
 * Singleton that replaces each Chinese character in a string with the lower-case first letter of
 * its pinyin. It encodes the character to GB2312, computes its zone-position code and finds which
 * letter range the code falls in. A small override list covers polyphones; all other characters
 * pass through unchanged.
 */
package com.braveno.app.android.common.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母，用于按字母排序和分组。
 * GB2312 一级汉字（16-55 区）按拼音排列，由区位码所在区间即可得到首字母；
 * 二级汉字及非汉字字符原样保留。
 */
public class CharacterParser {

    /** 各字母在 GB2312 中第一个汉字的区位码（区号*100+位号），最后一项为一级汉字末尾 */
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * 23 letters for 24 bounds: letter i covers codes from BOUNDS[i] up to, but not including,
     * BOUNDS[i+1]. No pinyin syllable starts with i, u or v, so those letters are absent.
     */
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    /** 城市名里常见的多音字，GB2312 按另一读音排列 */
    private static final String POLYPHONES = "重c厦x";
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    private CharacterParser() {
    }

    /** 每个汉字换成其拼音首字母（小写），其余字符不变；如 "北京" → "bj" */
    public String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            char letter = firstLetter(c);
            // 0 is the "no letter" marker, so the original character is kept.
            buffer.append(letter == 0 ? c : letter);
        }
        return buffer.toString();
    }

    private char firstLetter(char c) {
        // ASCII, including upper-case letters and digits, is kept unchanged.
        if (c < 0x80) {
            return 0;
        }
        int polyphone = POLYPHONES.indexOf(c);
        // Even indexes hold characters and the following odd index holds their letter.
        if (polyphone >= 0 && polyphone % 2 == 0) {
            return POLYPHONES.charAt(polyphone + 1);
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Characters GB2312 can't encode become a single replacement byte, so they drop out here
        // and are kept as-is.
        if (bytes.length != 2) {
            return 0;
        }
        // For example, bytes 0xB0 0xA1 give 16*100 + 1 = 1601, which equals the first bound and
        // maps to 'a'.
        int code = ((bytes[0] & 0xff) - 0xA0) * 100 + ((bytes[1] & 0xff) - 0xA0);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS[i];
            }
        }
        // Codes below the first bound (symbols) or at or above the last (second-level characters)
        // get no letter.
        return 0;
    }
}
