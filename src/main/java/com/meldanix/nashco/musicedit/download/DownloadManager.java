/*
 * Keeps one shared registry of download tasks and listeners, and runs each task on a fixed pool of
 * eight worker threads. download marks an item as waiting ("0"), wraps it in a DownloadTask,
 * records it in the task list and hands it to the pool. The task then reports back through the
 * package-private notify methods and finally calls removeTask. One lock object guards both lists,
 * so listener callbacks run on the worker thread while that lock is held. Status "1" means
 * downloading and "3" means done; isDownloaded also requires a non-empty file on disk.
 */
package com.meldanix.nashco.musicedit.download;

import android.text.TextUtils;

import com.meldanix.nashco.musicedit.tools.WallpaperEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager<T> {
    /**
     * Raw-typed singleton that getInstance creates lazily.
     */
    private static DownloadManager     instance;
    /**
     * At most eight downloads run at once, and extra tasks wait in the pool's unbounded queue.
     * Thread names carry a counting suffix, for example "DownLoadBackTask&0" for the first one.
     */
    private              ThreadPoolExecutor   executor  = (ThreadPoolExecutor) Executors.newFixedThreadPool(8,
            new ThreadFactory() {
                private final AtomicInteger threadCount = new AtomicInteger(0);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "DownLoadBackTask&" + threadCount.getAndIncrement());
                }
            });
    private List<DownloadListener<T>> listeners;
    private List<DownloadTask>        tasks;
    /**
     * Guards both listeners and tasks, and every read or change of either list takes it.
     */
    private final       Object lock     = new Object();


    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        listeners = new ArrayList<>();
        tasks = new ArrayList<>();
    }

    /**
     * Returns 0 when the path is missing or names a directory.
     */
    private long getFileSize(String savepath){
        long size = 0;
        File file = new File(savepath);
        if(file.isFile()){
            size = file.length();
        }
        return size;
    }


    /**
     * Both conditions are needed: status "3" with a deleted file gives false, and so does a file
     * on disk with any other status.
     */
    public boolean isDownloaded(String downloadStatus, String savePath ) {
        long loadSize = getFileSize(savePath);
        return "3".equals(downloadStatus) && loadSize > 0 ;
    }


    /**
     * Matches tasks by their image_big URL and counts only those in status "1", so a task still
     * waiting in the queue with "0" returns false. An empty URL always returns false.
     */
    public boolean isDownloading(String image) {
        synchronized (lock) {
            if (TextUtils.isEmpty(image)) {
                return false;
            }
            for (DownloadTask task : tasks) {
                if (task == null || task.getItem() == null) {
                    continue;
                }
                String targetUrl = task.getItem().getImage_big();
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.equals(image) ) {
                    if ("1".equals(task.getItem().fileDownLoadStauts)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Null and already-registered listeners are ignored, with the duplicate check done through
     * equals.
     */
    public void addListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }


    public void removeListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * The item is cast unchecked to T. A listener that blocks here also holds up other workers'
     * notifications and isDownloading, because the lock is held.
     */
    void notifyFailure(WallpaperEntity.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownloadListener<T> listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onFailure((T) file);
            }
        }
    }

    void notifyProgress(WallpaperEntity.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownloadListener<T> listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onProgress((T) file);
            }
        }
    }

    void notifyStart(WallpaperEntity.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownloadListener<T> listener : listeners) {
                if (listener == null) {
                    continue;
                }

                listener.onStart((T) file);
            }
        }
    }

    void notifySuccess(WallpaperEntity.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownloadListener<T> listener : listeners) {
                if (listener == null) {
                    continue;
                }

                listener.onSuccess((T) file);
            }
        }
    }

    /**
     * A null item or an empty image_big is dropped silently, with no callback.
     */
    public void download(final WallpaperEntity.DataBean.DataListBean file, final String className) {
        synchronized (lock) {
            if (file == null) {
                return;
            }

            if (TextUtils.isEmpty(file.getImage_big())) {
                return;
            }

            //将状态置为等待
            file.fileDownLoadStauts = "0";

            DownloadTask task = new DownloadTask(file, className);
            tasks.add(task);
            executor.execute(task);
        }
    }

    /**
     * Removes the first task whose item's save path equals savePath. The break right after remove
     * is required, because continuing the for-each loop over a changed list would throw. Items
     * with an empty path never match.
     */
    void removeTask(String savePath){
        synchronized (lock) {
            for (DownloadTask task : tasks) {
                WallpaperEntity.DataBean.DataListBean item = task.getItem();
                if(item == null){
                    continue;
                }
                if(TextUtils.isEmpty(item.filelocalsavepath)){
                    continue;
                }
                if(!item.filelocalsavepath.equals(savePath)){
                    continue;
                }
                tasks.remove(task);
                break;
            }
        }
    }
}
