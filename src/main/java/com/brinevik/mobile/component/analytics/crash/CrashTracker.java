/*
 * Records app crashes as log files in a crash directory and later uploads them as one JSON array
 * to an analytics endpoint. saveCrashInfo2File fills deviceInfo with app and Build fields, adds
 * the exception class and the stack traces of its cause chain, turns line breaks into the @|$
 * marker and writes one file per crash. sendCrashLog, on a new thread, lists the directory and
 * calls collectCrashLogsJson to turn the files into JSON records. It posts the result and deletes
 * the listed files only when the server answers STATUS 1. The singleton's crashDir and
 * useExternalStorage are shared by both paths, and the flag picks the same stream family for
 * writing and reading.
 */
package com.brinevik.mobile.component.analytics.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.http.APPAnalyticsRestClient;
import com.brinevik.mobile.component.analytics.http.AppAnalyticsResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.safe.io.SecurityFileInputStream;
import com.brinevik.safe.io.SecurityFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose directory and context are fixed in the constructor, while
 * deviceInfo is refilled on every saved crash.
 */
public class CrashTracker {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile CrashTracker instance;
    /**
     * Insertion-ordered, so the key=value lines come out in recordDeviceInfo's order: crash time,
     * app identifiers, then Build fields. Entries persist between crashes, and each call
     * overwrites matching keys.
     */
    private Map<String, String> deviceInfo;
    private String crashDir;
    private Context context;
    /**
     * Initialised false and not reassigned here, so the private files directory and the Security
     * streams are the path taken.
     */
    private boolean useExternalStorage = false;

    private CrashTracker() {
        deviceInfo = new LinkedHashMap<>();
        // The application context is used, so the singleton holds no reference to an Activity.
        context = YTBaseApplication.getInstance();

        if (!useExternalStorage) {
            // 使用项目私有目录
            crashDir = context.getFilesDir() + File.separator + "crash";
        } else {
            // 使用外部手机存储
            crashDir = context.getExternalFilesDir(null) + File.separator + "crash";
        }
        // The directory is created up front so that saveCrashInfo2File can open files in it
        // directly.
        File crashDirFile = new File(crashDir);
        if (!crashDirFile.exists()) {
            crashDirFile.mkdirs();
        }
    }

