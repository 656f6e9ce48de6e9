/*
 * Turns Chinese text into pinyin through a lazily created singleton. convert first swaps a leading
 * polyphone character for its dictionary reading, then passes the rest to fallbackConvert, which
 * uses the PinyinTable code table. PolyphoneDictionary and PinyinTable must be loaded first for
 * either step to change the text.
 */
package com.obvalin.feiliao.utils.pinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * 中文转拼音管理类
 *
 */
public final class PinyinConverter {
    /**
     * 单件默认构建接口
     */
    public static volatile PinyinConverter instance = null;
    // 为true时码表转换失败后不再进行分词转换
    private boolean simplifiedOnly;

    // 单件接口
    private PinyinConverter() {
        simplifiedOnly = true;
    }

    /**
     * 获取单件实例
     *
     * @return PinyinConverter单件实例
     */
    public static PinyinConverter getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check stops two threads from both constructing one.
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }


    /**
     * 兼容引擎引擎当转换失败的时候，则进行文字直接转换
     *
     * @param text 需要转换的文字内容
     * @return 拼音
     */
    private String fallbackConvert(String text) {
        if (text == null) {
            return "";
        }
        // 1.先尝试使用码表进行转换，码表方式速度快
        String pinyin = null;
        try {
            pinyin = PinyinTable.toPinyin(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pinyin != null) {
            return pinyin;
        }

        // 2.码表方式不行，则文字加拼音方式,全部拼音
        StringBuffer pinyinBuffer = new StringBuffer("");
        // simplifiedOnly is set to true in the constructor, so a null table result gives an empty
        // string instead of word segmentation.
        if (simplifiedOnly) {
            return pinyinBuffer.toString();
        }
        // 去除文字中的各种符号
        String temp = text.replaceAll("\\-", "").replaceAll("\\ ", "").replaceAll("\\\u3000", "");
        if (temp.length() == 0) {
            return pinyinBuffer.toString();
        } else {
            ArrayList<WordSegment> segments = WordSegmenter.getInstance().segment(temp);
            if (segments == null || segments.size() == 0) {
                return temp;
            }
            for (int i = 0; i < segments.size(); i++) {
                pinyinBuffer.append(segments.get(i).text);
            }
        }
        return pinyinBuffer.toString();
    }


    /**
     * 将传入的中文字符串转换为拼音，首先按多音字表替换开头的文字，兼容引擎当转换失败的时候，则进行文字直接转换
     *
     * @param text 将要被转换成拼音的文字
     * @return 返回转换成的拼音
     */
    public final String convert(String text) {
        List entries = PolyphoneDictionary.loadEntries();
        for (PolyphoneEntry entry : (List<PolyphoneEntry>) entries) {
            // Entries are tried in list order, and only the first whose character starts text is
            // used. A one-character entry with three-character text yields the reading plus the
            // last two characters, which go on to table conversion. Text equal to the entry
            // returns the reading with no conversion.
            if (text.indexOf(entry.character) == 0) {
                if (text.length() > entry.character.length()) {
                    text = entry.reading
                            + text.substring(entry.character.length(),
                            text.length());
                } else {
                    return entry.reading;
                }
                break;
            }
        }

        return fallbackConvert(text);
    }
}
