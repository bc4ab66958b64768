/*
 * Runs PlayerActivity under Robolectric against a local HTTP server that returns 300000 seeded
 * random bytes, with FileDownloader's service bound by hand. Tests tap the activity's buttons and
 * wait for the real download threads. They then advance the paused main looper clock to play out
 * the 5 s countdown and the sleep timer. Checked are where the song ends up on each Android
 * version's path, the dialog and back button, the rating prompt cadence and the timer picker.
 */
package com.norvoria.musicdownloader.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norvoria.musicdownloader.R;
import com.norvoria.musicdownloader.utils.RatePreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static final String COUNT = "PREF_TIME_COUNT_START_APP_gaudio";
    private final byte[] song = new byte[300_000];
    private HttpServer server;
    private PlayerActivity activity;

    @Before
    public void startWithServedSong() throws Exception {
        // Fixed seed 7 gives the same bytes each run; the copy is later compared byte for byte.
        new Random(7).nextBytes(song);
        // Port 0 lets the system pick a free port, which is read back for the url extra.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Declaring the length up front gives the downloader a known total for the progress
            // text.
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts no services: FileDownloader's is bound here, its messages led to the app.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(null));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("title", "Song").putExtra("duration", 215000L)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // setup() takes the activity through create, start and resume, so onCreate has wired the
        // buttons.
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
        FileDownloader.getImpl().unBindService();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running every task due by then, such as countdown
        // ticks and the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void downloadUntilCountdown() throws InterruptedException {
        activity.findViewById(R.id.btn_download).performClick();
        // Only the countdown text ends in s, as in ": 5s"; progress text ends in MB. Sleeping lets
        // the download threads work and idling delivers their callbacks. The 500 rounds cap the
        // wait.
        for (int i = 0; i < 500 && !activity.statusText.getText().toString().endsWith("s"); i++) {
            Thread.sleep(10);
            idle(20);
        }
    }

    private void download() throws InterruptedException {
        downloadUntilCountdown();
        // 5000 ms of looper time ends the countdown, so onFinish runs.
        idle(5000);
    }

    private static File tuneloftCopy() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Tuneloft/Song.mp3");
    }

    @Test
    public void downloadCopiesSongIntoMusicFolder() throws Exception {
        downloadUntilCountdown();
        // Read before the countdown ends, since onFinish sets the field to null after copying.
        File privateCopy = activity.downloadedFile;
        assertFalse(activity.btnBack.isEnabled());
        idle(5000);
        // The copy branch needs SDK_INT 30 or higher, which this test takes without overriding it.
        assertArrayEquals(song, Files.readAllBytes(tuneloftCopy().toPath()));
        assertFalse(privateCopy.exists());
        assertFalse(activity.downloadDialog.isShowing());
        assertTrue(activity.btnBack.isEnabled());
        assertEquals("Download done", ShadowToast.getTextOfLatestToast());
        // 1293942 bytes is 1.234 MiB, rounded to 1.23; 3145728 is exactly 3 MiB and prints as 3.0.
        new PlayerActivity.DownloadListener(activity).progress(null, 1293942, 3145728);
        assertEquals("Downloading: 1.23/3.0 MB", activity.statusText.getText().toString());
    }

    @Test
    public void fileDeletedBeforeCountdownEndsIsNotCopied() throws Exception {
        downloadUntilCountdown();
        // Deleting during the countdown makes onFinish skip both branches but still close the
        // dialog.
        assertTrue(activity.downloadedFile.delete());
        idle(5000);
        assertFalse(tuneloftCopy().exists());
        assertFalse(activity.downloadDialog.isShowing());
    }

    @Test
    public void beforeAndroid11SongIsInsertedIntoMediaStore() throws Exception {
        // Forces the pre-Android 11 branch, so the song goes into MediaStore instead of being
        // copied.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        download();
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Song", values.getAsString("title"));
        // The stored duration is the intent extra, 215000, not the 600000 fallback.
        assertEquals(215000L, (long) values.getAsLong("duration"));
    }

    private SharedPreferences rating() {
        return RatePreferenceUtils.getInstance(activity).preferences;
    }

    @Test
    public void everyFifthDownloadAsksForARating() throws Exception {
        // 4 plus this download makes 5, a multiple of five, with no postponement stored, so the
        // dialog shows.
        rating().edit().putInt(COUNT, 4).apply();
        download();
        activity.rateDialog.findViewById(R.id.rate_later).performClick();
        assertFalse(activity.rateDialog.isShowing());
        // Count 10 is also a multiple of five, but Later was tapped moments before. No new dialog
        // is made, so the old, dismissed one is what gets checked.
        rating().edit().putInt(COUNT, 9).apply();
        download();
        assertFalse(activity.rateDialog.isShowing());
        // Count 15 with the postponement cleared shows the dialog again.
        rating().edit().putInt(COUNT, 14).putLong("PREF_TIME_LATTER_30_MIN", 0).apply();
        download();
        activity.rateDialog.findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=com.norvoria.musicdownloader",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.rateDialog.isShowing());
        // Rate now has set the opt-out flag, so this download no longer raises the count, which
        // stays 15.
        download();
        assertEquals(15, rating().getInt(COUNT, 0));
    }

    private String pickTime(int minuteRow, int secondRow) {
        activity.findViewById(R.id.btn_timer).performClick();
        ((ListView) activity.timerDialog.findViewById(R.id.minutes)).setSelection(minuteRow);
        ((ListView) activity.timerDialog.findViewById(R.id.seconds)).setSelection(secondRow);
        // Idling lets the lists lay out and report their scroll, so each PickerLayoutManager holds
        // the selected row before confirm.
        idle(100);
        activity.timerDialog.findViewById(R.id.confirm).performClick();
        assertFalse(activity.timerDialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void timerClosesThePlayerAfterTheChosenTimeAndCancelSetsNone() {
        activity.findViewById(R.id.btn_timer).performClick();
        activity.timerDialog.findViewById(R.id.cancel).performClick();
        assertFalse(activity.timerDialog.isShowing());
        assertEquals("2 minute 30 second", pickTime(2, 30));
        // 2 min 30 s is 150000 ms: one ms short, the activity is still running, and one more ms
        // makes finish run.
        idle(149_999);
        assertFalse(activity.isFinishing());
        idle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timerRowsOfTheSecondCycleWrapBack() {
        // Rows 63 and 91 are 2 and 30 in the second cycle; row 60 is 60 and row 61 wraps to 0.
        assertEquals("2 minute 30 second", pickTime(63, 91));
        assertEquals("60 minute 0 second", pickTime(60, 61));
    }
}
