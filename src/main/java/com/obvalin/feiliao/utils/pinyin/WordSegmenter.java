package com.obvalin.feiliao.utils.pinyin;

import java.util.ArrayList;

/**
 * Splits a text into single characters and gives the pinyin of each from the code table; a
 * character without a code stays as it is.
 */
final class WordSegmenter {
    private static WordSegmenter instance;

    private WordSegmenter() {
    }

    static synchronized WordSegmenter getInstance() {
        if (instance == null) {
            instance = new WordSegmenter();
        }
        return instance;
    }

    ArrayList<WordSegment> segment(String text) {
        ArrayList<WordSegment> segments = new ArrayList<WordSegment>();
        for (int i = 0; i < text.length(); i++) {
            segments.add(new WordSegment(PinyinTable.toPinyin(text.substring(i, i + 1))));
        }
        return segments;
    }
}
