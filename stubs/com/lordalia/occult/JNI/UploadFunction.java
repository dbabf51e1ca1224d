/*
 * Stand-in for the native library behind com.lordalia.occult.JNI.UploadFunction (file upload to
 * the CDN, which cannot be had). Plain Java with the members that cache/UploadManager and the old
 * DataCenter/JNI/UploadJNI call. UploadFile sends the file as the multipart field "picture" to the
 * backend's user/edit/upload.do (base URL: system property "occult.server", else the ucenter host
 * of config2/ServerUrls) with the token of SetUserInfo, and answers onUploadProgress /
 * onUploadSuccess(key, url) / onUploadError on a background thread after the call returns, to
 * UploadJNI.sUploadJNI when set (reflection: the old class may be left out of the build), else
 * UploadManager.instance. Nothing in the app uses it.
 */
package com.lordalia.occult.JNI;

import android.util.Log;

import com.lordalia.occult.cache.UploadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadFunction {

    private static final String TAG = "UploadFunction";
    private static final String OLD_WRAPPER = "com.lordalia.occult.DataCenter.JNI.UploadJNI";
    private static final int ERROR_FILE = -1;
    private static final int ERROR_NETWORK = -2;
    private static final int ERROR_SERVER = -3;
    private static final int ERROR_STOPPED = -4;

    private static final AtomicInteger nextKey = new AtomicInteger(1);

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "UploadFunction-native");
            t.setDaemon(true);
            return t;
        }
    });

    private final Set<Integer> stopped = Collections.synchronizedSet(new HashSet<Integer>());
    private volatile boolean testEnvironment;
    private volatile String token;

    public int Initialize() {
        return 0;
    }

    public int EnableTestEnvironment(boolean enable) {
        testEnvironment = enable;
        return 0;
    }

    public int SetUserInfo(String token) {
        this.token = token;
        return 0;
    }

    /** Returns the upload key the callbacks carry. remoteDir is sent as imgType. */
    public int UploadFile(final String localPath, final String remoteDir) {
        final int key = nextKey.getAndIncrement();
        final Thread caller = Thread.currentThread();
        final StackTraceElement[] stack = caller.getStackTrace();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                awaitReturn(caller, stack);
                upload(key, localPath, remoteDir);
            }
        });
        return key;
    }

    public int StopUpload(int key) {
        stopped.add(key);
        return 0;
    }

    public int UnInitialize() {
        return 0;
    }

    private void upload(int key, String localPath, String remoteDir) {
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile() || file.length() == 0 || file.length() > Integer.MAX_VALUE) {
            error(key, ERROR_FILE, "no such file: " + localPath);
            return;
        }
        String boundary = "----occult" + System.nanoTime();
        HttpURLConnection connection = null;
        try {
            byte[] head = (field(boundary, "token", token) + field(boundary, "imgType",
                    remoteDir == null || remoteDir.isEmpty() ? "portrait" : remoteDir)
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"picture\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
            int total = (int) file.length();
            connection = (HttpURLConnection) new URL(base() + "user/edit/upload.do").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(head.length + total + tail.length);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(head);
                byte[] buffer = new byte[16384];
                int sent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (stopped.remove(key)) {
                        error(key, ERROR_STOPPED, "stopped");
                        return;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    progress(key, total, sent);
                }
                out.write(tail);
            } finally {
                in.close();
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject envelope = new JSONObject(body == null ? "{}" : read(body));
            if ("success".equals(envelope.optString("status"))) {
                success(key, envelope.optString("data"));
            } else {
                error(key, ERROR_SERVER, envelope.optString("message", "HTTP " + code));
            }
        } catch (Exception e) {
            error(key, ERROR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            stopped.remove(key);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String base() {
        String base = System.getProperty("occult.server");
        if (base == null || base.trim().isEmpty()) {
            base = testEnvironment ? "https://ucentercheck.service.example/" : "https://ucenter.service.example/";
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    private static String field(String boundary, String name, String value) {
        return value == null ? "" : "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"\r\n\r\n" + value + "\r\n";
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void progress(int key, int total, int current) {
        Object old = oldWrapper();
        if (old != null) {
            callOld(old, "onUploadProgress", new Class<?>[]{int.class, int.class, int.class}, key, total, current);
        } else if (newWrapper("onUploadProgress") != null) {
            UploadManager.instance.onUploadProgress(key, total, current);
        }
    }

    private static void success(int key, String cdnPath) {
        Object old = oldWrapper();
        if (old != null) {
            callOld(old, "onUploadSuccess", new Class<?>[]{int.class, String.class}, key, cdnPath);
        } else if (newWrapper("onUploadSuccess") != null) {
            UploadManager.instance.onUploadSuccess(key, cdnPath);
        }
    }

    private static void error(int key, int code, String message) {
        Object old = oldWrapper();
        if (old != null) {
            callOld(old, "onUploadError", new Class<?>[]{int.class, int.class, String.class}, key, code, message);
        } else if (newWrapper("onUploadError") != null) {
            UploadManager.instance.onUploadError(key, code, message);
        }
    }

    private static UploadManager newWrapper(String method) {
        if (UploadManager.instance == null) {
            Log.w(TAG, "no UploadJNI or UploadManager instance; " + method + " dropped");
        }
        return UploadManager.instance;
    }

    /** UploadJNI.sUploadJNI, or null when it is not set or not in this build. */
    private static Object oldWrapper() {
        try {
            return Class.forName(OLD_WRAPPER).getField("sUploadJNI").get(null);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            Log.e(TAG, "cannot read UploadJNI.sUploadJNI", e);
            return null;
        }
    }

    private static void callOld(Object receiver, String method, Class<?>[] types, Object... args) {
        try {
            receiver.getClass().getMethod(method, types).invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "UploadJNI." + method + " failed", e.getCause());
        } catch (Exception e) {
            Log.e(TAG, "cannot call UploadJNI." + method, e);
        }
    }

    /** Waits (a few seconds at most) until caller has left the first frame of stack outside this class. */
    private static void awaitReturn(Thread caller, StackTraceElement[] stack) {
        int at = 0;
        while (at < stack.length && (stack[at].getClassName().startsWith(UploadFunction.class.getName())
                || stack[at].getClassName().equals(Thread.class.getName()))) {
            at++;
        }
        if (caller == Thread.currentThread() || at >= stack.length) {
            return;
        }
        int fromBottom = stack.length - at;
        for (int i = 0; i < 1000; i++) {
            StackTraceElement[] now = caller.getStackTrace();
            int index = now.length - fromBottom;
            if (index < 0 || !now[index].getClassName().equals(stack[at].getClassName())
                    || !now[index].getMethodName().equals(stack[at].getMethodName())) {
                return;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
