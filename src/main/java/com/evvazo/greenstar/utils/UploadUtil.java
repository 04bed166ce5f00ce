/*
 * A lazily created singleton. setOnUploadProcessListener must be called before uploadFile, because
 * the worker calls the listener without a null check. uploadFile starts a new thread that writes
 * the form fields, then the file part, then the closing boundary. It reports the file size, the
 * running byte count, and finally the response code and body. Every listener call runs on that
 * worker thread, not the UI thread.
 */
package com.evvazo.greenstar.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 在后台线程以 multipart/form-data 上传文件，并报告进度和服务器的回答
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final String BOUNDARY = "----greenstarUploadBoundary";
    /**
     * There is one shared instance, so its listener is shared by every upload; setting a new
     * listener also redirects uploads that are already running.
     */
    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String requestURL, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(new File(filePath), fileKey, requestURL, params);
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            StringBuilder head = new StringBuilder();
            // Each field becomes its own part. With params {uid=7}, the body starts with
            // --BOUNDARY, then the name="uid" header, a blank line, and 7.
            for (Map.Entry<String, String> param : params.entrySet()) {
                head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
            }
            head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));

            // The file length is cast to int, so the reported size is right only up to
            // Integer.MAX_VALUE bytes.
            onUploadProcessListener.initUpload((int) file.length());
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            int uploadSize = 0;
            // Progress is cumulative and reported after each chunk of up to 1024 bytes, so a
            // 2500-byte file reports 1024, then 2048, then 2500.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                uploadSize += len;
                onUploadProcessListener.onUploadProcess(uploadSize);
            }
            in.close();
            // The boundary followed by -- ends the multipart body; the CRLF before it ends the
            // file bytes.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();

            int responseCode = conn.getResponseCode();
            // For error status codes, HttpURLConnection throws here, so onUploadDone is skipped
            // and only the log records the failure.
            InputStream response = conn.getInputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while ((len = response.read(buffer)) != -1) {
                message.write(buffer, 0, len);
            }
            response.close();
            onUploadProcessListener.onUploadDone(responseCode, message.toString("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "upload failed", e);
        }
    }

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
