package com.meldanix.nashco.musicedit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldanix.nashco.musicedit.AppHost;
import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.localmusic.MediaStoreStandIn;
import com.meldanix.nashco.musicedit.localmusic.SongInfo;
import com.meldanix.nashco.musicedit.localmusic.WaveFile;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.tools.AudioConverter;
import com.meldanix.nashco.musicedit.tools.AudioTrimmer;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;
import com.meldanix.nashco.musicedit.widgets.DoubleSlideSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/** The editor plays, trims a chosen range to a WAV and sets ringtones; the converter and trimmer rules. */
@RunWith(RobolectricTestRunner.class)
public class MusicEditActivityTest {
    /**
     * Sample rate shared by the faked tracks and the expected sizes: one second of 16-bit mono is
     * 8000 * 2 = 16000 bytes.
     */
    private static final int RATE = 8000;
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private File song;

    @Before
    public void setUp() throws Exception {
        // Not under the test's own folder, whose name holds "MusicEdit", the app's folder name.
        song = folder.newFile("song.mp3");
        // The row's id 1 is the id the ringtone test appends to the audio content URI, and 100000
        // matches the 100 s the player and extractor report.
        MediaStoreStandIn.install(new Object[]{1, song.getPath(), "Song", "Singer", "3", 100000});
        // The player reports 100000 ms for this path with no preparation delay, so the editor's
        // total reads 01:40.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(100000, 0));
        // 100 s of mono 16-bit PCM; the decoder hands it back unchanged.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", RATE, 1);
        format.setLong(MediaFormat.KEY_DURATION, 100_000_000L);
        // 100 * 8000 * 2 = 1,600,000 zero bytes, matching the 100 s duration set above.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), format, new byte[100 * RATE * 2]);
        // Buffers of 8192 bytes in and out; the copy keeps each decoded length equal to its input.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    /**
     * Starts the editor as other screens do, with the song's path, title and edit type, lets it
     * settle for 100 ms and returns what is on top.
     */
    private Activity openEditor(int editType) {
        host.start(new Intent(app, MusicEditActivity.class).putExtra("music_path", song.getPath())
                .putExtra("titlename", "Song").putExtra("edit_type", editType));
        return host.run(100);
    }

    @Test
    public void playPauseSeekShareAndBack() {
        Activity editor = openEditor(0);
        ImageView play = editor.findViewById(R.id.play_btn);
        assertEquals("01:40", text(editor, R.id.all_time));
        // Each click swaps the button's drawable and which of play_image and stop_image is
        // visible, and the second click restores the starting state.
        play.performClick();
        assertEquals(R.drawable.play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, editor.findViewById(R.id.play_image).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stop_image).getVisibility());
        play.performClick();
        assertEquals(R.drawable.stop_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.play_image).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.stop_image).getVisibility());

        View seekBar = editor.findViewById(R.id.play_seekbar);
        // The centre of the track between the paddings; a down, move and up there seeks to half of
        // 100 s, so the label becomes 00:50.
        float middle = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        drag(seekBar, middle, middle);
        // The seek completes on the looper; the label follows the player's position.
        host.until(() -> !text(editor, R.id.begin_time).equals("00:00"));
        assertEquals("00:50", text(editor, R.id.begin_time));

        // Share is clicked before back; the chooser it sends lands in host.external and wraps an
        // intent whose text is the title.
        editor.findViewById(R.id.share_btn).performClick();
        editor.findViewById(R.id.back).performClick();
        host.run(50);
        Intent shared = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Song", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(editor.isDestroyed());
    }

    @Test
    public void newIntentLoadsAndPlaysItsSong() throws Exception {
        MusicEditActivity editor = (MusicEditActivity) openEditor(0);
        // As on a device, a call in the wrong state throws.
        MediaPlayer player = ReflectionHelpers.getField(editor, "mediaPlayer");
        // With emulation on, the new intent has to load the second song only through calls the
        // player accepts in its current state.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        File other = folder.newFile("other.mp3");
        // The second song lasts 50000 ms, so a total of 00:50 shows that the editor switched to
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other.getPath()), new ShadowMediaPlayer.MediaInfo(50000, 0));
        editor.onNewIntent(new Intent(app, MusicEditActivity.class).putExtra("music_path", other.getPath()));
        host.run(100);
        assertEquals("00:50", text(editor, R.id.all_time));
    }

    @Test
    public void conversionFailsWhenItCannotWriteItsOutput() {
        // The output's parent folder none is never created, so the write fails and convertAudio
        // returns false instead of throwing.
        assertFalse(AudioConverter.getInstance().convertAudio(song.getPath(), folder.getRoot() + "/none/out.wav", null));
    }

    @Test
    public void cutOfAnEightBitSourceKeepsItsSampleSize() throws Exception {
        File tone = folder.newFile("tone.wav");
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", RATE, 1);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_8BIT);
        // 10 s of 8-bit mono is 10 * 8000 = 80000 bytes, one byte per sample.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(tone.getPath()), format, new byte[10 * RATE]);
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        File cut = new File(folder.getRoot(), "tone_cut.wav");
        // Cutting from second 2 to second 5 must keep 8 bits per sample and last 3000 ms.
        new AudioTrimmer().trimAudio(tone.getPath(), cut.getPath(), 2, 5, null);
        assertEquals(8, WaveFile.open(cut).getBitsPerSample());
        assertEquals(3000, WaveFile.open(cut).getDuration());
    }

    @Test
    public void chosenRangeIsCutToWavAndShownInTheEditedList() throws Exception {
        // Reaches the editor the way a user does: the local music list on tab 2, whose first row
        // opens the editor for the song installed in setUp.
        Activity main = host.start(new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        // The list only exists once its page is built, so both the lookup and the child count are
        // retried until a row is laid out.
        host.until(() -> main.findViewById(R.id.music_local_recycle) != null
                && ((RecyclerView) main.findViewById(R.id.music_local_recycle)).getChildCount() > 0);
        ((RecyclerView) main.findViewById(R.id.music_local_recycle)).getChildAt(0).performClick();
        Activity editor = host.run(200);
        assertTrue(editor instanceof MusicEditActivity);

        View cut = editor.findViewById(R.id.begin_video_view);
        // The first click only enters range selection: it shows move_text, toasts the hint and
        // reveals the double seek bar. The second click, once a range is set, starts the cut.
        cut.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.move_text).getVisibility());
        assertEquals(app.getString(R.string.slect_music_hint), ShadowToast.getTextOfLatestToast());
        DoubleSlideSeekBar range = editor.findViewById(R.id.double_seekbar);
        assertEquals(View.VISIBLE, range.getVisibility());
        // The run lets the range bar lay out, so xOf reads its real width.
        host.run(100);
        // The left thumb moves from 0 s to 2 s and the right from 100 s to 5 s, giving the 3 s
        // range shown as 00:03.
        drag(range, xOf(range, 0), xOf(range, 2));
        drag(range, xOf(range, 100), xOf(range, 5));
        assertEquals(app.getString(R.string.selected_time) + "00:03", text(editor, R.id.index_text));
        cut.performClick();
        // The progress dialog shows while the cut runs and must be dismissed once it finishes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        File wav = new File(MediaFileHelper.getMusicDir(), "song_cut.wav");
        // A 44-byte WAV header plus 3 s of 8000 frames of 2 * 2 bytes: 44 + 96000 = 96044.
        long size = 44 + 3 * RATE * 2 * 2;
        // Waiting for both the return to the main screen and the full length keeps the checks from
        // reading an unfinished file.
        host.until(() -> host.current() == main && wav.length() == size);
        assertEquals(size, wav.length());
        assertEquals(3000, WaveFile.open(wav).getDuration());
        // The cut is recorded in the music table with the WAV's path and its duration formatted as
        // 00:03.
        List<SongInfo> edited = DatabaseHolder.getInstance().getMusicDao().getAllMusic();
        assertEquals(wav.getPath(), edited.get(0).path);
        assertEquals("00:03", edited.get(0).duration);
        assertFalse(progress.isShowing());
        // After the cut, root_refresh_viewpager shows page 1, whose list shows the edited song
        // under its original title.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.root_refresh_viewpager)).getCurrentItem());
        host.run(200);
        RecyclerView mine = main.findViewById(R.id.music_my_recycle);
        assertEquals("Song", ((TextView) mine.getChildAt(0).findViewById(R.id.item_music_title)).getText().toString());
    }

    @Test
    public void eachButtonSetsItsDefaultOnlyWithTheWriteGrant() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // The write-settings app op decides whether the buttons may change defaults: allowed here,
        // errored further down.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Activity editor = openEditor(1);
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(song.getPath()), 1);
        // Buttons and types are in matching order: each of the first three buttons sets only the
        // type at its own index and the fourth sets all three, which the expected value b == t ||
        // b == 3 encodes.
        int[] buttons = {R.id.phoen_musci, R.id.notei_music, R.id.naozhong, R.id.all_music};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int b = 0; b < buttons.length; b++) {
            // Clearing all three defaults before each button keeps one button's result from
            // showing up under the next.
            for (int type : types) RingtoneManager.setActualDefaultRingtoneUri(app, type, null);
            editor.findViewById(buttons[b]).performClick();
            for (int t = 0; t < types.length; t++) {
                assertEquals("button " + b + ", type " + types[t], b == t || b == 3 ? uri : null,
                        RingtoneManager.getActualDefaultRingtoneUri(app, types[t]));
            }
        }

        // Without the grant, a click asks for the write-settings screen for this package and
        // leaves the default unset.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, null);
        editor.findViewById(R.id.phoen_musci).performClick();
        host.run(50);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, host.external.get(0).getAction());
        assertEquals("package:" + app.getPackageName(), host.external.get(0).getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void formatTimeAtItsEdges() throws Exception {
        // formatTime is private, so it is reached by reflection on an editor that was never
        // started. The pairs cover one- and two-digit seconds and the carries into minutes and ten
        // minutes.
        Method formatTime = MusicEditActivity.class.getDeclaredMethod("formatTime", int.class);
        formatTime.setAccessible(true);
        MusicEditActivity editor = new MusicEditActivity();
        String[] expected = {"00:00", "00:09", "00:10", "00:59", "01:00", "09:59", "10:00"};
        int[] seconds = {0, 9, 10, 59, 60, 599, 600};
        for (int i = 0; i < seconds.length; i++) assertEquals(expected[i], formatTime.invoke(editor, seconds[i]));
    }

    private static float xOf(DoubleSlideSeekBar bar, int second) {
        // Takes the thumb as 10 dp scaled by the display density, and leaves one thumb width at
        // each end of the padded track.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * thumb;
        // Maps 0 to 100 seconds linearly across the remaining track: on a 300 px track, second 50
        // lies 150 px past the left thumb.
        return bar.getPaddingLeft() + thumb + track * second / 100;
    }

    private static void drag(View view, float from, float to) {
        // A down, a move and an up at the view's mid height, 10 ms apart, make one drag from one x
        // to another.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
