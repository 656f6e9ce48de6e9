/*
 * Maps each character in a fixed range starting at 0x4E00 to a short code held in a static table
 * that loadTable fills once. toPinyin writes each in-range character's code out as text and passes
 * every other character through unchanged.
 */
package com.obvalin.feiliao.utils.pinyin;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Pin Yin code Table
 *
 */
public final class PinyinTable {
    private static final Short missingCode = (short) 4070;
    private static Short[] codeTable;

    /**
     * 汉字转换成拼音，采用收集码表的方式，如果转换失败，返回null；
     *
     * @param chinese 待转换字符串
     * @return 拼音字符串
     */
    public static String toPinyin(String chinese) {
        StringBuffer pinyin = new StringBuffer();

        for (char ch : chinese.toCharArray()) {
            Short code;
            try {
                // Characters outside the range get missingCode without touching the table. If
                // loadTable has not run, an in-range character hits a null table; the exception is
                // caught and the character is kept as it is.
                code = ch - 0x4E00 < 20976 && ch - 0x4E00 >= 0 ? codeTable[ch - 0x4E00] : missingCode;
            } catch (Exception e) {
                e.printStackTrace();
                pinyin.append(ch);
                continue;
            }

            if (code != null) {
                if (code.equals(missingCode)) {
                    pinyin.append(ch);
                } else {
                    // The code is split by decimal digits: a code of 123 appends
                    // numberToString(12) followed by the digit 3.
                    pinyin.append(PinyinUtils.numberToString(code / 10));
                    pinyin.append(code % 10);
                }
            } else {
                pinyin.append(ch);
            }
        }

        return pinyin.toString();
    }

    /**
     * 加载码表文件
     *
     * @param stream 码表文件输入流
     */
    public static void loadTable(InputStream stream) {
        if (codeTable != null) {
            return;
        }
        System.currentTimeMillis();
        try {
            PinyinUtils.init();
            codeTable = new Short[20976];

            byte[] buffer = new byte[83612];
            int offset = 0;
            int count;
            while (offset < 83612 && (count = stream.read(buffer, offset, 83612 - offset)) > 0) {
                offset += count;
            }

            for (int i = 0; i < 20976; i++) {
                codeTable[i] = missingCode;
            }

            // 每4字节一条记录：2字节汉字，2字节拼音编码
            for (int i = 0; i < buffer.length; i += 4) {
                char ch = ByteBuffer.wrap(buffer, i, 2).getChar();
                short code = ByteBuffer.wrap(buffer, i + 2, 2).getShort();
                if ((ch - 0x4E00) < 20976 && (ch - 0x4E00) >= 0) {
                    codeTable[ch - 0x4E00] = code;
                }
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
