// Stand-in for TinyPinyin (com.github.promeg:tinypinyin), written from this app's calls (own code).
package com.github.promeg.pinyinhelper;

/**
 * Pinyin of a character. The stand-in carries no dictionary: a Chinese character is returned as
 * itself (so it sorts after the letters), any other character as itself too.
 */
public final class Pinyin {
    private Pinyin() {
    }

    public static String toPinyin(char c) {
        // Chinese stays unchanged; TinyPinyin returns uppercase pinyin.
        return String.valueOf(c);
    }
}

