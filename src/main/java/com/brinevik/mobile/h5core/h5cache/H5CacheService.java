/*
 * Keeps the H5 resource cache in step with the server through one shared instance. init builds the
 * database manager, the downloader and the disk-backed download service from one config. start
 * queues stored resources for preloading and posts checkTask, and each run of checkTask calls
 * checkVersion on a new thread and then reposts itself on the main handler. checkVersion compares
 * the overall version, then passes each changed or unfinished block to updateBlock, which stores
 * that block's resource list and version. loadResource answers from those stored lists.
 */
package com.brinevik.mobile.h5core.h5cache;

import android.os.Handler;
import android.os.Looper;

import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheVersionVo;
import com.brinevik.mobile.h5core.h5cache.downloader.H5ResourceDownloader;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * H5 resource cache. Every check interval it reads the version file
 * ({"VERSION":"..","BLOCKS":[{"BLOCK_ID":1,"VERSION":".."}]}); for each block whose version
 * changed it reads the block config ({"RESOURCES":[{"URL":"path under downloadBaseUrl","MD5":".."}]})
 * and stores its resource list, and with preCache downloads them in the background.
 * {@link #loadResource} serves a listed URL from disk (downloading it first if needed); other URLs
 * return null and go to the network.
 */
public class H5CacheService {

    private static final H5CacheService INSTANCE = new H5CacheService();

    private H5CacheConfig config;
    private H5CacheDbMgr dbMgr;
    private H5ResourceDownloader downloader;
    private H5ResourceDownloaderService downloaderService;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * running and generation are read on the check threads and written from the calling thread,
     * hence volatile.
     */
    private volatile boolean running = false;
    /**
     * Incremented by every stop. A check that began before a stop sees a different generation when
     * it finishes and does not reschedule, so an old loop does not continue beside a new one.
     */
    private volatile int generation = 0;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // The generation is captured on the main thread before the network work begins, so a
            // stop during the check is noticed when it ends.
            final int gen = generation;
            // checkVersion does network and database work, so it runs off the main thread; only
            // the rescheduling goes back through the main-thread handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                    if (running && gen == generation) {
                        handler.postDelayed(checkTask, config.checkInterval);
                    }
                }
            }).start();
        }
    };

    public static H5CacheService getInstance() {
        return INSTANCE;
    }

    /** Sets the cache up; a later call stops the running checks and replaces the config. */
    public synchronized void init(H5CacheConfig config) {
        // Stopping first cancels the pending check and the current download service before they
        // are replaced, so the old loop stops using the previous config.
        stop();
        this.config = config;
        this.dbMgr = new H5CacheDbMgr(config.context);
        this.downloader = new H5ResourceDownloader();
        this.downloaderService = new H5ResourceDownloaderService(downloader, new H5ResourceDiskCache(config.cacheDir));
    }

    /** Starts the periodic version check (the first one at once) and the preload thread. */
    public void start() {
        // Does nothing before init or while already running, so repeated calls don't start a
        // second loop.
        if (config == null || running) {
            return;
        }
        running = true;
        if (config.preCache) {
            // Resources stored by earlier checks are queued first, so preloading resumes even when
            // the version has not changed.
            downloaderService.addResourceInfos(new ArrayList<H5CacheResourceVo>(dbMgr.findAllResources()));
            downloaderService.startDownload();
        }
        // Posting puts the first check on the main looper, which then starts its worker thread.
        handler.post(checkTask);
    }

    public void stop() {
        running = false;
        generation++;
        handler.removeCallbacks(checkTask);
        if (downloaderService != null) {
            downloaderService.stopDownload();
        }
    }

    private JSONObject fetchJson(String url) throws Exception {
        InputStream in = downloader.loadFromServer(url);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // The whole body is buffered before parsing, and the stream is closed in finally even when
        // reading fails.
        try {
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // The body is decoded as UTF-8. A malformed body throws here and is caught in
        // checkVersion, which returns false.
        return new JSONObject(out.toString("UTF-8"));
    }

    /** One version check; true when the local lists match the server's afterwards. */
    public boolean checkVersion() {
        try {
            JSONObject versionJson = fetchJson(config.getVersionFilePath());
            if (versionJson == null) {
                H5CacheLog.e("H5CacheLog", "[version-check] 版本文件获取失败");
                return false;
            }
            String version = versionJson.optString("VERSION");
            // An equal overall version means there is nothing to do. The stored version is set
            // only after every block succeeded, so a partly failed update is retried on the next
            // check.
            if (version.equals(dbMgr.getOfflineVersion())) {
                H5CacheLog.d("H5CacheLog", "[version-check] 版本未变化 %s", version);
                return true;
            }
            Map<Integer, H5CacheVersionVo> local = new HashMap<Integer, H5CacheVersionVo>();
            for (H5CacheVersionVo vo : dbMgr.findLocalVersion()) {
                local.put(vo.getBlockId(), vo);
            }
            boolean allDone = true;
            JSONArray blocks = versionJson.optJSONArray("BLOCKS");
            for (int i = 0; blocks != null && i < blocks.length(); i++) {
                JSONObject block = blocks.getJSONObject(i);
                int blockId = block.getInt("BLOCK_ID");
                String blockVersion = block.optString("VERSION");
                H5CacheVersionVo old = local.get(blockId);
                // A block is skipped only when its version matches and its status is DONE; a
                // PENDING block with the same version is fetched again.
                if (old != null && blockVersion.equals(old.getVersion()) && old.getStatus() == H5CacheVersionVo.STATUS_DONE) {
                    continue;
                }
                if (!updateBlock(blockId, blockVersion)) {
                    allDone = false;
                }
            }
            if (allDone) {
                dbMgr.setOfflineVersion(version);
            }
            return allDone;
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[version-check] 版本检查失败: %s", e.getMessage());
            return false;
        }
    }

    private boolean updateBlock(int blockId, String blockVersion) throws Exception {
        // The config path is built by formatting the configured pattern with the block id.
        JSONObject conf = fetchJson(String.format(config.getConfigPathPattern(), blockId));
        if (conf == null) {
            // A config that can't be fetched records the new version as PENDING, so the next check
            // retries this block.
            dbMgr.updateLocalVersion(new H5CacheVersionVo(blockId, blockVersion, H5CacheVersionVo.STATUS_PENDING));
            return false;
        }
        List<H5CacheResourceVo> resources = new ArrayList<H5CacheResourceVo>();
        JSONArray list = conf.optJSONArray("RESOURCES");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String path = item.getString("URL");
            // A slash is added only when the path lacks a leading one, so "a/b.js" and "/a/b.js"
            // both become downloadBaseUrl + "/a/b.js".
            resources.add(new H5CacheResourceVo(config.downloadBaseUrl + (path.startsWith("/") ? "" : "/") + path,
                    item.getString("MD5"), blockId));
        }
        // If the resource list can't be stored, the version record is left unchanged and the block
        // counts as failed.
        if (!dbMgr.updateLocalResource(blockId, resources)) {
            return false;
        }
        // DONE is written only after the resource list is stored, which is what lets checkVersion
        // skip this block next time.
        dbMgr.updateLocalVersion(new H5CacheVersionVo(blockId, blockVersion, H5CacheVersionVo.STATUS_DONE));
        H5CacheLog.d("H5CacheLog", "[version-check] 资源块 %d 更新到版本 %s", blockId, blockVersion);
        if (config.preCache) {
            // Only this block's new list is queued for preloading.
            downloaderService.addResourceInfos(resources);
        }
        return true;
    }

    /** The resource of a listed URL from disk, or null when the URL is not cached. */
    public InputStream loadResource(String url) {
        // Before init there is no database, so every URL goes to the network.
        if (config == null) {
            return null;
        }
        H5CacheResourceVo vo = dbMgr.findResources(url);
        if (vo == null) {
            return null;
        }
        return downloaderService.loadResource(vo);
    }
}
