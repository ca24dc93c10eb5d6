/*
 * Stores byte arrays as files in a cache directory, one file per key hash. When a file-count or
 * byte limit would be exceeded, it evicts the least recently accessed files. getInstance keeps one
 * ACache per directory and process, each with an ACacheManager that tracks total size, file count
 * and per-file access times. put deletes any old entry, writes the bytes and lets the manager make
 * room for and record the new file. get refreshes the access time, reads the file, and deletes it
 * if a time header in the file shows it has expired.
 */
package com.brinevik.mobile.biz.login.app.newGesture;

import android.content.Context;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache { 
    /**
     * Keyed by absolute directory path plus "_" and the process ID.
     */
    private static Map<String, ACache> instances = new HashMap<String, ACache>();
    private ACacheManager manager;
    
    public static ACache getInstance(Context ctx) {
        return getInstance(ctx, "ACache");
    }
    /**
     * Defaults are a subdirectory of the app cache dir, a 50,000,000-byte limit and
     * Integer.MAX_VALUE files, so in practice only the size limit evicts.
     */
    public static ACache getInstance(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        return getInstance(f, 50000000L, Integer.MAX_VALUE);
    }

    public static ACache getInstance(File cacheDir, long max_size, int max_count) {

        // A File in string concatenation yields its path text, which here matches
        // getAbsolutePath() used when storing, so the lookup and store keys agree.
        ACache manager = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new ACache(cacheDir, max_size, max_count);
            instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), manager);
        }
        return manager;
    }

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private ACache(File cacheDir, long max_size, int max_count) {
        // Throws RuntimeException when the directory is absent and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        manager = new ACacheManager(cacheDir, max_size, max_count);
    }

    public void put(String key, byte[] value) {
        // Files are named after key.hashCode(), so keys with equal hash codes, such as "Aa" and
        // "BB", share one file.
        File file = manager.fileFor(key);
        // The old entry's size and count are removed first so that makeRoomFor does not count the
        // key twice.
        manager.deleteEntry(key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Bytes are written as given, with no time header, so get never expires them unless
            // the value itself starts with a header of the checked shape.
            fos.write(value);
        } catch (Exception e) {
            // write failures are ignored; the stream is closed below
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ieo) {
                }
            }
            // Runs in finally, so accounting and eviction happen whether or not the write
            // succeeded.
            manager.makeRoomFor(file);
        }
    }

    public byte[] get(String key) {
        RandomAccessFile RAFile = null;
        byte[] byteArray = null;
        boolean removeFile = false;
        try {
            // touchFile refreshes the access time before reading, which marks this key as most
            // recently used.
            File file = manager.touchFile(key);
            if (!file.exists())
                return null;
            RAFile = new RandomAccessFile(file, "r");
            // The whole file is read into memory, with its length cast to int.
            byte[] byteArrayTmp = new byte[(int) RAFile.length()];
            RAFile.read(byteArrayTmp);
            // A file starting "0000000001000-60 abc" has a saved time of 1000 ms and a 60 s
            // lifetime, so it counts as expired once the clock passes 61000 ms.
            if (Utils.isExpired(byteArrayTmp)) {
                removeFile = true;
            } else {
                byteArray = Utils.removeHeader(byteArrayTmp);
            }
        } catch (Exception e) {
            // Any failure, including a header with non-numeric fields, returns null without
            // removing the file.
            return null;
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                }
            }
        }
        // Removal happens only after the file has been closed.
        if (removeFile) {
            remove(key);
            return null;
        }
        return byteArray;
    }

    public boolean remove(String key) {
        return manager.deleteEntry(key);
    }

    /**
     * Stream variant whose close also hands the file to makeRoomFor; its file and cache fields
     * must be set before close is called.
     */
    class xFileOutputStream extends FileOutputStream {
        File file;
        ACache cache;

        protected xFileOutputStream() {
            super((FileDescriptor) null);
        }

        @Override
        public void close() throws IOException {
            super.close();
            cache.manager.makeRoomFor(file);
        }
    }

    public class ACacheManager {
        private final AtomicLong currentSize;
        private final AtomicInteger fileCount;
        protected File cacheDir;
        private final int countLimit;
        /**
         * Maps each file to its last access time. The map is synchronized, but iterating it still
         * needs a lock on the map, which removeNext takes.
         */
        private final Map<File, Long> lastAccess = Collections.synchronizedMap(new HashMap<File, Long>());
        private final long sizeLimit;

        private ACacheManager(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            currentSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // Totals are computed on a background thread. Until it finishes both are zero; its
            // results are then added to anything counted in the meantime.
            calculateCacheSizeAndCacheCount();
        }

        /**
         * Sets the modification time even for a missing file; only files that exist are recorded
         * as accessed.
         */
        private File touchFile(String key) {
            File file = fileFor(key);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            if (file.exists())
                lastAccess.put(file, currentTime);
            return file;
        }

        private void calculateCacheSizeAndCacheCount() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sums sizes and counts over every file in the directory and seeds lastAccess
                    // with each file's modification time, so eviction order carries over from
                    // files already on disk.
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = cacheDir.listFiles();
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size += calculateSize(cachedFile);
                            count += 1;
                            lastAccess.put(cachedFile, cachedFile.lastModified());
                        }
                        // Added rather than set, which keeps any changes made by puts while this
                        // thread was running.
                        currentSize.addAndGet(size);
                        fileCount.addAndGet(count);
                    }
                }
            }).start();
        }

        /**
         * With a 100-byte limit, 90 bytes counted and a 30-byte incoming file: 120 > 100, so the
         * oldest file (say 25 bytes) is evicted; then 65 + 30 = 95 fits, and the total becomes 95.
         */
        private void makeRoomFor(File incoming) {
            int newCount = fileCount.get();
            // The count limit is handled first: files are evicted until one more fits, then the
            // incoming file is counted.
            while (newCount + 1 > countLimit) {
                long size = removeNext();
                currentSize.addAndGet(-size);
                newCount = fileCount.addAndGet(-1);
            }
            newCount = fileCount.addAndGet(1);
            long incomingSize = calculateSize(incoming);
            long curSize = currentSize.get();
            // Stops when the map is empty even if still over the limit, so a single file larger
            // than the limit is kept.
            while (curSize + incomingSize > sizeLimit && !lastAccess.isEmpty()) {
                long size = removeNext();
                curSize = currentSize.addAndGet(-size);
            }
            curSize = currentSize.addAndGet(incomingSize);
            Long currentTime = System.currentTimeMillis();
            incoming.setLastModified(currentTime);
            lastAccess.put(incoming, currentTime);
        }

        /**
         * Scans linearly for the smallest access time and returns the size of the chosen file so
         * the caller can subtract it; the file leaves lastAccess only if its delete succeeded.
         * Returns 0 on an empty map.
         */
        private long removeNext() {
            if (lastAccess.isEmpty()) {
                return 0;
            }
            Long oldestValue = null;
            File mostLongUsedFile = null;
            Set<Map.Entry<File, Long>> entries = lastAccess.entrySet();
            synchronized (lastAccess) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (mostLongUsedFile == null) {
                        mostLongUsedFile = entry.getKey();
                        oldestValue = entry.getValue();
                    } else {
                        Long lastValueOfEntry = entry.getValue();
                        if (lastValueOfEntry < oldestValue) {
                            mostLongUsedFile = entry.getKey();
                            oldestValue = lastValueOfEntry;
                        }
                    }
                }
            }
            long fileSize = calculateSize(mostLongUsedFile);
            if (mostLongUsedFile.delete()) {
                lastAccess.remove(mostLongUsedFile);
            }
            return fileSize;
        }

        private long calculateSize(File file) {
            return file.length();
        }

        private File fileFor(String key) {
            // hashCode can be negative, which gives names like "-42".
            return new File(cacheDir, key.hashCode() + "");
        }

        /**
         * Returns false when the file can't be deleted, including when it doesn't exist; totals
         * drop only for files that lastAccess was tracking.
         */
        private boolean deleteEntry(String key) {
            File file = fileFor(key);
            long size = calculateSize(file);
            if (!file.delete()) {
                return false;
            }
            if (lastAccess.remove(file) != null) {
                currentSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
            return true;
        }
    }

    private static class Utils {
        /**
         * Returns the first position whose byte equals dest, or -1.
         */
        private static int indexOf(byte[] data, char dest) {
            int index = 0;
            while (index < data.length) {
                if (data[index] == dest) {
                    return index;
                } else {
                    index++;
                }
            }
            return -1;
        }

        /**
         * Copies bytes from start up to end; if end runs past the array, the rest of the result
         * stays zero-filled. Throws when end < start.
         */
        private static byte[] subBytes(byte[] bytes, int start, int end) {
            int size = end - start;
            if (size < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            } else {
                byte[] result = new byte[size];
                System.arraycopy(bytes, start, result, 0, Math.min(bytes.length - start, size));
                return result;
            }
        }

        /**
         * Header layout is 13 characters of save time in ms, then '-', then the lifetime in
         * seconds, then a space before the data.
         */
        private static boolean isExpired(byte[] data) {
            String[] strings = parseHeader(data);
            if (strings != null && strings.length == 2) {
                String savedTime = strings[0];
                // Leading zeros are stripped before parsing.
                while (savedTime.startsWith("0")) {
                    savedTime = savedTime.substring(1, savedTime.length());
                }
                long savedTimeMillis = Long.valueOf(savedTime);
                long deadTimeMillis = Long.valueOf(strings[1]);
                if (System.currentTimeMillis() > (savedTimeMillis + deadTimeMillis * 1000)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns data unchanged when there is no header; otherwise returns everything after the
         * first space.
         */
        private static byte[] removeHeader(byte[] data) {
            if (!hasHeader(data)) {
                return data;
            } else {
                int firstSplit = indexOf(data, ' ');
                return subBytes(data, firstSplit + 1, data.length);
            }
        }

        /**
         * Requires more than 15 bytes, a '-' at index 13 and the first space after index 14, so
         * the lifetime has at least one digit.
         */
        private static boolean hasHeader(byte[] data) {
            if (data == null || data.length <= 15) {
                return false;
            }
            if (data[13] == '-' && indexOf(data, ' ') > 14) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Splits the header into the save-time text (bytes 0 to 12) and the lifetime text (from
         * index 14 up to the first space).
         */
        private static String[] parseHeader(byte[] data) {
            if (!Utils.hasHeader(data)) {
                return null;
            } else {
                String[] result = new String[2];
                result[0] = new String(Utils.subBytes(data, 0, 13));
                result[1] = new String(Utils.subBytes(data, 14, indexOf(data, ' ')));
                return result;
            }
        }
    }
}
