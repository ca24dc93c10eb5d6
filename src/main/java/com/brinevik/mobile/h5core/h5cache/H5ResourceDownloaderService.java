/*
 * Keeps a FIFO queue of cache resources that a background thread works through one at a time. Each
 * one is downloaded into the disk cache unless its cache file or temp file already exists. The
 * class also serves a resource on demand, from disk or else from the server. Queue access is
 * synchronized on pendingResources, and the ReentrantLock makes a reader that finds a temp file
 * wait for a background save. Queued items are processed only after startDownload runs, and
 * stopDownload just sets a flag that the worker checks once per loop.
 */
package com.brinevik.mobile.h5core.h5cache;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.downloader.H5ResourceDownloader;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 后台预加载缓存资源，并提供资源的本地或远程加载
 */
class H5ResourceDownloaderService {

    private H5ResourceDownloader downloader;

    private H5ResourceDiskCache diskCache;

    /**
     * Starts true so the first startDownload launches a worker; volatile so the worker thread sees
     * the value stopDownload writes.
     */
    private volatile boolean stopped = true;

    /**
     * Held by the worker while it saves a downloaded file, so loadResource can block on it after
     * finding a temp file and re-read once the save is done.
     */
    private Lock lock = new ReentrantLock();

    public H5ResourceDownloaderService(H5ResourceDownloader downloader, H5ResourceDiskCache diskCache) {
        super();
        this.downloader = downloader;
        this.diskCache = diskCache;
    }

    private Queue<H5CacheResourceVo> pendingResources = new LinkedList<H5CacheResourceVo>();

    private void downloadResource(H5CacheResourceVo resource){

        boolean cacheFileExist = diskCache.resouceCacheFileExist(resource);
        boolean tempFileExist = diskCache.resourceTempFileExist(resource);

        // 缓存中存在就略过
        if( !cacheFileExist && !tempFileExist){
            // A resource with either a finished cache file or a temp file is not fetched again; a
            // null stream from the server is logged and dropped, not re-queued.
            InputStream in = downloader.loadFromServer(resource.getUrl());
            if(in != null){
                lock.lock();
                diskCache.saveResource(resource,in);
                lock.unlock();
                H5CacheLog.d("H5CacheLog", "[preload] 缓存文件下载成功 [%s][%s]", resource.getUrl(), resource.getFileMd5());
            }else{
                H5CacheLog.e("H5CacheLog", "[preload] 缓存文件下载失败 [%s][%s]", resource.getUrl(), resource.getFileMd5());
            }
        }else{
            H5CacheLog.e("H5CacheLog", "[preload] 缓存文件已经存在 [%s][%s]", resource.getUrl(), resource.getFileMd5());
        }
    }

    private Runnable downloadTask = new Runnable() {

        @Override
        public void run() {

            // Sleeps 100 ms per pass even when the queue is empty; an interrupt is only logged, so
            // the loop ends only when stopped is seen at the top of a pass.
            while(true){

                if(stopped){
                    break;
                }

                H5CacheResourceVo resource = popHeaderResource();
                if(resource != null){
                    downloadResource(resource);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logs.e("Exception", e.getMessage() , e);
                }
            }
        }
    };


    protected void addResource(H5CacheResourceVo resource){

        synchronized (pendingResources ) {

            if(pendingResources == null){
                return ;
            }

            pendingResources.offer(resource);
        }
    }

    /**
     * Holding the monitor for the whole loop adds the list as one batch; the nested lock in
     * addResource is on the same monitor and re-enters.
     */
    public void addResourceInfos(List<H5CacheResourceVo> resourceInfos){

        synchronized (pendingResources) {

            for(H5CacheResourceVo resouceInfo : resourceInfos){
                addResource(resouceInfo);
            }

        }
    }

    /**
     * Tries the disk cache first; if only a temp file exists, it waits on the lock for the
     * background save and reads again. On a miss it removes the URL from the pending queue so the
     * worker won't download it too, fetches it from the server, saves it and returns a stream read
     * back from the cache; a null server stream yields null.
     */
    public InputStream loadResource(H5CacheResourceVo cacheResource){

        InputStream in = diskCache.loadResourceFromCache(cacheResource);

        if(in == null && diskCache.resourceTempFileExist(cacheResource)){
            H5CacheLog.d("H5CacheLog", "[intercept] 本地缓存临时文件已经存在，等待完成加载 [%s][%s]", cacheResource.getUrl(), cacheResource.getFileMd5());
            lock.lock();
            in = diskCache.loadResourceFromCache(cacheResource);
            lock.unlock();
        }

        if(in == null){
            removeResource(cacheResource);
            H5CacheLog.d("H5CacheLog", "[intercept] 本地缓存文件不存在，远程加载 [%s][%s]", cacheResource.getUrl(), cacheResource.getFileMd5());
            in = downloader.loadFromServer(cacheResource.getUrl());
            if(in != null){
                diskCache.saveResource(cacheResource, in);
                return diskCache.loadResourceFromCache(cacheResource);
            }
        }else{
            H5CacheLog.d("H5CacheLog", "[intercept] 本地缓存文件已存在，本地加载 [%s][%s]", cacheResource.getUrl(), cacheResource.getFileMd5());
        }

        return in;
    }

    protected H5CacheResourceVo popHeaderResource(){

        synchronized (pendingResources ) {

            if(pendingResources == null || pendingResources.size() == 0){
                return null;
            }

            return pendingResources.poll();
        }
    }

    protected H5CacheResourceVo removeResource(H5CacheResourceVo cacheResource){
        return removeResource(cacheResource.getUrl());
    }

    /**
     * Scans the whole queue comparing URLs with equals; if several entries share the URL, the last
     * one seen is removed and returned, and null means an empty queue or no match.
     */
    protected H5CacheResourceVo removeResource(String url){
        synchronized (pendingResources ) {

            if(pendingResources == null || pendingResources.size() == 0){
                return null;
            }

            H5CacheResourceVo target = null;

            Iterator<H5CacheResourceVo> iterator = pendingResources.iterator();

            while(iterator.hasNext()){
                H5CacheResourceVo resouceInfo = iterator.next();
                if(resouceInfo.getUrl().equals(url)){
                    target = resouceInfo;
                }
            }

            if(target != null){
                pendingResources.remove(target);
            }

            return target;
        }
    }

    public void startDownload(){
        if(stopped){
            stopped = false;
            Thread task = new Thread(downloadTask);
            task.start();
        }
    }

    public void stopDownload(){
        stopped = true;
    }

}
