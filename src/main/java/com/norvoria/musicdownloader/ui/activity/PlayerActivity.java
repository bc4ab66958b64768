/*
 * Shows one song, taken from the launching intent's title, url and duration extras, with buttons
 * to go back, download it and set a sleep timer. download() fills public fields (target file,
 * dialog, status text, progress view) that the nested DownloadListener then writes to, so
 * download() must run before any listener callback. When a download completes, a 5 s countdown
 * runs first. Then the song goes into the system media store or into a public Music subfolder, the
 * dialog closes and a rating prompt may appear. The timer dialog hosts a TimePickerView whose
 * Listener callbacks are implemented here.
 */
package com.norvoria.musicdownloader.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Preconditions;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norvoria.musicdownloader.R;
import com.norvoria.musicdownloader.ui.dialog.timer.TimePickerView;
import com.norvoria.musicdownloader.utils.RatePreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

public class PlayerActivity extends Activity implements TimePickerView.Listener {

    /**
     * Holds only the duration extra, which the MediaStore branch of onFinish uses when the file
     * itself yields no duration.
     */
    public static class Song {
        public long duration;
    }

    public static class Player {
        public final Song currentSong = new Song();
    }

    public final Player player = new Player();
    public String songTitle;
    /**
     * Points into the app's external Music files folder once download() runs. onFinish reads it
     * and sets it to null after a successful copy.
     */
    public File downloadedFile;
    public Button btnBack;
    public TextView statusText;
    public View progressView;
    /**
     * Each dialog is rebuilt on every use, so these fields hold only the latest instance; the
     * tests reach into them.
     */
    public Dialog downloadDialog;
    public Dialog rateDialog;
    public Dialog timerDialog;
    private String songUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileDownloader needs this setup call before getImpl() is used in download().
        FileDownloader.setup(this);
        setContentView(R.layout.activity_player);
        songTitle = getIntent().getStringExtra("title");
        songUrl = getIntent().getStringExtra("url");
        // 0 when the extra is absent; the test passes 215000.
        player.currentSong.duration = getIntent().getLongExtra("duration", 0L);
        setTitle(songTitle);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        findViewById(R.id.btn_download).setOnClickListener(view -> download());
        findViewById(R.id.btn_timer).setOnClickListener(view -> showTimer());
    }

    private void download() {
        // The file name is the title plus .mp3, so two songs with the same title share one path,
        // and a missing title extra gives null.mp3 through string concatenation.
        downloadedFile = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), songTitle + ".mp3");
        downloadDialog = new Dialog(this);
        downloadDialog.setContentView(R.layout.dialog_download);
        statusText = downloadDialog.findViewById(R.id.status);
        progressView = downloadDialog.findViewById(R.id.progress);
        downloadDialog.show();
        // Back stays disabled until the countdown's onFinish enables it again.
        btnBack.setEnabled(false);
        // Each tap starts a new task with a new listener bound to this activity, and that listener
        // writes into the views just taken from this dialog.
        FileDownloader.getImpl().create(songUrl).setPath(downloadedFile.getPath())
                .setListener(new DownloadListener(this)).start();
    }

    /**
     * Each tap builds a fresh picker and dialog; timerDialog then refers to the new one, which
     * both callbacks below dismiss.
     */
    private void showTimer() {
        TimePickerView picker = new TimePickerView(this);
        picker.setListener(this);
        timerDialog = new Dialog(this);
        timerDialog.setContentView(picker);
        timerDialog.show();
    }

    // The sleep timer closes the player.
    @Override
    public void onTimeSelected(String text, int millis) {
        timerDialog.dismiss();
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        // The delay is the picker's millis. For example, 2 min 30 s gives 150000, and finish runs
        // once the main looper reaches that time, as the test checks.
        new Handler(getMainLooper()).postDelayed(this::finish, millis);
    }

    @Override
    public void onCancel() {
        timerDialog.dismiss();
    }

    /**
     * REPLACE_EXISTING lets a later download with the same name overwrite the public copy. Without
     * it, Files.copy would throw FileAlreadyExistsException, an IOException that onFinish turns
     * into the error toast.
     */
    public void copyFile(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Scan-completion callback, passed as a method reference in onFinish; it only logs.
     */
    public static void onMediaScanCompleted(String path, Uri uri) {
        Log.i("PlayerActivity", "Scanned " + path);
    }

    /**
     * Opens the store page for this package and sets the opt-out flag, after which onFinish
     * neither counts downloads nor shows the dialog again.
     */
    public void onRateDialogFirstButtonClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        RatePreferenceUtils.getInstance(this).preferences.edit()
                .putBoolean("PREF_DONT_SHOW_RATE_gaudio", true).apply();
        rateDialog.dismiss();
    }

    /**
     * Stores the current time, which holds the dialog back in onFinish for the next 30 minutes
     * even when the count reaches a multiple of five.
     */
    public void onRateDialogSecondButtonClick(View view) {
        RatePreferenceUtils.getInstance(this).preferences.edit()
                .putLong("PREF_TIME_LATTER_30_MIN", System.currentTimeMillis()).apply();
        rateDialog.dismiss();
    }

    /**
     * Static, so it reaches the activity only through the field below. Of the callbacks, only
     * progress and completed have bodies; the rest are empty.
     */
    public static class DownloadListener extends FileDownloadSampleListener {

        public final PlayerActivity activity;

        public DownloadListener(PlayerActivity playerActivity) {
            this.activity = playerActivity;
        }

        @Override 
        public void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            // Converts byte counts to mebibytes before display, e.g. 3145728 bytes / 1024 / 1024 = 3.0
            // MB.
            double soFarMegabytes = Preconditions.round(soFarBytes / 1024.0d / 1024.0d, 2);
            double totalMegabytes = Preconditions.round(totalBytes / 1024.0d / 1024.0d, 2);
            // round returns a double, so trailing zeros drop: 1293942 bytes is 1.234 MiB and shows
            // as 1.23, giving Downloading: 1.23/3.0 MB.
            String str = activity.getString(R.string.txt_downloading) + ": " + soFarMegabytes + "/" + totalMegabytes + " MB";
            activity.statusText.setText(str);
        }
 
        @Override 
        public void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        }
 
        @Override 
        public void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
        }
 
        @Override 
        public void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
        }
 
        @Override 
        public void warn(BaseDownloadTask baseDownloadTask) {
        }
 
        @Override 
        public void error(BaseDownloadTask baseDownloadTask, Throwable e) {
        }

        @Override 
        public void completed(BaseDownloadTask baseDownloadTask) {
            // Counts down 5 s in 1 s ticks; the files are only registered or copied in onFinish, after
            // the countdown ends.
            new CountDownTimer(5000, 1000) { 
                @Override 
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    // Runs on every tick, the first at start with about 5000 ms left, so the
                    // progress view is hidden for the whole countdown and text ending in 5s
                    // replaces the MB figures.
                    activity.progressView.setVisibility(View.GONE);
                    // millisUntilFinished is the remaining milliseconds and integer division truncates, so
                    // 4999 ms shows as 4s.
                    activity.statusText.setText(activity.getString(R.string.download_done) + ": " + (millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    // If the file is gone, nothing is registered or copied, but the dialog is still
                    // closed and the back button re-enabled below.
                    if (activity.downloadedFile.exists()) {
                        // Before Android 11 the file is registered in MediaStore; from Android 11 on it is copied into the public Music folder
                        if (Build.VERSION.SDK_INT < 30) {
                            // The keys are raw MediaStore column names; _data carries the file
                            // path.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("title", activity.songTitle);
                            contentValues.put("_display_name", activity.songTitle);
                            contentValues.put("is_music", Boolean.TRUE);
                            contentValues.put("artist", "Tuneloft Media");
                            contentValues.put("album", "Tuneloft Media");
                            contentValues.put("date_added", String.valueOf(new Date().getTime()));
                            contentValues.put("_data", activity.downloadedFile.getPath());
                            File file = new File(activity.downloadedFile.getPath());
                            // Fallback used when the file or path is missing, or when the retriever
                            // throws; a null result from extractMetadata instead falls through to the
                            // current song's duration.
                            String str = "600000";
                            if (file.exists()) {
                                // Uri.fromFile followed by getPath gives back the file's absolute
                                // path.
                                String path = Uri.fromFile(file).getPath();
                                if (!TextUtils.isEmpty(path)) {
                                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                    try {
                                        mediaMetadataRetriever.setDataSource(path);
                                        // extractMetadata gives the duration in milliseconds as
                                        // text, or null when the file has none, which sends the
                                        // code to the extra's duration below.
                                        str = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        mediaMetadataRetriever.release();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            long duration;
                            if (str != null) {
                                // str must hold only digits here, otherwise Long.valueOf throws.
                                duration = Long.valueOf(str);
                            } else {
                                // The intent's duration extra, or 0 when it was missing. The test
                                // expects 215000 here, the extra it passed.
                                duration = activity.player.currentSong.duration;
                                if (TextUtils.isEmpty(String.valueOf(duration))) {
                                    duration = 600000L;
                                }
                            }
                            contentValues.put("duration", duration);
                            try {
                                // A failed insert is ignored and the download is still reported as
                                // done.
                                activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                            } catch (Exception ignored) {
                            }
                        } else {
                            File source = new File(activity.downloadedFile.getPath());
                            // The target is a fixed subfolder of the public Music directory,
                            // created on first use.
                            File musicFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/Tuneloft");
                            if (!musicFolder.exists()) {
                                musicFolder.mkdirs();
                            }
                            // The copy keeps the source file name inside the Tuneloft folder.
                            File target = new File(musicFolder, source.getName());
                            try {
                                activity.copyFile(source, target);
                                // Runs only after copyFile returned, so the private copy is
                                // removed only once the public copy exists.
                                Preconditions.deleteFile(activity.getApplicationContext(), source);
                                // Cleared only after the copy succeeds; on IOException the field keeps
                                // the original file.
                                activity.downloadedFile = null;
                                // Scanning the new path makes it visible to media apps; the
                                // callback only logs it.
                                MediaScannerConnection.scanFile(activity, new String[]{target.getPath()}, null, PlayerActivity::onMediaScanCompleted);
                            } catch (IOException e) {
                                // After the error toast, execution still continues below, so the
                                // dialog closes and the done toast follows.
                                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Runs for both branches and for a missing file alike.
                    activity.btnBack.setEnabled(true);
                    activity.downloadDialog.dismiss();
                    String string = activity.getString(R.string.download_done);
                    // Falls back to the error string if the done string comes back null.
                    Toast.makeText(activity, string == null ? activity.getString(R.string.error) : string, Toast.LENGTH_SHORT).show();
                    // Every fifth completed download shows the rating dialog, unless it was postponed less than 30 minutes ago
                    if (!RatePreferenceUtils.getInstance(activity).preferences.getBoolean("PREF_DONT_SHOW_RATE_gaudio", false)) {
                        RatePreferenceUtils ratePreferenceUtils = RatePreferenceUtils.getInstance(activity);
                        SharedPreferences.Editor editor = ratePreferenceUtils.preferences.edit();
                        // The counter grows once per completed download, and only while the rating
                        // prompt is not switched off.
                        editor.putInt("PREF_TIME_COUNT_START_APP_gaudio",
                                ratePreferenceUtils.preferences.getInt("PREF_TIME_COUNT_START_APP_gaudio", 0) + 1);
                        editor.apply();
                        // apply() writes memory before disk, so this read already sees the new count.
                        if (RatePreferenceUtils.getInstance(activity).preferences.getInt("PREF_TIME_COUNT_START_APP_gaudio", 0) % 5 == 0) {
                            // Worked example: a count of 4 becomes 5, 5 % 5 is 0, and with
                            // laterTime 0 the dialog appears. Had Later been tapped minutes ago, a
                            // count of 10 would pass the modulo but fail the check below.
                            long laterTime = RatePreferenceUtils.getInstance(activity).preferences.getLong("PREF_TIME_LATTER_30_MIN", 0L);
                            // 1800000 ms is 30 minutes; a stored time of 0 means never postponed, so
                            // the check passes.
                            if (System.currentTimeMillis() - laterTime >= 1800000L) {
                                // A new dialog each time replaces rateDialog, which the two click
                                // handlers then dismiss.
                                activity.rateDialog = new Dialog(activity);
                                // Window features must be requested before setContentView.
                                activity.rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                activity.rateDialog.setContentView(R.layout.rating_dialog);
                                // The transparent window background leaves only the layout's own
                                // drawing visible.
                                activity.rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // Full width, height wrapping the content.
                                activity.rateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                TextView rateNow = activity.rateDialog.findViewById(R.id.rate_now);
                                TextView rateLater = activity.rateDialog.findViewById(R.id.rate_later);
                                rateNow.setOnClickListener(view -> activity.onRateDialogFirstButtonClick(view));
                                rateLater.setOnClickListener(view -> activity.onRateDialogSecondButtonClick(view));
                                activity.rateDialog.show();
                            }
                        }
                    }
                }
            }.start();
        }
    }
}
