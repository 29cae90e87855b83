/*
 * Turns text into pinyin through pinyin4j, either as full syllables or as their first letters.
 * Both public methods share one loop that converts the text character by character, using a
 * lowercase format without tones.
 */
package com.quaralia.androidmobile.core.string;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese names to pinyin: the whole spelling ("张三" gives "zhangsan") or the initials ("zs").
 * Other characters are kept as they are.
 */
public class HanzhisToPinYin {

    public static String hanzi2pinyin(String text) {
        return convert(text, false);
    }

    public static String cn2FirstSpell(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean initialsOnly) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                // A character with several readings yields several spellings, and only the first
                // one is used, so the choice never depends on the surrounding text.
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format is fixed above, so a bad-combination exception points to a
                // programming error rather than bad input, and it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            // Characters pinyin4j does not know, such as Latin letters or digits, come back null
            // and are copied unchanged, so "张a" gives "zhanga".
            if (spellings == null || spellings.length == 0) {
                result.append(c);
            } else {
                // Initials mode keeps only the first letter of the first spelling, so "zhang"
                // contributes "z", never "zh".
                result.append(initialsOnly ? spellings[0].substring(0, 1) : spellings[0]);
            }
        }
        return result.toString();
    }
}
