/*
 * Buffers analytics records as JSON lines in timestamped text files and posts them in batches.
 * postDataUpload hands each record to a single-thread executor, where saveData appends it to the
 * first file in DataSavePath still under AnalyticsConfig.MAX_SAVE_NUMBER_PER_FILE lines. Full
 * files are moved into DataUploadPath, and if any moved and no pass is running, an upload pass
 * starts when the network is reachable. That pass posts each queued file newest-first as a JSON
 * array, prunes by count and age, and keeps an MD5 map so a file whose reply is pending is not
 * posted again. sendDataUpload instead posts one record at once and stores nothing.
 */
package com.brinevik.mobile.component.analytics.click;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.http.APPAnalyticsRestClient;
import com.brinevik.mobile.component.analytics.http.AppAnalyticsResponseHandler;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.NetReachableUtil;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.security.codec.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Uploader {
    /**
     * Created lazily in saveData or deleteIfExpired; the same pattern names new files and parses
     * those names back into times, so both uses depend on it staying the same.
     */
    private SimpleDateFormat dateFormat;
    /**
     * True for the length of uploadPendingFiles; saveData reads it so it does not start a pass
     * while one is running.
     */
    private volatile boolean uploading = false;

    /**
     * Age limit in milliseconds, added to the time in a file's name by deleteIfExpired; replaced
     * by initAnalyticsCacheInfo.
     */
    private static long maxCacheAgeMillis = 60480000L;
    /**
     * Number of newest queued files kept when pruning; pruning itself starts at this value minus
     * one. Example: with 20, pruning runs once 19 or more entries are queued.
     */
    private static long maxCacheFileCount = 20L;

    /**
     * A single thread, so saves run in call order and never overlap; upload passes started from
     * saveData also run here, so their one-second pauses delay later saves.
     */
    private static final Executor executor = Executors.newFixedThreadPool(1);
    /**
     * Maps a file's MD5 to "1" while that file's post is in flight. An entry is removed when the
     * post ends (the file itself only goes on a STATUS "1" reply) or when the file is pruned.
     */
    private static HashMap<String, String> uploadingMd5s = new HashMap<>();
    /**
     * Guards uploadingMd5s, which is read and written both on the executor thread and in the
     * network callbacks.
     */
    private static final Object md5Lock = new Object();
    private static final File saveDir = new File(YTBaseApplication.getInstance().getFilesDir() + File.separator + "DataSavePath");
    /**
     * Full files waiting to be posted; a file leaves only on a STATUS "1" reply or when pruned.
     */
    private static final File uploadDir = new File(YTBaseApplication.getInstance().getFilesDir() + File.separator + "DataUploadPath");

    public Uploader() {}

    /**
     * Builds a JSON array with one object per line and returns its text. A line that fails to
     * parse is logged and skipped, but count++ is evaluated before the object is built, so that
     * line still uses up its index. If the file can't be opened the result is "[]".
     */
    private static String readCacheFile(File file) {
        BufferedReader in = null;
        InputStreamReader isr = null;
        FileInputStream inputStream = null;

        JSONArray array = new JSONArray();
        try {
            inputStream = new FileInputStream(file);
            isr = new InputStreamReader(inputStream);
            in = new BufferedReader(isr);
            String line;
            int count = 0;

            while ((line = in.readLine()) != null) {
                try {
                    array.put(count++, new JSONObject(line));
                } catch (Exception e) {
                    Logs.e("behavior", e.getMessage());
                }
            }
        } catch (FileNotFoundException e) {
            Logs.e("behavior", e.getMessage());
        } catch (IOException e) {
            Logs.e("behavior", e.getMessage());
        } catch (Exception e) {
            Logs.e("behavior", e.getMessage());
        } finally {
            SafeCloseUtils.close(in);
            SafeCloseUtils.close(isr);
            SafeCloseUtils.close(inputStream);
        }
        return array.toString();
    }

    /**
     * Appends one record as a line while holding the class lock, so choosing a file and writing to
     * it can't interleave with another save.
     */
    private void saveData(String data) {
        synchronized (Uploader.class) {
            boolean has_exceeded = false;
            String data_file_name;

            File dataFile = null;
            FileOutputStream outputStream = null;

            try {
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                if (!uploadDir.exists()) {
                    uploadDir.mkdirs();
                }

                // 是否有文件达到最大数目
                File[] files = saveDir.listFiles();
                if (files != null) {
                    // Stops at the first file with room, so full files listed after it stay in
                    // place until a later save reaches them.
                    for (File file : files) {
                        if (countLines(file) < AnalyticsConfig.MAX_SAVE_NUMBER_PER_FILE) {
                            dataFile = file;
                            break;
                        }
                        if (countLines(file) >= AnalyticsConfig.MAX_SAVE_NUMBER_PER_FILE) {
                            file.renameTo(new File(uploadDir, file.getName()));
                            has_exceeded = true;
                        }
                    }
                }

                // 是否需要上传，视网络状况决定
                if (has_exceeded && !uploading) {
                    // The pass runs on this thread before the record is written, so this save
                    // waits for it to end.
                    uploadIfOnline();
                }

                if (dataFile == null) {
                    if (dateFormat == null) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
                    }
                    // The name is the formatted current time plus ".txt"; deleteIfExpired later
                    // parses it back after stripping ".txt".
                    data_file_name = dateFormat.format(new Date()) + ".txt";
                    dataFile = new File(saveDir, data_file_name);
                }

                if (!dataFile.exists()) {
                    dataFile.createNewFile();
                }

                outputStream = new FileOutputStream(dataFile, true);
                // The trailing newline makes each record exactly one line, which countLines and
                // readCacheFile depend on.
                outputStream.write(appendNewline(data).toString().getBytes("utf-8"));
                outputStream.close();

            } catch (Exception e) {
                Logs.e("behavior", e.getMessage());
            } finally {
                SafeCloseUtils.close(outputStream);
            }
        }
    }

    // 删除缓存已保存最大日期的文件
    private synchronized boolean deleteIfExpired(File file, String fileName, int line) {
        // Returns true when the caller should skip the file: it is gone, its rank line (count of
        // files already kept, newest first) reaches maxCacheFileCount, or the time in its name
        // plus maxCacheAgeMillis has passed; the last two delete it. Each true case clears the
        // in-flight mark under the key passed as fileName, which the caller fills with the file's
        // MD5. A name that won't parse is logged and gives false, so the file is kept and sent.
        try {
            if (!file.exists()) {
                synchronized (md5Lock) {
                    if (uploadingMd5s != null && uploadingMd5s.containsKey(fileName)) {
                        uploadingMd5s.remove(fileName);
                    }
                }
                return true;
            }

            // Example: with maxCacheFileCount 20, ranks 0 to 19 pass this test and the next
            // candidate, rank 20, is deleted whatever its age.
            if (line >= maxCacheFileCount) {
                Logs.e("behavior", String.format("%d [超过最大文件缓存数] 删除文件：%s", line, file.getName()));
                synchronized (md5Lock) {
                    if (uploadingMd5s != null && uploadingMd5s.containsKey(fileName)) {
                        uploadingMd5s.remove(fileName);
                    }
                }
                file.delete();
                return true;
            }

            String filename = file.getName();
            if (filename == null) {
                return true;
            }
            filename = filename.replace(".txt", "").trim();
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
            }
            // Throws on a name that doesn't match the pattern; the catch below turns that into
            // false.
            long fileDate = dateFormat.parse(filename).getTime();

            if (fileDate + maxCacheAgeMillis < System.currentTimeMillis()) {
                Logs.e("behavior", String.format("%d [超过最大保留时间] 删除文件：%s", line, file.getName()));
                file.delete();
                synchronized (md5Lock) {
                    if (uploadingMd5s != null && uploadingMd5s.containsKey(fileName)) {
                        uploadingMd5s.remove(fileName);
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            Logs.e("Exception", ex.getMessage(), ex);
        }
        return false;
    }

    // 统计行数
    private int countLines(File file) {
        // Skips as many chars as the file has bytes, which reaches the end unless decoding yields
        // more chars than bytes, then reads the count of line terminators passed. Example:
        // "a\nb\n" gives 2; a final line with no newline isn't counted. Any error gives 0, so an
        // unreadable file looks as if it had room.
        int lines = 0;
        try {
            long num = file.length();
            LineNumberReader reader = new LineNumberReader(new FileReader(file));
            if (reader != null) {
                reader.skip(num);
                lines = reader.getLineNumber();
                reader.close();
            }
        } catch (Exception e) {
            Logs.e("behavior", e.getMessage());
        }
        Logs.d("behavior", "文件行数lines=" + lines);
        return lines;
    }

    /**
     * Wraps one record in a single-element array to match the batch body format; text that isn't a
     * JSON object gives "[]".
     */
    private String wrapAsJsonArray(String data) {
        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject(data);
            array.put(0, object);
        } catch (JSONException e) {
            Logs.e("behavior", e.getMessage());
        } catch (Exception e) {
            Logs.e("behavior", e.getMessage());
        }
        return array.toString();
    }

    /**
     * When offline nothing is sent; queued files wait until a later save moves another full file
     * and calls this again.
     */
    private synchronized void uploadIfOnline() {
        // 网络情况
        if (NetReachableUtil.isReachable(YTBaseApplication.getInstance())) {
            uploadPendingFiles();
        } else {
            Logs.d("behavior", "网络未连接暂时不上传");
        }
    }

    private String appendNewline(String line) {
        StringBuilder sb = new StringBuilder();
        sb.append(line).append("\n");
        return sb.toString();
    }

    private synchronized void uploadPendingFiles() {
        uploading = true;
        try {
            File[] uploadDirFiles = uploadDir.listFiles();

            if (uploadDirFiles != null) {
                // 根据文件名倒排序
                List<File> fileList = Arrays.asList(uploadDirFiles);
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        if (lhs.isDirectory() && rhs.isFile()) {
                            return 1;
                        } else if (lhs.isFile() && rhs.isDirectory()) {
                            return -1;
                        }
                        return -lhs.getName().compareTo(rhs.getName());
                    }
                });

                boolean has_exceeded = uploadDirFiles.length >= (maxCacheFileCount - 1);
                int line = 0;
                for (final File fileWaitingForUpload : uploadDirFiles) {
                    if (fileWaitingForUpload.exists()) {
                        // The MD5 of the contents is the in-flight key, so two files with
                        // identical contents share one mark.
                        final String md5Str = Md5Util.fileMd5(fileWaitingForUpload.getPath());

                        // With pruning on, a true from deleteIfExpired skips the file. line counts
                        // only kept files and rises before the in-flight check, so a file still
                        // being posted uses up a slot.
                        if (!(has_exceeded && deleteIfExpired(fileWaitingForUpload, md5Str, line))) {
                            line++;
                            synchronized (md5Lock) {
                                if (uploadingMd5s != null) {
                                    String value = uploadingMd5s.get(md5Str);
                                    // Skips content whose post is still pending. A failed post
                                    // clears the mark, so a later pass sends the file again.
                                    if (value != null && "1".equals(value)) {
                                        Logs.d("behavior", String.format("[%s][已经在上传中，无需重复发送！]", fileWaitingForUpload.getName()));
                                        continue;
                                    }
                                    uploadingMd5s.put(md5Str, "1");
                                }
                            }

                            // 日志上传加延迟
                            Thread.sleep(1000);
                            // saveData never appends to files in DataUploadPath, so the body read
                            // here holds what the success callback later deletes.
                            String body = readCacheFile(fileWaitingForUpload);
                            if (Logs.LOGLEVEL < 7) {
                                Logs.i("behavior", String.format("行为分析上传数据大小：%.2f kb", (body != null ? body.getBytes().length * 1.0 / 1024 : 0)));
                            }

                            // A fresh random key per post goes to both the response handler and
                            // the post call.
                            String key = CryptoUtil.genRandomKey();
                            // The post returns before any reply. Every callback path clears this
                            // MD5's mark, otherwise the file would be skipped on every later pass.
                            APPAnalyticsRestClient.post(ServiceUrlManager.getCollectAbsUrl("/common/behavior/transMsg.do"), body, new AppAnalyticsResponseHandler(key) {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // Only STATUS "1" deletes the file. Any other reply
                                        // keeps the file for a later pass.
                                        if (jsonObject.optString("STATUS").equals("1")) {
                                            fileWaitingForUpload.delete();
                                            synchronized (md5Lock) {
                                                if (uploadingMd5s != null && uploadingMd5s.containsKey(md5Str)) {
                                                    uploadingMd5s.remove(md5Str);
                                                }
                                            }
                                            Logs.d("behavior", "数据上传成功" + result);
                                        } else {
                                            synchronized (md5Lock) {
                                                uploadingMd5s.remove(md5Str);
                                            }
                                            Logs.d("behavior", "数据上传失败" + result);
                                        }
                                    } catch (Exception ex) {
                                        synchronized (md5Lock) {
                                            uploadingMd5s.remove(md5Str);
                                        }
                                        Logs.e("behavior", "数据上传失败" + ex.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(int errorNo, String errorMsg) {
                                    synchronized (md5Lock) {
                                        uploadingMd5s.remove(md5Str);
                                    }
                                    Logs.d("behavior", "数据上传失败" + errorMsg);
                                }
                            }, key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logs.e("behavior", e.getMessage());
        }
        // Reached after exceptions too, since the catch swallows them; the pass ends without
        // waiting for replies to its posts.
        uploading = false;
    }

    /**
     * Overwrites the static limits for all instances; as ints, the age limit can be at most
     * Integer.MAX_VALUE milliseconds.
     */
    public static void initAnalyticsCacheInfo(int maxCacheAgeMillis, int maxCacheFileCount) {
        Uploader.maxCacheAgeMillis = maxCacheAgeMillis;
        Uploader.maxCacheFileCount = maxCacheFileCount;
    }

    public void postDataUpload(final String data) {
        try {
            // Makes sure the in-flight map exists before work that uses it is queued.
            if (uploadingMd5s == null) {
                uploadingMd5s = new HashMap<>();
            }

            // Returns at once; the write happens later on the executor thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveData(data);
                }
            });
        } catch (Exception ex) {
            Logs.e("Exception", ex.getMessage(), ex);
        }
    }

    /**
     * Posts one record at once without caching it: failures and replies other than STATUS "1" are
     * only logged, so the record is not retried.
     */
    public void sendDataUpload(String content) {
        final String body;
        body = wrapAsJsonArray(content);
        if (Logs.LOGLEVEL < 7) {
            Logs.i("behavior", String.format("行为分析上传数据大小：%.2f kb", (body != null ? body.getBytes().length * 1.0 / 1024 : 0)));
        }

        String key = CryptoUtil.genRandomKey();
        APPAnalyticsRestClient.post(ServiceUrlManager.getCollectAbsUrl("/common/behavior/transMsg.do"), body, new AppAnalyticsResponseHandler(key) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("STATUS").equals("1")) {
                        Logs.d("behavior", "及时数据上传成功" + result);
                    } else {
                        Logs.d("behavior", "及时数据上传失败" + result);
                    }
                } catch (JSONException e) {
                    Logs.e("behavior", "及时数据上传失败" + e.getMessage());
                } catch (Exception e) {
                    Logs.e("behavior", "及时数据上传失败" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                Logs.d("behavior", "及时数据上传失败" + errorMsg);
            }
        }, key);
    }
}
