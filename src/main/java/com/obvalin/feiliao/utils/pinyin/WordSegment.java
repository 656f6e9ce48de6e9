package com.obvalin.feiliao.utils.pinyin;

/**
 * One piece of a segmented text, as its pinyin.
 */
final class WordSegment {
    final String text;

    WordSegment(String text) {
        this.text = text;
    }
}
