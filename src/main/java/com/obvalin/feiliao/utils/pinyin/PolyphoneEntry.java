/*
 * Pairs a leading text with the reading that replaces it when converting.
 */
package com.obvalin.feiliao.utils.pinyin;

/**
 * 多音字结构实体类
 * 
 */
class PolyphoneEntry {
    public String character;
    public String reading;

    PolyphoneEntry(String character, String reading) {
        this.character = character;
        this.reading = reading;
    }
}
