package com.obvalin.feiliao.ui.activity.faceshop.archive;

import com.b.tracking.ByteUtils;
import com.sdk.client.request.entity.FileDetail;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 表情包归档文件
 */
public final class EmoticonArchive
{
    String path;

    /**
     * 创建表情包归档文件对象
     *
     * @param path 文件路径
     */
    public EmoticonArchive(String path)
    {
        this.path = path;
    }

    /**
     * 解析表情包文件
     *
     * @param filePath 文件绝对路径
     * @param fileName 文件名
     */
    public static List parseEmoticonFile(String filePath, String fileName)
    {
        // Returns null if the file is missing or reading fails. Otherwise it returns one
        // FileDetail per parsed value, which may be none.
        File curFile = new File(filePath);
        List<FileDetail> fileDetails = null;
        if (curFile.exists())
        {
            int readLen = 0;
            byte[] readBytes = new byte[4096];
            // The whole file is held in memory before decoding.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            FileInputStream inStream = null;
            try
            {
                inStream = new FileInputStream(curFile);
                while ((readLen = inStream.read(readBytes)) != -1)
                {
                    buffer.write(readBytes, 0, readLen);
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return fileDetails;
            }
            finally
            {
                try
                {
                    // If opening failed, inStream is null. The resulting exception is caught
                    // below.
                    inStream.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            // The directory file id (tag 1) and the value list are both decoded from the same full
            // byte array. Every FileDetail shares this id and fileName.
            long dirFileId = Decoder.decodeAll(buffer.toByteArray())
                    .getHeader((byte) 1).getLong();
            ArrayList<LongValue> longValues = ByteUtils.parseList(buffer
                    .toByteArray());
            fileDetails = new ArrayList<FileDetail>();
            for (LongValue longValue : longValues)
            {
                FileDetail fileDetail = new FileDetail(dirFileId, fileName, longValue);
                fileDetails.add(fileDetail);
            }
        }
        return fileDetails;
    }

    /**
     * 解压文件到指定目录
     *
     * @param targetPath 目标路径
     */
    public final boolean extractTo(String targetPath) throws IOException
    {
        boolean result = false;
        // Returns false when the target directory isn't ready or any entry fails. Only closing can
        // throw.
        if (FileUtils.createDirs(targetPath))
        {
            BufferedInputStream bufferedStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            ZipFile zipFile = null;
            try
            {
                zipFile = new ZipFile(path);
                Enumeration entryEnumeration = zipFile.entries();
                // Canonical form, so entry paths are compared after ".." and links are resolved.
                String basePath = new File(targetPath).getCanonicalPath();

                while (entryEnumeration.hasMoreElements())
                {
                    ZipEntry zipEntry = (ZipEntry) entryEnumeration
                            .nextElement();
                    // The name is appended without a separator, so targetPath must end with one.
                    // For example, "/x/dir" plus "a.png" gives "/x/dira.png", which is outside
                    // "/x/dir" and gets skipped.
                    File file = new File(targetPath + zipEntry.getName());
                    // Entries that resolve outside the target, such as "../a", are skipped
                    // silently.
                    if (!isWithin(basePath, file))
                    {
                        continue;
                    }
                    File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists())
                    {
                        parentFile.mkdirs();
                    }

                    if (zipEntry.isDirectory())
                    {
                        new File(targetPath + zipEntry.getName()).mkdirs();
                    }
                    else
                    {
                        // An existing non-empty file is deleted before it is rewritten.
                        if (file.exists() && file.length() > 0)
                        {
                            file.delete();
                        }
                        bufferedStream = new BufferedInputStream(
                                zipFile.getInputStream(zipEntry),
                                8192);
                        bufferedOutputStream = new BufferedOutputStream(
                                new FileOutputStream(file),
                                8192);

                        int readLen;
                        byte[] readBuffer = new byte[8192];
                        while ((readLen = bufferedStream.read(readBuffer)) != -1)
                        {
                            bufferedOutputStream.write(readBuffer, 0, readLen);
                        }
                        bufferedOutputStream.flush();
                    }
                }
                // Set only after every entry has been processed without an exception.
                result = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (bufferedOutputStream != null)
                    bufferedOutputStream.close();
                if (bufferedStream != null)
                    bufferedStream.close();
                if (zipFile != null)
                    zipFile.close();
            }
        }
        return result;
    }

    private static boolean isWithin(String basePath, File file) throws IOException
    {
        String filePath = file.getCanonicalPath();
        // The trailing separator stops "/data/em" from matching "/data/emx/file".
        String prefix = basePath.endsWith(File.separator) ? basePath
                : basePath + File.separator;
        // An entry that resolves to the base directory itself also counts as inside.
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
