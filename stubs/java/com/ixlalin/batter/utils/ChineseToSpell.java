// Stand-in for com.ixlalin.batter (utils.ChineseToSpell): pinyin of Chinese text through the platform's ICU Han-Latin transliterator.
package com.ixlalin.batter.utils;

import android.icu.text.Transliterator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseToSpell {
    private static final Pattern HAN = Pattern.compile("\\p{IsHan}+");
    private static Transliterator toLatin;

    /** Full pinyin of every Chinese character, syllables joined without spaces or tones; other characters are kept. */
    public static synchronized String getFullSpell(String text) {
        if (text == null) return "";
        if (toLatin == null) toLatin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        Matcher m = HAN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(toLatin.transliterate(m.group()).replace(" ", "")));
        }
        return m.appendTail(sb).toString();
    }
}
