/*
 * Blocking HTTP helpers built on HttpURLConnection. post URL-encodes a form and upload builds a
 * multipart body in memory; both hand the bytes to send, which POSTs them and wraps the reply in a
 * Response. IOExceptions do not escape these methods: they become a Response whose error has code
 * -1, and non-200 replies carry the HTTP status as the error code while the body is still read.
 * download writes a reply to a file and returns null on any failure. Every call blocks the calling
 * thread.
 */
package com.bg.library.net.http;

import com.bg.library.core.json.Result;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 说明: 基于HttpURLConnection的网络请求：表单POST、文件上传和下载
 */
public class HttpClient {
    /**
     * Milliseconds, used for both the connect and read timeouts by send and download.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 请求结果，失败时error为错误信息
     */
    public static class Response {
        /**
         * Reply text decoded as UTF-8; empty when the server sent nothing, null only when the
         * failure happened before a reply.
         */
        private String body;
        public Result error;

        public boolean isSuccess() {
            return error == null;
        }

        public String getBody() {
            return body;
        }
    }

    public static Response post(String url, Map<String, ?> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with null values are skipped; the rest are joined as key=value with '&',
                // both sides URL-encoded in UTF-8. Example: {a: "x y", b: 3} gives a=x+y&b=3.
                if (entry.getValue() == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            return send(url, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the encoding steps can throw here, since send reports its own failures through
            // the Response.
            return failure(e.toString());
        }
    }

    /**
     * multipart/form-data 上传一个文件和若干文本参数
     */
    public static Response upload(File file, String fieldName, String url, Map<String, String> params) {
        // The time in milliseconds makes the boundary differ per call; the same string opens each
        // part and, with a trailing "--", closes the body.
        String boundary = "----BgBoundary" + System.currentTimeMillis();
        try {
            // The whole body, file included, is built in memory before sending, so the byte array
            // holds the full file size.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Text parts come first, each as a Content-Disposition header, a blank line,
                    // the value and CRLF.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            // The file part follows the text parts, sent as application/octet-stream under
            // fieldName with the file's own name as filename.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            copy(in, out);
            in.close();
            // CRLF ends the file data, then comes the closing boundary with its trailing "--".
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            return send(url, "multipart/form-data; boundary=" + boundary, bytes.toByteArray());
        } catch (IOException e) {
            return failure(e.toString());
        }
    }

    /**
     * 下载文件到目录dir，返回本地路径，失败返回null
     */
    public static String download(String url, String dir, String fileName) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any other status, such as 204 or 404, returns null before the directory or file is
            // touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            // The mkdirs result is ignored; an unusable directory shows up as an IOException when
            // the file is opened, which returns null.
            new File(dir).mkdirs();
            File file = new File(dir, fileName);
            InputStream in = conn.getInputStream();
            // A file with the same name in dir is overwritten.
            OutputStream out = new FileOutputStream(file);
            copy(in, out);
            out.close();
            in.close();
            conn.disconnect();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The body is written in one go after setting POST and the content type. The reply is read
     * from the input stream for codes below 400 and from the error stream otherwise, because
     * getInputStream throws for error statuses.
     */
    private static Response send(String url, String contentType, byte[] body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            Response response = new Response();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // getErrorStream can be null when the server sent no error body; the body is then the
            // empty string.
            if (in != null) {
                copy(in, bytes);
                in.close();
            }
            response.body = bytes.toString("UTF-8");
            // Only 200 counts as success: a 201 or 204 still sets error, with the status as code
            // and a message such as "HTTP 201".
            if (code != HttpURLConnection.HTTP_OK) {
                response.error = new Result(code, "HTTP " + code, null);
            }
            conn.disconnect();
            return response;
        } catch (IOException e) {
            return failure(e.toString());
        }
    }

    /**
     * Code -1 marks a local or I/O failure rather than an HTTP status; body stays null.
     */
    private static Response failure(String message) {
        Response response = new Response();
        response.error = new Result(-1, message, null);
        return response;
    }

    /**
     * Copies in 8 KiB chunks until end of stream; the caller closes both streams.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
