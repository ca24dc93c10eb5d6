package com.lorvatix.mobile.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Line log file. When the file would pass its size limit it is renamed to "<name>.bak" (replacing
 * the previous one) and a new file is started.
 */
public final class MLog {
    private static String logFile;
    private static long maxSize;
    private static boolean initialized;

    private MLog() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }

    public static synchronized void setLogFile(String path, int size) {
        logFile = path;
        maxSize = size;
    }

    public static synchronized void write(String message) {
        if (!initialized || logFile == null) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + message + "\n";
        File file = new File(logFile);
        if (file.length() + line.length() > maxSize) {
            File bak = new File(logFile + ".bak");
            bak.delete();
            file.renameTo(bak);
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException ignored) {
            // logging must never break input
        }
    }
}
