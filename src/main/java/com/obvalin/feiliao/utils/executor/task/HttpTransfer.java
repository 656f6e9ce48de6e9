/*
 * Moves one file over HTTP per call. An upload sends the file at localPath as a POST body, with
 * params added as request headers. A download issues a GET and writes the response body to
 * localPath. Both public methods go through transfer, which builds a fresh connection from the
 * request's url and its RequestConfig timeouts. The conn, input and output fields are reassigned
 * on every call, so they hold only the latest transfer's streams.
 */
package com.obvalin.feiliao.utils.executor.task;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * Http形式的文件传输实现类
 */
public class HttpTransfer extends FileTransfer {
    /** Http连接 */
    HttpURLConnection conn = null;
    /** 文件输出流 */
    FileOutputStream output;
    /** 输入流 */
    InputStream input = null;
    
    HttpTransfer(){
        
    }

    /**
     * 执行文件传输操作
     *
     * @param request 文件传输请求
     * @throws IOException
     */
    private void transfer(TransferRequest request, boolean isDown) throws IOException {
        URL url = new URL(request.url);
        conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        // doOutput follows retryEnabled, and an upload needs it to be true: if it is false,
        // getOutputStream below throws and the upload fails before sending anything.
        conn.setDoOutput(request.options.retryEnabled);
        conn.setConnectTimeout(request.options.connectTimeout);
        conn.setReadTimeout(request.options.readTimeout);

        if (!isDown) { // 当不是下载的时候
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // 设置附加信息
            if (request.params != null) {
                // Every key and value is cast to String and added as a header, so a non-String
                // entry throws ClassCastException.
                Set<Map.Entry> entrySet =  request.params.entrySet();
                for (Map.Entry entry : entrySet) {
                    conn.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
            // The local file is the request body.
            FileInputStream body = new FileInputStream(request.localPath);
            try {
                OutputStream out = conn.getOutputStream();
                byte chunk[] = new byte[512];
                for (int n; (n = body.read(chunk)) != -1; ) {
                    out.write(chunk, 0, n);
                }
                out.close();
            } finally {
                body.close();
            }
        } else {
            conn.setRequestMethod("GET");
        }
        // 获得网络连接的输入输出流
        
        input = null;
        output = null;
        try {
            // Reading the response is what completes an upload too. HttpURLConnection throws here
            // for an error status, so a 4xx or 5xx reply reaches TransferTask's retry loop as an
            // IOException.
            input  = conn.getInputStream();
            // A download writes the response body to localPath, replacing what it held; an upload
            // reads it and keeps the local file.
            output = isDown ? new FileOutputStream(request.localPath) : null;
            // 开始读取资源
            int read;
            byte buffer[] = new byte[512];
            while ((read = input.read(buffer)) != -1) {
                if (output != null) {
                    output.write(buffer, 0, read);
                }
            }
        } finally {
            // Close failures are only printed, so they never replace an earlier exception, and
            // disconnect runs whatever happened.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            conn.disconnect();
        }
    }


    @Override
    public final void download(TransferRequest request) throws IOException {
        transfer(request, true);
    }

    @Override
    public final void upload(TransferRequest request) throws IOException {
        transfer(request, false);
    }

}
