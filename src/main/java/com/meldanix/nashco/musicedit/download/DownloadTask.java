/*
 * Downloads one item's image_big URL to a local file, resuming from bytes saved in an earlier run.
 * It reads the stored record through the DAO to decide whether to skip, resume or start fresh. It
 * then requests the URL, with a Range header when resuming, writes the body through a
 * RandomAccessFile, and reports start, progress, success or failure through DownloadManager. The
 * item object is shared with the manager and the listeners and is updated in place. Its record is
 * written to the DAO before the body is read and again at the end. Status "1" means downloading,
 * "2" failed and "3" done.
 */
package com.meldanix.nashco.musicedit.download;

import android.text.TextUtils;

import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.model.DownloadDao;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    /**
     * Shared with DownloadManager and the listeners, which read the status and size fields that
     * run sets.
     */
    private WallpaperEntity.DataBean.DataListBean item;
    private DownloadDao          dao;
    private String className;

    public DownloadTask(WallpaperEntity.DataBean.DataListBean file, String className) {
        super();
        this.item = file;
        dao = DatabaseHolder.getInstance().getDownloadDao();
        this.className = className;
    }

    private long fileLength(String path){
        File file = new File(path);
        if(file.isFile()){
            return file.length();
        }
        return 0;
    }

    public WallpaperEntity.DataBean.DataListBean getItem() {
        return item;
    }

    /**
     * Starts true, and each failure path clears it. The finally block uses it to choose between
     * "3" and "2".
     */
    boolean success = true;

    @Override
    public void run() {


        if (item == null) {
            return;
        }

        // Looked up by the item's id; null means the item has never been stored.
        WallpaperEntity.DataBean.DataListBean record = dao.queryById(item.getId());

        String localPath = "";
        long fileloadSizeFinal = 0;

        // Resuming needs a stored record with a positive total size; otherwise the download starts
        // from zero.
        if (record != null && record.filesize > 0) {
            long length = fileLength(record.filelocalsavepath);
            long filesize = record.filesize;
            long fileloadSize = record.fileLoadSize;

            // Already complete, so the stored sizes and path are copied into the item. This return
            // comes before the try block, so no notify call, DAO write or removeTask runs.
            if (record.fileDownLoadStauts.equals("3")
                    && length > 0 ) {
                item.fileLoadSize = fileloadSize;
                item.filesize = filesize;
                item.filelocalsavepath = record.filelocalsavepath;
                success = false;
                return;
            }

            // The stored progress counts for nothing once the file is gone from disk.
            if(length<=0){
                item.fileLoadSize = 0;
                fileloadSize = 0;
            }

            // Progress beyond the stored total cannot be trusted, so the file is deleted and the
            // download restarts at 0.
            if(fileloadSize > filesize){
                deleteFile(record.filelocalsavepath);
                fileloadSize = 0;
            }

            // Resumes after the bytes both stored and on disk.
            fileloadSizeFinal = Math.min(fileloadSize, length);
            localPath = record.filelocalsavepath;
        }else{
            // No usable record exists, so a leftover file at the item's path is deleted to begin
            // clean.
            if(!TextUtils.isEmpty(item.filelocalsavepath)){
                File temp = new File(item.filelocalsavepath);
                if(temp.exists()){
                    temp.delete();
                }
            }
        }

        // Set before notifyStart so that listeners and isDownloading see the task as active.
        item.fileDownLoadStauts = "1";
        DownloadManager.getInstance().notifyStart(item);

        // A new download goes to the wallpaper directory as <id>.jpg with every space removed from
        // the whole path. For example, directory "/w" and id "12 3" give "/w/123.jpg".
        String path = TextUtils.isEmpty(localPath) ? (MediaFileHelper.getWallpaperDir()+ "/" +item.getId()+".jpg").replace(" ","") : localPath;
        File saveFile = new File(path);
        // A createNewFile failure is only printed; opening the RandomAccessFile below in a
        // read-write mode creates the file anyway.
        if(!saveFile.exists()){
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Counts only the bytes received in this run, kept separate from fileloadSizeFinal, which
        // holds the bytes from earlier runs.
        long fileLoadSize = 0;
        InputStream inStream = null;
        RandomAccessFile raf = null;
        HttpURLConnection urlConnection = null;
        try {
            //创建一个可以定位读写文件数据的类
            raf = new RandomAccessFile(saveFile,"rwd");

            long transferSize = 0;
            // Writes start at the stored progress, the Range start sent below; bytes on disk
            // past it are dropped.
            raf.setLength(fileloadSizeFinal);
            raf.seek(fileloadSizeFinal);

            URL url = new URL(item.getImage_big());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(3000);
            urlConnection.setRequestMethod("GET");
            if (fileloadSizeFinal > 0) {
                // 已经下载部分数据，则告诉服务器跳过已下载的部分
                urlConnection.setRequestProperty("Range", "bytes=" + fileloadSizeFinal + "-");
            }
            int responseCode = urlConnection.getResponseCode();

            // 416 means the requested Range start lies outside the file; the task ends as failed
            // with status "2".
            if (416 == responseCode) {
                File file = new File(item.filelocalsavepath);
                if (file.exists()) {//416,则删除本地文件
                    file.delete();
                }
                success = false;
            }else if((HttpURLConnection.HTTP_OK == responseCode) || (HttpURLConnection.HTTP_PARTIAL == responseCode)) {
                // The body is opened only here: getInputStream throws for a 4xx answer.
                inStream = urlConnection.getInputStream();

                // A 200 to a Range request is the whole file, so the file starts over.
                if (HttpURLConnection.HTTP_OK == responseCode && fileloadSizeFinal > 0) {
                    fileloadSizeFinal = 0;
                    raf.setLength(0);
                }

                //read content length，respones缓冲区得文件大小
                int transferableSize = urlConnection.getContentLength();
                if (-1 == item.filesize) {
                    item.filesize = transferableSize;
                }
                // Total size is the bytes in this response plus the bytes already stored, e.g. a
                // 206 body of 6000 after 4000 stored gives 10000. Without a length it stays -1
                // (unknown) until the body ends.
                transferSize = transferableSize < 0 ? -1 : transferableSize + fileloadSizeFinal;
            }else {
                // Any other code, such as 404 or 500, fails the task without reading a body.
                success = false;
            }


            // The record is saved with status "1", the starting progress and the expected total
            // before any byte is read, so an interrupted run can resume from it.
            if(success) {
                item.fileDownLoadStauts = "1";
                item.fileLoadSize = fileloadSizeFinal;
                item.filesize = transferSize;

                long insertOrUpdate = dao.insertOrUpdate(item, className);
                // A negative result from the DAO counts as failure, and the body is not read.
                if (insertOrUpdate < 0) {
                    // 插入数据失败，出现异常
                    success = false;
                } else {
                    byte[] buff = new byte[10240];// 10K的缓冲区
                    int len;
                    while ((len = inStream.read(buff)) != -1) {
                        fileLoadSize += len;
                        raf.write(buff, 0, len);

                        // Progress is the earlier bytes plus this run's bytes, for example 4000 +
                        // 2500 = 6500.
                        item.fileLoadSize = fileLoadSize + fileloadSizeFinal;
                        // Reading stops once progress passes a known expected total.
                        if(item.filesize < 0 || item.fileLoadSize<=item.filesize) {
                            DownloadManager.getInstance().notifyProgress(item);
                        }else{
                            break;
                        }
                    }
                    // When the total was unknown, the bytes actually received become the total.
                    if (item.filesize < 0) {
                        item.filesize = item.fileLoadSize;
                    }
                }
            }
        } catch (Exception e) {
            // Covers timeouts, I/O errors and a malformed URL; the status becomes "2" in the
            // finally block.
            success = false;//执行catch,表示下载文件失败
            e.printStackTrace();
        } finally {
            // This always runs: it closes the file and the connection, persists the final status
            // and drops the task from the manager.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // On success, listeners hear of it and the file at the item's path is copied to the
            // gallery.
            if (success) {
                //下载成功，则将任务状态置为下载完成
                item.fileDownLoadStauts = "3";
                DownloadManager.getInstance().notifySuccess(item);
                MediaFileHelper.saveImageToGallery(item.filelocalsavepath,item.getName());
            } else {
                //出错了，则将任务状态置为出错，并通知
                item.fileDownLoadStauts = "2";
                DownloadManager.getInstance().notifyFailure(item);
            }
            // Persists the final status, "3" or "2", along with the sizes, whatever the outcome.
            dao.insertOrUpdate(item, className);
            // Drops the task entry so isDownloading no longer matches it.
            DownloadManager.getInstance().removeTask(item.filelocalsavepath);
        }
    }

    /**
     * Deletion errors are only printed, so the caller carries on either way.
     */
    private void deleteFile(String path){
        try{
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
