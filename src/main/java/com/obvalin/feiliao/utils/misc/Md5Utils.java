/*
 * Computes MD5 digests with MessageDigest for a string, raw bytes, a long followed by two byte
 * arrays, and a file read in chunks. md5Hex returns lowercase hex, md5OfFile returns uppercase hex
 * through StringUtils.bytesToHexFormatted, and the byte methods return the raw 16 bytes. Without
 * an MD5 provider the string forms give "" and the byte forms give null.
 */
package com.obvalin.feiliao.utils.misc;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**** 
 * MD5算法工具类
 * 
 */
public final class Md5Utils {
    /**
     * 对字符串进行md5加密,返回小写16进制字符串
     */
    public static String md5Hex(String str) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = str.getBytes(StandardCharsets.UTF_8);
        byte[] md5Bytes = md.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0-255, so -1 prints "ff". Values under 16 get a
            // leading 0, so every byte gives two characters and the result has 32.
            int val = ((int) md5Bytes[i]) & 0xff;
            
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
    
    public static byte[] md5Salted(long sid, byte[] serverRand,
            byte[] clientRand) {
        byte[] md5d = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {         
            return null;
        }
        // Holds the 8 sid bytes plus both arrays, so serverRand and clientRand together may be at
        // most 56 bytes; more throws BufferOverflowException. For example, sid 0x0102 writes 02,
        // 01 and then six zero bytes.
        ByteBuffer buffer=ByteBuffer.allocate(64);
        // sid按小端序写入8个字节
        buffer.put((byte) ((sid >> 0) & 0x00000000000000FFL));
        buffer.put((byte) ((sid >> 8) & 0x00000000000000FFL));
        buffer.put((byte) ((sid >> 16) & 0x00000000000000FFL));
        buffer.put((byte) ((sid >> 24) & 0x00000000000000FFL));
        buffer.put((byte) ((sid >> 32) & 0x00000000000000FFL));
        buffer.put((byte) ((sid >> 40) & 0x00000000000000FFL));
        buffer.put((byte) ((sid >> 48) & 0x00000000000000FFL));
        buffer.put((byte) ((sid >> 56) & 0x00000000000000FFL));
        buffer.put(serverRand);
        buffer.put(clientRand);
        // position() is the number of bytes written, so only that prefix is hashed, not all 64.
        // flip is called through Buffer so that it links to Buffer.flip rather than to the
        // covariant ByteBuffer.flip of newer Java releases.
        byte[] datas=new byte[buffer.position()];  
        ((Buffer) buffer).flip();
        buffer.get(datas, 0, datas.length);
        md5d=md.digest(datas);
        return md5d;
    }
    
    public static byte[] md5Bytes(byte[] datas) {
        byte[] md5d = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {         
           
            return null;
        }
        // The buffer is exactly datas.length long, so dataB holds the same bytes and the result is
        // the MD5 of datas.
        ByteBuffer buffer=ByteBuffer.allocate(datas.length);
        buffer.put(datas);
        byte[] dataB=new byte[buffer.position()];  
        ((Buffer) buffer).flip();
        buffer.get(dataB, 0, dataB.length);
        md5d=md.digest(dataB);
        return md5d;
    }
    
    public static String md5OfFile(String filePath) {
        FileInputStream fis = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(filePath);
            // Feeds the file in 8 KB chunks, using only the bytes read each time, so a file is
            // never held in memory whole.
            byte[] buffer = new byte[8192];
            int length;

            while ((length = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            return StringUtils.bytesToHexFormatted(md5.digest());
        } catch (Exception e) {
            // Any failure, such as a missing file or no MD5 provider, gives "".
            return "";
        } finally {
            // Closes the stream whether hashing succeeded or not; a failed close is only printed.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