    public static CrashTracker getInstance() {
        if (instance == null) {
            synchronized (CrashTracker.class) {
                if (instance == null) {
                    instance = new CrashTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 是否存在日志
     */
    public boolean crashLogExists() {
        File crashDirFile = new File(crashDir);
        // listFiles returns null when the directory is missing or unreadable, and that counts as
        // no logs. Any entry, including a subdirectory, counts as a log.
        if (crashDirFile.listFiles() == null) {
            return false;
        } else {
            if (crashDirFile.listFiles().length == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 删除日志
     */
    public void delCrashAllLogFile() {
        File crashDirFile = new File(crashDir);
        File[] crashDirFileList = crashDirFile.listFiles();
        // Each top-level entry goes through deleteFile, which skips entries already gone.
        for (File file : crashDirFileList) {
            deleteFile(file.getAbsolutePath());
        }
    }

    private String collectCrashLogsJson() {
        JSONArray crashLogArray = new JSONArray();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            byte[] buf = new byte[1024];
            File crashDirFile = new File(crashDir);
            File[] crashDirFileList = crashDirFile.listFiles();
            if (crashDirFileList != null) {
                Logs.d("behavior", "crashDirFile:" + crashDirFileList.length);
                // Arrays.asList is backed by the array, so this sorts crashDirFileList in place:
                // files before directories, and files by name descending. Given the
                // CRASH_date_millis naming, CRASH_x_200.log comes before CRASH_x_100.log.
                Collections.sort(Arrays.asList(crashDirFileList), new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {

                        if (o1.isDirectory() && o2.isFile()) {
                            return 1;
                        } else if (o1.isFile() && o2.isDirectory()) {
                            return -1;
                        } else {
                            return (o1.getName()).compareTo(o2.getName()) * -1;
                        }
                    }
                });
                int size = 0;
                int max = 10;
                // After sorting, the first ten files are read and every later file is deleted and
                // skipped, so at most ten crash files remain after a collection.
                for (File crashFile : crashDirFileList) {
                    JSONObject logObject = new JSONObject();
                    if (crashFile.isFile() && crashFile.exists()) {
                        if (size >= max) {
                            crashFile.delete();
                            continue;
                        } else {
                            size++;
                        }

                        StringBuffer sb = new StringBuffer();
                        InputStream fis = null;
                        try {
                            int len = 0;
                            if (!useExternalStorage) {
                                // Chosen by the same flag as in saveCrashInfo2File, so each file
                                // is read through the counterpart of the stream type that wrote
                                // it.
                                fis = new SecurityFileInputStream(crashFile.getAbsolutePath());
                            } else {
                                fis = new FileInputStream(crashFile.getAbsolutePath());
                            }
                            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                            // The whole file is read in 1 KB chunks until read returns -1.
                            // bytes.toString decodes with the default charset, as getBytes did
                            // when the file was written.
                            while ((len = fis.read(buf)) >= 0) {
                                bytes.write(buf, 0, len);
                            }
                            sb.append(bytes.toString());
                        } catch (FileNotFoundException e) {
                            Logs.e("FileNotFoundException", e.getMessage(), e);
                        } catch (IOException e) {
                            Logs.e("IOException", e.getMessage(), e);
                        } finally {
                            SafeCloseUtils.close(fis);
                        }

                        if (sb != null) {
                            int ll = sb.length();
                            if (ll > 0) {
                                try {
                                    // Each record repeats the same session and device fields from
                                    // AnalyticsConfig and AndroidUtil; only csl, ctm and csp come
                                    // from the file. ij is "1" when AndroidUtil reports a rooted
                                    // system.
                                    logObject.put("mvn", "1.0.7")
                                            .put("mt", "5")
                                            .put("cct", "2")
                                            .put("stt", format.format(Long.valueOf(AnalyticsConfig.START_TIME)))
                                            .put("bc", AnalyticsConfig.BANK_CODE)
                                            .put("ci", AnalyticsConfig.CHANNEL_ID)
                                            .put("si", AnalyticsConfig.START_ID)
                                            .put("cn", AndroidUtil.getProvidersName(context))
                                            .put("nw", AndroidUtil.getNetworkType(context))
                                            .put("clt", "Android")
                                            .put("dn", AndroidUtil.getDeviceUUID(context))
                                            .put("dm", Build.BRAND + " " + Build.MODEL)
                                            .put("sv", "Android " + Build.VERSION.RELEASE)
                                            .put("bv", AndroidUtil.getAppVersion(context))
                                            .put("ij", AndroidUtil.isSystemRoot() ? "1" : "0")
                                            .put("pid", "")
                                            .put("gps", AnalyticsConfig.getLocation())
                                            .put("ad", AnalyticsConfig.ADDRESS);

                                    String crashLog = sb.toString();
                                    // Saved files already hold @|$ in place of line breaks; these
                                    // replacements cover any stray \r or \n left in the content.
                                    crashLog = crashLog.replaceAll("\r", "");
                                    crashLog = crashLog.replace("\n", "@|$");
                                    logObject.put("csl", crashLog);

                                    String ctm = crashFile.getName().replace(".log", "");
                                    // The crash time comes from the file name: CRASH_x_1234.log
                                    // loses ".log" and yields "1234" after the last underscore. A
                                    // non-numeric suffix throws NumberFormatException, which the
                                    // JSONException catch does not handle, so the outer catch ends
                                    // collection and keeps the records already added.
                                    long ctl = Long.valueOf(ctm.substring(ctm.lastIndexOf("_") + 1));
                                    logObject.put("ctm", format.format(new Date(ctl)));

                                    // The text before the first marker is the exception class
                                    // name, which saveCrashInfo2File writes first.
                                    // "java.lang.NullPointerException@|$..." gives cspI 30 and csp
                                    // equal to that name. Longer names are cut to 300 characters,
                                    // and an index of 0 or -1 gives "".
                                    int cspI = crashLog.indexOf("@|$");
                                    if (cspI > 0) {
                                        cspI = cspI > 300 ? 300 : cspI;
                                        logObject.put("csp", crashLog.substring(0, cspI));
                                    } else {
                                        logObject.put("csp", "");
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                    if (logObject != null) {
                        crashLogArray.put(logObject);
                    }
                }
            }
        } catch (Exception e) {
            // 出现异常时停止收集，已收集的日志照常返回
        }
        // When nothing was collected this is "[]", so the method does not return null.
        String logs = crashLogArray.toString();
        Logs.i("behavior", logs);
        if (Logs.LOGLEVEL < 7) {
            // Size in KB to two decimals, for example 2048 bytes logs 2.00 kb. It is logged only
            // when LOGLEVEL is below 7.
            Logs.i("behavior", String.format("行为分析上传数据大小：%.2f kb", logs != null ? logs.getBytes().length * 1D / 1024D : 0));
        }
        return logs;
    }

    private void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Adds the crash time, app identifiers and every declared field of android.os.Build to
     * deviceInfo. The argument to field.get is ignored for static fields.
     */
    private void recordDeviceInfo(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String crashTime = format.format(date);
        deviceInfo.put("CRASH_TIME", crashTime);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                // A missing versionName is stored as the string "null" so that every key maps to a
                // value.
                String versionName = info.versionName == null ? "null" : info.versionName;
                String versionCode = info.versionCode + "";
                deviceInfo.put("APPLICATION_ID", context.getPackageName());
                deviceInfo.put("VERSION_NAME", versionName);
                deviceInfo.put("VERSION_CODE", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e("NameNotFoundException", e.getMessage(), e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), String.valueOf(field.get("")));
            } catch (IllegalArgumentException e) {
                Logs.e("IllegalArgumentException", e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Logs.e("IllegalAccessException", e.getMessage(), e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex 要记录的异常
     * @return 返回写入的日志内容, 写入失败时返回 null
     */
    public String saveCrashInfo2File(Throwable ex, Date date) {
        // Must run before the buffer is built so the new crash time and Build values are what get
        // written.
        recordDeviceInfo(date);
        StringBuffer sb = new StringBuffer();
        // The class name is written first because collectCrashLogsJson takes the text before the
        // first marker as csp.
        sb.append(ex.getClass().getName() + "@|$");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("@|$");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = ex;
        // 循环着把所有的异常信息写入writer中
        do {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        } while (cause != null);
        // 记得关闭
        printWriter.close();
        sb.append(writer.toString());
        // 保存文件
        String fileName = String.format("CRASH_%s_%d.log", new SimpleDateFormat("yyyyMMdd").format(date), System.currentTimeMillis());
        OutputStream fos = null;
        try {
            if (!useExternalStorage) {
                fos = new SecurityFileOutputStream(crashDir + File.separator + fileName);
            } else {
                fos = new FileOutputStream(crashDir + File.separator + fileName);
            }
            // \r\n and \n\r are replaced before the single characters so that a pair becomes one
            // marker: "a\r\nb" gives "a@|$b", not "a@|$@|$b".
            fos.write(sb.toString().replace("\r\n", "@|$").replace("\n\r", "@|$").replace("\n", "@|$").replace("\r", "@|$").getBytes());
            fos.close();
            // The caller gets the text with its original line breaks; only the file holds the
            // flattened form.
            return sb.toString();
        } catch (FileNotFoundException e) {
            Logs.e("FileNotFoundException", e.getMessage(), e);
        } catch (IOException e) {
            Logs.e("IOException", e.getMessage(), e);
        } finally {
            // The finally block closes the stream on the paths where opening or writing threw
            // before the explicit close.
            SafeCloseUtils.close(fos);
        }
        return null;
    }

    /**
     * 发送至后台
     */
    public void sendCrashLog() {
        // Returns early so no thread starts when the directory is missing or empty.
        if (!crashLogExists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Listed before collectCrashLogsJson runs, so the list may include files that
                // collection deletes past the ten-file limit. Deleting them again is a no-op
                // because deleteFile checks exists.
                final File[] sentFiles = new File(crashDir).listFiles();
                String crashLog = collectCrashLogsJson();
                if (crashLog == null) {
                    return;
                }
                // The same random session key goes to the response handler and to the post call.
                String sessionId = CryptoUtil.genRandomKey();
                String url = ServiceUrlManager.getCollectAbsUrl("/common/behavior/transMsg.do");
                APPAnalyticsRestClient.post(url, crashLog, new AppAnalyticsResponseHandler(sessionId) {
                    @Override
                    public void onFailure(int statusCode, String responseBody) {
                        Logs.d("ANALYTICS_LOG", "及时数据上传失败 onFailure");
                    }

                    @Override
                    public void onSuccess(String responseMessage) {
                        try {
                            JSONObject responseObject = new JSONObject(responseMessage);
                            // optString returns "" for a missing STATUS, so a malformed reply
                            // counts as a failure and the files stay for a later attempt.
                            if (responseObject.optString("STATUS").equals("1")) {
                                Logs.d("ANALYTICS_LOG", "及时数据上传成功" + responseMessage);
                                // This deletes only the files listed before collection began.
                                if (sentFiles != null) {
                                    for (File file : sentFiles) {
                                        deleteFile(file.getAbsolutePath());
                                    }
                                }
                            } else {
                                Logs.d("ANALYTICS_LOG", "及时数据上传失败" + responseMessage);
                            }
                        } catch (Exception e) {
                            Logs.e("ANALYTICS_LOG", "及时数据上传失败" + e.getMessage());
                        }
                    }
                }, sessionId);
            }
        }).start();
    }
}
