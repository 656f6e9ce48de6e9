/*
 * Persists one HashMap of report settings as a Java-serialized, Base64-encoded string under a
 * single preference key. load replaces the in-memory map with what readSettings decodes, and
 * setReportSettings changes only memory. save writes the current map back, so a map set without a
 * following save is never stored.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

/**
 * 报送栏目配置
 * 
 */
public final class ReportSettingsStore extends BaseSettings {
    private PreferenceHelper store;
    private HashMap reportSettings = null;
    
    public ReportSettingsStore(Context context, String account){
        store=new PreferenceHelper(context, account);
    }
    
    /**
     * Returns null when the stored string is blank, or when deserializing fails with an I/O or
     * missing-class error, which is only printed. A successful read yields a new map built by
     * ObjectInputStream rather than the instance that was saved.
     */
    private HashMap readSettings() {
        HashMap map = null;
     // 读取 Base64 编码的序列化数据
        String json = store.getString("REPORT_STTINGS_DATA", "");
        if (!StringUtils.isBlank(json)) {
        	// 转化成相应字节
            byte[] bytes = Base64Codec.decode(json);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = null;
            try {
            	// 反序列化
                ois = new ObjectInputStream(bais);
                map = (HashMap) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (ois != null) {
                try {
                    ois.close();
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
    
    public final void load() {
        reportSettings = readSettings();
    }

    public final void setReportSettings(HashMap rs) {
        this.reportSettings = rs;
    }

    public final void save() {
        // A null or empty map is stored as a null string instead of being serialized.
        if (reportSettings != null && !reportSettings.isEmpty()) {
        	// 使用 ByteArrayOutputStream 和 ObjectOutputStream 序列化后以 Base64 字符串存储
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
            	// 序列化
                ObjectOutputStream out = new ObjectOutputStream(baos);
                out.writeObject(reportSettings);
                // 转化成相应字节
                byte[] bytes = baos.toByteArray();
                // 转化成字符串
                String enString = Base64Codec.encode(bytes);
                // 存储
                store.putString2("REPORT_STTINGS_DATA", enString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            store.putString2("REPORT_STTINGS_DATA", null);
        }
    }

    public final HashMap getReportSettings() {
        return reportSettings;
    }


}
