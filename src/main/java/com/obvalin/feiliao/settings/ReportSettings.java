/*
 * Stores per-account report records, a map from long key to long value, plus a theme title style
 * index, through a PreferenceHelper created for the account name. The map lives in one preference
 * string as a Java-serialized HashMap encoded with Base64Codec. load decodes it, and
 * putReportEntry re-encodes the whole map after each insert. load must run before putReportEntry;
 * otherwise the first put starts from an empty map and replaces whatever was stored.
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

public final class ReportSettings  extends BaseSettings {

    String accountName;
    PreferenceHelper prefs;

    /**
     * 主题标题样式下标
     */
    public int themeTitleStyleIndex;
    
    /**
     * 上报记录，key与value均为long
     */
    private HashMap reportMap = null;

    public ReportSettings(Context context, String accountName) {
        this.accountName = accountName;
        prefs = new PreferenceHelper(context, this.accountName);
    }

    /**
     * 从偏好中加载上报记录，反序列化失败时返回null
     */
    private HashMap loadReportMap() {
        HashMap<Long, Long> hashMap = null;
        // A blank or missing string leaves the result null, the same as a decode failure.
        String reportStr = prefs.getString("REPORT_STTINGS_DATA", "");

        if (!StringUtils.isBlank(reportStr)) {
            byte[] base64 = Base64Codec.decode(reportStr);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // Any stream or class error is printed and swallowed, so unreadable data loads as
                // null and the next put starts a fresh map.
                hashMap = (HashMap<Long, Long>) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Streams are closed only when the ObjectInputStream was built.
            if (ois != null) {
                try {
                    ois.close();
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashMap;
    }

    @Override
    public final void load() {
        themeTitleStyleIndex = prefs.getInt("THEME_TITLE_STYLE_INDEX", 0);
        reportMap = loadReportMap();
    }

    /**
     * setter : <br/>
     * 设置主题标题样式下标
     * 
     * @param themeTitleStyleIndex
     *            the themeTitleStyleIndex to set
     */
    public final void setThemeTitleStyleIndex(int themeTitleStyleIndex) {
        this.themeTitleStyleIndex = themeTitleStyleIndex;
        prefs.putInt2("THEME_TITLE_STYLE_INDEX", this.themeTitleStyleIndex);
    }

    /**
     * 添加一条上报记录，并将全部记录序列化后保存在本地
     * 
     * @param emojiId
     */
    public final void putReportEntry(long emojiId, long reliClientTime) {
        if (reportMap == null) {
            reportMap = new HashMap<Long, Long>();
        }
        // A repeated key replaces its earlier value; the full map, not just this entry, is then
        // serialized.
        reportMap.put(emojiId, reliClientTime);

        if (reportMap != null && !reportMap.isEmpty()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(reportMap);
                String reportStr = Base64Codec.encode(baos.toByteArray());
                prefs.putString2("REPORT_STTINGS_DATA", reportStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            prefs.putString2("REPORT_STTINGS_DATA", null);
        }
    }

    public final boolean containsReportKey(long key) {
        return reportMap != null && reportMap.containsKey(key);
    }

    public final long getReportValue(long key) {
        // Returns 0 both for a missing key and before load, so a stored 0 can only be told apart
        // with containsReportKey.
        return reportMap == null || !reportMap.containsKey(key) ? 0 : (Long) reportMap.get(key);
    }
}
