/*
 * Detail screen for one wallpaper bean that arrives as the "detail_key" extra. onCreate shows the
 * small image, then looks up the favorite and download tables on a worker thread and merges what
 * it finds into the bean before refreshing the buttons. Clicks set the wallpaper from the local
 * file, share the shown image, start a download, or toggle the favorite. Set and share start a
 * download instead while the file is not yet downloaded. The screen registers with the
 * DownloadManager singleton in onCreate and unregisters in onDestroy. The callbacks match updates
 * by id, drive the progress bar and switch the screen to the downloaded file. The collected and
 * downloaded flags are written by the worker, the callbacks and the UI thread.
 */
package com.meldanix.nashco.musicedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.model.FavoriteDao;
import com.meldanix.nashco.musicedit.download.DownloadListener;
import com.meldanix.nashco.musicedit.download.DownloadManager;
import com.meldanix.nashco.musicedit.tools.AdLaunchHelper;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity.DataBean.DataListBean;
import com.meldanix.nashco.musicedit.widgets.ToastHelper;

import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyWallPaperDetail extends Activity implements View.OnClickListener, DownloadListener<DataListBean> {
    @BindView(R.id.main_wapplpaer_image)
    ImageView mShowWallpaperImage;
    @BindView(R.id.wallpaper_detail_back)
    ImageView mBackImage;
    @BindView(R.id.downprogressbar)
    ProgressBar mDownProgress;
    @BindView(R.id.wallpaper_detail_set_wallpaper)
    TextView mSetWallpaper;
    @BindView(R.id.wallpaper_collection)
    ImageView shouc;
    @BindView(R.id.wallpaper_detail_down_icon)
    TextView mDownLoad;
    @BindView(R.id.wallpaper_detail_share)
    TextView mShare;
    @BindView(R.id.shoucView)
    LinearLayout shoucView;

    /**
     * Favorite table access, used both by the startup lookup and by the favorite toggle.
     */
    private FavoriteDao collectionStore;
    private String className;
    private DownloadManager downloader;
    /**
     * Starts from the bean's own flag. The startup lookup may set it true, and the favorite button
     * flips it.
     */
    private boolean collected;
    /**
     * Decides whether set and share use the local file or start a download instead. It is set in
     * onCreate, by the startup lookup and in onSuccess.
     */
    private boolean downloaded = false;
    /**
     * The bean from the intent. Fields from the matching database rows are copied into it, and
     * download callbacks update its status and path.
     */
    private DataListBean wallpaper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is built fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_wallpaper_detail);
        // Binding must come before the setOnClickListener calls below, because the view fields are
        // null until MyWallPaperDetail_ViewBinding fills them.
        ButterKnife.bind(this);
        mBackImage.setOnClickListener(this);
        mSetWallpaper.setOnClickListener(this);
        shouc.setOnClickListener(this);
        mDownLoad.setOnClickListener(this);
        mShare.setOnClickListener(this);
        shoucView.setOnClickListener(this);
        Intent intent = getIntent();
        wallpaper = (DataListBean) intent.getSerializableExtra("detail_key");
        className = intent.getStringExtra("class_names");
        // Without the extra there is nothing to show. The return keeps the code below from
        // dereferencing the null bean, and downloader stays null, which onDestroy checks for.
        if (wallpaper == null) {
            finish();
            return;
        }
        collected = wallpaper.isCollection();
        collectionStore = DatabaseHolder.getInstance().getFavoriteDao();

        Glide.with(this).load(wallpaper.getImage_small())
                .placeholder(R.drawable.no_picture).error(R.drawable.no_picture)
                .into(mShowWallpaperImage);
        downloader = DownloadManager.getInstance();
        // From here on this screen receives callbacks for every download the manager runs, not
        // only this wallpaper's.
        downloader.addListener(this);
        // look up favorite and download state off the UI thread
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(() -> {
            // Favorites are matched by id alone. A match also copies the stored classNames and
            // category_id into the bean.
            List<DataListBean> appsFromDB = collectionStore.getAllFavorites();
            if (appsFromDB != null && appsFromDB.size() > 0) {
                for (DataListBean storeWallpaper : appsFromDB) {
                    int storeWallpaperId = storeWallpaper.getId();
                    if (wallpaper.getId() == storeWallpaperId) {
                        wallpaper.setCollection(true);
                        wallpaper.classNames = storeWallpaper.classNames;
                        wallpaper.category_id = storeWallpaper.category_id;
                        collected = true;
                        break;
                    }
                }
            }

            // Status and path are copied from the download row. Only status "3" marks the
            // wallpaper as downloaded and replaces the preview with the local file.
            DataListBean downwallpaper = DatabaseHolder.getInstance().getDownloadDao().queryById(wallpaper.getId());
            if (downwallpaper != null) {
                wallpaper.isDownLoaded = true;
                wallpaper.fileDownLoadStauts = downwallpaper.fileDownLoadStauts;
                wallpaper.filelocalsavepath = downwallpaper.filelocalsavepath;
                wallpaper.classNames = downwallpaper.classNames;
                wallpaper.category_id = downwallpaper.category_id;
                if ("3".equals(wallpaper.fileDownLoadStauts)) {
                    downloaded = true;
                    runOnUiThread(() -> {
                        // The path is checked again on the UI thread before the local file is
                        // loaded, unless the screen has been left meanwhile.
                        if (!isDestroyed() && !TextUtils.isEmpty(wallpaper.filelocalsavepath) && wallpaper.fileDownLoadStauts.equals("3")) {
                            Glide.with(MyWallPaperDetail.this).load(wallpaper.filelocalsavepath)
                                    .placeholder(R.drawable.no_picture).error(R.drawable.no_picture)
                                    .into(mShowWallpaperImage);
                        }
                    });
                }
            }
            // Button state depends on the flags just computed, and views may only be touched on
            // the UI thread.
            runOnUiThread(this::updateButtons);

        });
        // This check uses only the intent's own fields, so the buttons are right at once and do
        // not wait for the worker thread.
        if (wallpaper.isDownLoaded) {
            if ("3".equals(wallpaper.fileDownLoadStauts)) {
                downloaded = true;
            }
        }
        updateButtons();
        AdLaunchHelper.startAdLoad(MyWallPaperDetail.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            downloader.removeListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the helper's shared ready flag whenever this screen is no longer visible.
        AdLaunchHelper.adReady = false;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.wallpaper_detail_set_wallpaper:
                if (!downloaded) {//not download
                    // Set-wallpaper on a file that is not downloaded starts the download instead.
                    // The user taps again once onSuccess has set downloaded.
                    downloadWallpaper();
                    AdLaunchHelper.startAdLoad(MyWallPaperDetail.this);
                    return;
                } else {//downloaded
                    //set wallpaper
                    ExecutorService executorService = Executors.newCachedThreadPool();
                    // Decoding and the MediaStore insert run off the UI thread. Any failure is
                    // logged and toasted, and the file is closed and the bitmap recycled.
                    executorService.execute(() -> {
                        Bitmap decodedBitmap = null;
                        try (FileInputStream in = new FileInputStream(wallpaper.filelocalsavepath)) {
                            decodedBitmap = BitmapFactory.decodeStream(in);
                            // ACTION_ATTACH_DATA with a chooser lets the user pick which app
                            // applies the image.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra("mimeType", "image/*");
                            // insertImage adds a gallery copy and returns its content URI string.
                            String imageUri = MediaStore.Images.Media.insertImage(
                                    getContentResolver(), decodedBitmap, "wallpaper" + System.currentTimeMillis(), null);
                            Uri uri = Uri.parse(imageUri);
                            intent.setData(uri);
                            startActivity(Intent.createChooser(intent, "Select One Set"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // The worker thread cannot show a toast directly, so the failure
                            // message is posted to the UI thread.
                            runOnUiThread(() -> ToastHelper.getInstance().show(R.string.set_ringtone_fail));
                        } finally {
                            // The decoded bitmap is only needed for the gallery insert, so it is
                            // recycled on success and on failure alike.
                            if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
                                decodedBitmap.recycle();
                            }

                        }
                    });

                }
                AdLaunchHelper.startAdLoad(MyWallPaperDetail.this);
                return;
            case R.id.wallpaper_detail_share:
                if (!downloaded) {
                    downloadWallpaper();
                } else {
                    // Share sends the bitmap currently shown. When downloaded is true, that is the
                    // local file loaded by the startup lookup or by onSuccess.
                    Bitmap bitmap = ((BitmapDrawable) mShowWallpaperImage.getDrawable()).getBitmap();
                    shareBitmap(bitmap);
                }
                return;
            case R.id.wallpaper_detail_down_icon: {
                downloadWallpaper();
                AdLaunchHelper.startAdLoad(MyWallPaperDetail.this);
                return;
            }
            // Both the icon and its surrounding view toggle the favorite. shouc_t is shown while
            // collected and shouc_yes while not, matching updateButtons. After the block, control
            // falls to the ad load below.
            case R.id.wallpaper_collection:
            case R.id.shoucView: {
                if (collected) {
                    collectionStore.deleteFavorite(wallpaper.getId());
                    shouc.setImageResource(R.drawable.shouc_yes);
                    collected = false;
                } else {
                    collectionStore.saveFavorite(wallpaper, className);
                    shouc.setImageResource(R.drawable.shouc_t);
                    collected = true;
                }
            }
            AdLaunchHelper.startAdLoad(MyWallPaperDetail.this);
            return;
            case R.id.wallpaper_detail_back:
                finish();
                return;
            default:
        }

    }

    /**
     * The checks run in order: an existing downloaded file, a missing big-image URL, a download
     * already queued for that URL, then network access. Each ends with a toast. Only when all pass
     * is a fresh bean queued with the fields the manager needs. For id 42 the save path is the
     * wallpaper dir plus "/42.jpg", with any spaces removed.
     */
    private void downloadWallpaper() {
        if (isDownloadedFile(wallpaper.filelocalsavepath)) {
            ToastHelper.getInstance().show(R.string.file_downloaded);
            return;
        }
        String imageUrl = wallpaper.getImage_big();
        if (TextUtils.isEmpty(imageUrl)) {
            ToastHelper.getInstance().show(R.string.file_url_not_find);
            return;
        }
        if (downloader.isDownloading(imageUrl)) {
            ToastHelper.getInstance().show(R.string.file_downloaded_already_add_queue);
            return;
        }
        if (MediaFileHelper.isNetworkConnected()) {
            DataListBean downloadWallpaper = new DataListBean();
            downloadWallpaper.setId(wallpaper.getId());
            downloadWallpaper.filesize = wallpaper.filesize;
            downloadWallpaper.category_id = wallpaper.category_id;
            downloadWallpaper.setImage_big(wallpaper.getImage_big());
            downloadWallpaper.setImage_small(wallpaper.getImage_small());
            downloadWallpaper.filelocalsavepath = (MediaFileHelper.getWallpaperDir() + "/" + wallpaper.getId() + ".jpg").replace(" ", "");
            downloader.download(downloadWallpaper, className);
            return;
        }
        ToastHelper.getInstance().show(R.string.error_message_no_network);

    }

    private boolean isDownloadedFile(String filePath) {
        // Without a saved path, the wallpaper counts as not downloaded and the manager is not
        // asked.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return downloader.isDownloaded(wallpaper.fileDownLoadStauts, filePath);
    }

    private void shareBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                        bitmap, "image" + System.currentTimeMillis(), null));//save picture
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Choose an app to Share"));
            } else {
                ToastHelper.getInstance().show("Share Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().show("Share Fail");
        }
    }

    private void updateButtons() {
        if (collected) {
            shouc.setImageResource(R.drawable.shouc_t);
        } else {
            shouc.setImageResource(R.drawable.shouc_yes);
        }
        if (downloaded) {
            // Once the file is downloaded, the download button is hidden rather than disabled.
            mDownLoad.setVisibility(View.GONE);
        } else {
            mDownLoad.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart(DataListBean wallpaperUpdate) {
        // Callbacks arrive for all downloads, so each one acts only when the id matches this
        // screen's wallpaper.
        if (wallpaper.getId() == wallpaperUpdate.getId()) {
            runOnUiThread(() -> {
                mDownProgress.setVisibility(View.VISIBLE);
                this.wallpaper.fileDownLoadStauts = wallpaperUpdate.fileDownLoadStauts;
            });

        }
    }

    @Override
    public void onProgress(DataListBean wallpaperUpdate) {
        if (wallpaper.getId() == wallpaperUpdate.getId()) {
            runOnUiThread(() -> {
                mDownProgress.setVisibility(View.VISIBLE);
                // Progress is scaled to 0 to 1000. For example, 250000 of 1000000 bytes gives 250.
                // A result of 0 is shown as 1, so the bar shows activity at the start, and
                // anything above 1000 is capped. With a filesize of 0, the float division gives
                // NaN or Infinity, which casts to 0 or Integer.MAX_VALUE and is shown as 1 or
                // 1000.
                int progress = (int) ((float) wallpaperUpdate.fileLoadSize / wallpaperUpdate.filesize * 1000.0);
                mDownProgress.setProgress(progress == 0 ? 1 : progress > 1000 ? 1000 : progress);
                this.wallpaper.fileDownLoadStauts = wallpaperUpdate.fileDownLoadStauts;
            });

        }
    }

    @Override
    public void onFailure(DataListBean wallpaperUpdate) {
        if (wallpaper.getId() == wallpaperUpdate.getId()) {
            runOnUiThread(() -> {
                mDownProgress.setVisibility(View.GONE);
                ToastHelper.getInstance().show("DownLoad Stop");
                // On failure, downloaded is left false, so the next set or share tap tries the
                // download again.
                this.wallpaper.fileDownLoadStauts = wallpaperUpdate.fileDownLoadStauts;
            });
        }
    }

    @Override
    public void onSuccess(DataListBean wallpaperUpdate) {
        if (wallpaper.getId() == wallpaperUpdate.getId()) {
            // Set on the callback thread before the UI post, so a tap right after completion
            // already takes the downloaded path. The manager's save path is taken first so that
            // set and share read the new file.
            wallpaper.filelocalsavepath = wallpaperUpdate.filelocalsavepath;
            downloaded = true;
            runOnUiThread(() -> {
                mDownProgress.setVisibility(View.GONE);
                ToastHelper.getInstance().show("Download Complete");
                mDownLoad.setVisibility(View.GONE);
                // Share sends the image shown, so the downloaded file is shown now; the preview
                // stays until it is loaded.
                if (!isDestroyed()) {
                    // The current preview is used as the placeholder, so the screen does not flash
                    // the no-picture image while the file loads.
                    Glide.with(MyWallPaperDetail.this).load(wallpaper.filelocalsavepath)
                            .placeholder(mShowWallpaperImage.getDrawable()).error(R.drawable.no_picture)
                            .into(mShowWallpaperImage);
                }
            });

        }
    }
}
