/*
 * Plays one audio file, lets the user pick a start and end second on a two-thumb slider, trims
 * that range into a new file in the music directory, and can set the source file as a ringtone of
 * a chosen kind. onCreate binds the views, then initFromIntent reads the path and metadata,
 * prepares a looping MediaPlayer asynchronously and wires both seek bars. The prepared listener
 * starts playback, sizes the bars to the track and starts a polling loop on the executor. The trim
 * job also runs on the executor and reports through ConvertCallback, whose methods post to the
 * main-thread handler. progressRunning is shared by the click handlers, the polling loop and
 * onDestroy.
 */
package com.meldanix.nashco.musicedit.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.localmusic.SongInfo;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.ringtone.RingtoneTarget;
import com.meldanix.nashco.musicedit.ringtone.RingtoneSetter;
import com.meldanix.nashco.musicedit.tools.AdLaunchHelper;
import com.meldanix.nashco.musicedit.tools.AudioTrimmer;
import com.meldanix.nashco.musicedit.tools.ConvertCallback;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;
import com.meldanix.nashco.musicedit.widgets.DoubleSlideSeekBar;
import com.meldanix.nashco.musicedit.widgets.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicEditActivity extends Activity
        implements View.OnClickListener, ConvertCallback, RingtoneTarget {

    /**
     * Each annotated view is assigned by ButterKnife.bind in onCreate and is null before that
     * call.
     */
    @BindView(R.id.play_seekbar)
    SeekBar mPlaySeekbar;
    @BindView(R.id.begin_time)
    TextView mBeginTime;
    @BindView(R.id.all_time)
    TextView mAllTime;
    @BindView(R.id.play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.roll_text)
    TextView mRollTextView;
    @BindView(R.id.double_seekbar)
    DoubleSlideSeekBar mDoubleSlideSeekBar;
    @BindView(R.id.index_text)
    TextView mIndexText;
    @BindView(R.id.begin)
    TextView mBegin;
    @BindView(R.id.set)
    TextView mSet;
    @BindView(R.id.move_text)
    TextView mMoveText;
    @BindView(R.id.play_image)
    ProgressBar mPlayImage;
    @BindView(R.id.stop_image)
    ImageView mStopImage;
    @BindView(R.id.play_right_view)
    ImageView mPlayRightView;
    @BindView(R.id.stop_right_view)
    ImageView mStopRightView;
    @BindView(R.id.autio_view)
    LinearLayout mAutioView;
    @BindView(R.id.set_view)
    LinearLayout mSetView;

    /**
     * Path of the source audio from the intent; it is used for playback, as the trim input and as
     * the file handed to the ringtone setter.
     */
    private String musicPath;
    private MediaPlayer mediaPlayer;
    /**
     * Track length in milliseconds, set once the player is prepared; until then it stays 0, so the
     * total label reads 00:00.
     */
    private int duration = 0;
    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Assigned on an executor thread when a trim starts and read in onComplete to record the
     * output path.
     */
    private File cutFile;
    private ProgressDialog progressDialog;
    private AudioTrimmer cutter;
    /**
     * The -1 values of beginValue, endValue and selectedLength mean no range has been chosen yet;
     * the trim click refuses to start while any of them is still -1. Once the slider reports a
     * range they hold whole seconds.
     */
    private float beginValue = -1;
    private float endValue = -1;
    private String titleName;
    private float selectedLength = -1;
    @BindView(R.id.phoen_musci)
    TextView mPhoenMusci;
    @BindView(R.id.notei_music)
    TextView mNoteiMusic;
    @BindView(R.id.naozhong)
    TextView mNaozhong;
    @BindView(R.id.all_music)
    TextView mAllMusic;
    @BindView(R.id.begin_video_view)
    TextView mBeginVideoView;
    /**
     * Runs when prepareAsync finishes and is what starts playback for each newly loaded song.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            mediaPlayer.start();
            duration = player.getDuration();
            // The play bar works in milliseconds, so the polling loop can pass getCurrentPosition
            // straight to setProgress.
            mPlaySeekbar.setMax(duration);
            mBeginTime.setText(formatTime(player.getCurrentPosition() / 1000));
            mAllTime.setText(formatTime(duration / 1000));
            // The flag must be set before the loop starts, or the new task would see false after
            // its first sleep and exit.
            progressRunning = true;
            startProgressThread();
            // The range slider works in whole seconds: for example, a 185400 ms track gives 185,
            // so a selection cannot reach the final 0.4 s.
            int totalSeconds = duration / 1000;
            mDoubleSlideSeekBar.setBigValue(totalSeconds);
            mDoubleSlideSeekBar.setBigRange(totalSeconds);
        }
    };

    private RingtoneSetter ringtoneSetter;
    /**
     * While true, a started polling task keeps running; pausing playback, starting a trim and
     * onDestroy set it to false.
     */
    private boolean progressRunning = true;
    /**
     * Cached thread pool, created on each initFromIntent call, that runs the polling loops and the
     * trim job.
     */
    private ExecutorService executor;
    private String artistName;
    /**
     * Read with a default of 1; only 0 opens on the trim panel, and every other value opens on the
     * settings panel.
     */
    private int editType;

    /**
     * Called from onCreate and again from onNewIntent, so it reuses an existing player and reloads
     * it with the new path.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        musicPath = intent.getStringExtra("music_path");
        titleName = intent.getStringExtra("titlename");
        artistName = intent.getStringExtra("musicartist");
        editType = intent.getIntExtra("edit_type", 1);

        // With no path the activity finishes and returns before touching the player, so none of
        // the setup below runs.
        if (TextUtils.isEmpty(musicPath)) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(titleName)) {
            mRollTextView.setText(titleName);
        } else {
            mRollTextView.setText("Edit Music");
        }

        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        executor = Executors.newCachedThreadPool();

        try {
            // A player that already holds a song (a new intent) goes back to idle first, as
            // setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.setLooping(true);

            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(preparedListener);

        } catch (Exception e) {
            // If setDataSource throws, prepareAsync is never reached, the prepared listener never
            // fires, and duration stays 0.
            e.printStackTrace();
        }

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both time labels are refreshed on every progress change, whether it came from a
                // drag or from setProgress.
                updateTimeLabels();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the drag ends, not on each intermediate position.
                seekPlayerTo(seekBar);
            }
        });

        mDoubleSlideSeekBar.setOnRangeListener((beginVal, endVal) -> {
            // For example, a selection from 30 to 75 gives a length of 45, shown as the
            // selected-time text followed by "00:45"; the int cast drops any fraction.
            selectedLength = endVal - beginVal;
            beginValue = beginVal;
            endValue = endVal;

            String s = this.getString(R.string.selected_time);
            s = s + formatTime((int) this.selectedLength);
            this.mIndexText.setText(s);
        });
    }

    /**
     * Takes the left label from the player's live position and the right one from the stored
     * duration, both converted from ms to whole seconds.
     */
    private void updateTimeLabels() {
        int rightTimeSec = duration / 1000;
        int position = mediaPlayer.getCurrentPosition();
        int leftTimeSec = position / 1000;
        mBeginTime.setText(formatTime(leftTimeSec));
        mAllTime.setText(formatTime(rightTimeSec));
    }

    // Polls the player position while playback runs and mirrors it on the seek bar and time label.
    private void startProgressThread() {
        executor.execute(() -> {
            while (progressRunning) {
                try {
                    // Each cycle sleeps 600 ms first, and the flag is checked again after the
                    // sleep so that a pause during the wait ends the loop without another update.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!progressRunning) {
                    break;
                }

                try {
                    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                        mPlaySeekbar.setProgress(mediaPlayer.getCurrentPosition());
                        // Label updates are posted to the main thread's handler because this loop
                        // runs on an executor thread. onDestroy drops those still pending.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBeginTime.setText(formatTime(mediaPlayer.getCurrentPosition() / 1000));
                            }
                        });
                    }
                } catch (IllegalStateException e) {
                    // The player was released by onDestroy after the flag check.
                    break;
                }
            }
        });
    }

    /**
     * Shares the title text shown in the header through the system chooser as plain text.
     */
    public void shareText() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, mRollTextView.getText().toString());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.play_btn:
                // Pausing clears the flag so the current polling loop ends; resuming sets it again
                // and starts a new loop, since the old one has exited or is about to.
                if (mediaPlayer.isPlaying()) {
                    progressRunning = false;
                    mediaPlayer.pause();
                    mPlayBtn.setImageResource(R.drawable.play_btn);
                } else {
                    mediaPlayer.start();
                    mPlayBtn.setImageResource(R.drawable.stop_btn);
                    progressRunning = true;
                    startProgressThread();
                    AdLaunchHelper.startAdLoad(this);
                }
                // The control icons follow the player's state as read after the toggle, not the
                // branch that was taken.
                setPlayControls(mediaPlayer.isPlaying());
                break;
            case R.id.begin_video_view:
                // Without a chosen range, the slider and its hint are made visible and a toast
                // asks for a selection; nothing is trimmed.
                if (-1 == selectedLength || -1 == beginValue || -1 == endValue) {
                    mDoubleSlideSeekBar.setVisibility(View.VISIBLE);
                    mMoveText.setVisibility(View.VISIBLE);
                    ToastHelper.getInstance().show(R.string.slect_music_hint);
                    return;
                }

                // The dialog is built once and reused on later trims; it cannot be cancelled, so
                // it stays up until onError or onComplete dismisses it.
                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.clipping_hint));
                    progressDialog.setMax(100);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();

                // Playback is paused and polling stopped before trimming starts.
                if (mediaPlayer.isPlaying()) {
                    progressRunning = false;
                    mediaPlayer.pause();
                    mPlayBtn.setImageResource(R.drawable.play_btn);
                    setPlayControls(false);
                }
                executor.execute(() -> {
                    File temp = new File(musicPath);
                    String name = temp.getName();
                    // The output keeps the source name up to its last dot, if any, and adds "_cut"
                    // plus the wav extension. For example, "song.mp3" becomes "song_cut" followed
                    // by wavExtension, placed in the music directory.
                    int dot = name.lastIndexOf('.');
                    name = (dot < 0 ? name : name.substring(0, dot)) + "_cut" + MediaFileHelper.wavExtension;
                    String dstFile = MediaFileHelper.getMusicDir() + File.separator + name;
                    cutFile = new File(dstFile);
                    try {
                        cutFile.createNewFile();
                    } catch (IOException e) {
                        // A failure to create the file is only printed; the trim is still
                        // attempted on the same path.
                        e.printStackTrace();
                    }
                    // The range is passed in seconds exactly as reported by the slider, and this
                    // activity receives the progress, completion and error callbacks.
                    cutter.trimAudio(musicPath, cutFile.getAbsolutePath(), beginValue, endValue, this);
                });

                break;
            case R.id.set:
                switchEditTab(true);
                break;
            case R.id.begin:
                switchEditTab(false);
                break;
            case R.id.phoen_musci:
                // The four ringtone buttons differ only in the kind of ringtone passed to
                // checkAndSave.
                checkAndSave(WHAT_RINGTONE_DEFAULT);
                break;
            case R.id.notei_music:
                checkAndSave(WHAT_RINGTONE_NOTIFICATION);
                break;
            case R.id.naozhong:
                checkAndSave(WHAT_RINGTONE_ALARM);
                break;
            case R.id.all_music:
                checkAndSave(WHAT_RINGTONE_ALL);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.share_btn:
                shareText();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above the status bar is switched to its light style with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.music_edit_layout);
        ButterKnife.bind(this);
        mPlayBtn.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        // The views must already be bound here, because initFromIntent writes to the title, play
        // bar and slider.
        initFromIntent();
        cutter = new AudioTrimmer();
        mBegin.setOnClickListener(this);
        mSet.setOnClickListener(this);
        mPhoenMusci.setOnClickListener(this);
        mNoteiMusic.setOnClickListener(this);
        mNaozhong.setOnClickListener(this);
        mAllMusic.setOnClickListener(this);
        ringtoneSetter = new RingtoneSetter();
        mBeginVideoView.setOnClickListener(this);
        // The controls start in the playing state even though playback begins only once
        // preparation finishes.
        setPlayControls(true);
        if (editType == 0) {
            switchEditTab(false);
        } else {
            switchEditTab(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag stops the polling loop before the player is released, and pending
        // label updates are dropped.
        super.onDestroy();
        // Clearing the flag stops the polling loop before the player is released, and pending
        // label updates are dropped.
        progressRunning = false;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFromIntent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets a static flag on AdLaunchHelper every time the activity leaves the screen.
        AdLaunchHelper.adReady = false;
    }

    // Formats a number of seconds as mm:ss.
    private String formatTime(int time) {
        if (time >= 60) {
            int min = time / 60;
            int sec = time % 60;
            if (min < 10) {
                if (sec < 10) {
                    return "0" + min + ":" + "0" + sec;
                } else {
                    return "0" + min + ":" + sec;
                }

            } else {
                if (sec < 10) {
                    return min + ":" + "0" + sec;
                } else {
                    return min + ":" + sec;
                }

            }

        } else if (time < 60) {
            if (time >= 0 && time < 10) {
                return "00:" + "0" + time;
            } else {
                return "00:" + time;
            }

        }
        return null;
    }

    /**
     * Playing shows the progress indicator and the right-hand play view; stopped shows the stop
     * images. The right-hand views use INVISIBLE so they keep their layout space, while the
     * left-hand pair uses GONE.
     */
    private void setPlayControls(boolean isPlay) {
        if (isPlay) {
            mPlayImage.setVisibility(View.VISIBLE);
            mStopImage.setVisibility(View.GONE);
            mPlayRightView.setVisibility(View.VISIBLE);
            mStopRightView.setVisibility(View.INVISIBLE);
        } else {
            mPlayImage.setVisibility(View.GONE);
            mStopImage.setVisibility(View.VISIBLE);
            mPlayRightView.setVisibility(View.INVISIBLE);
            mStopRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On API 23 and above, changing ringtones needs the write-settings grant; without it this
     * opens that settings screen for this package and saves nothing, so the user has to tap again
     * after granting. Older versions save directly.
     */
    public void checkAndSave(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canwrite = Settings.System.canWrite(this);
            if (!canwrite) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                saveMusic(type);
            }
        } else {
            saveMusic(type);
        }
    }

    /**
     * The bar's progress is in milliseconds, so it is passed to seekTo unchanged; the label then
     * shows the position the player reports after the seek.
     */
    private void seekPlayerTo(SeekBar seekBar) {
        mediaPlayer.seekTo(seekBar.getProgress());
        mBeginTime.setText(formatTime(mediaPlayer.getCurrentPosition() / 1000));
    }

    /**
     * true shows the settings panel and marks its tab selected; false shows the trim panel and its
     * tab, so exactly one panel and one tab are active.
     */
    private void switchEditTab(boolean showSettings) {
        if (showSettings) {
            mAutioView.setVisibility(View.GONE);
            mSetView.setVisibility(View.VISIBLE);
            mBegin.setSelected(false);
            mSet.setSelected(true);
        } else {
            mAutioView.setVisibility(View.VISIBLE);
            mSetView.setVisibility(View.GONE);
            mBegin.setSelected(true);
            mSet.setSelected(false);
        }
    }

    /**
     * Sets the source file at musicPath as a ringtone, not the trimmed output, and shows a success
     * or failure toast based on the returned boolean.
     */
    private void saveMusic(int type) {
        if (null == ringtoneSetter) {
            ringtoneSetter = new RingtoneSetter();
        }
        boolean result = ringtoneSetter.setAsRingtone(musicPath, type);
        if (result) {
            ToastHelper.getInstance().show(R.string.set_ringtone_success);
        } else {
            ToastHelper.getInstance().show(R.string.set_ringtone_fail);
        }
    }

    /**
     * The trim runs on an executor thread, so all three callbacks post their UI work to the
     * main-thread handler.
     */
    @Override
    public void onError() {
        if (null == handler) {
            return;
        }

        handler.post(() -> {
            ToastHelper.getInstance().show(R.string.set_ringtone_fail);
            // On failure the dialog is dismissed and the whole activity finishes.
            progressDialog.dismiss();
            finish();
        });
    }

    @Override
    public void onProgress(int progress) {
        if (null == handler) {
            return;
        }

        // The dialog's maximum is 100, so progress is shown as a percentage.
        handler.post(() -> progressDialog.setProgress(progress));
    }

    @Override
    public void onComplete() {
        if (null == handler) {
            return;
        }

        // Records the trimmed file in the music database with the selection length formatted as
        // mm:ss, dismisses the dialog, sends the editPageTag broadcast and then closes the
        // activity.
        handler.post(() -> {
            SongInfo songInfo = new SongInfo();
            songInfo.title = titleName;
            songInfo.duration = formatTime((int) selectedLength);
            songInfo.path = cutFile.getAbsolutePath();
            songInfo.artist = artistName;
            DatabaseHolder.getInstance().getMusicDao().saveMusic(songInfo);

            ToastHelper.getInstance().show(R.string.set_ringtone_success);
            progressDialog.dismiss();
            sendBroadcast(new Intent(MediaFileHelper.editPageTag));
            finish();
        });
    }
}
