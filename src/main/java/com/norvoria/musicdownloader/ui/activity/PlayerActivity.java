package com.norvoria.musicdownloader.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.norvoria.musicdownloader.R;
import com.norvoria.musicdownloader.ui.dialog.timer.TimePickerView;
import com.norvoria.musicdownloader.utils.RatePreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PlayerActivity extends Activity implements TimePickerView.Listener {

    public static class Song {
        public long duration;
    }

    public static class Player {
        public final Song currentSong = new Song();
    }

    public final Player player = new Player();
    public String songTitle;
    public File downloadedFile;
    public Button btnBack;
    public TextView statusText;
    public View progressView;
    public Dialog downloadDialog;
    public Dialog rateDialog;
    public Dialog timerDialog;
    private String songUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileDownloader.setup(this);
        setContentView(R.layout.activity_player);
        songTitle = getIntent().getStringExtra("title");
        songUrl = getIntent().getStringExtra("url");
        player.currentSong.duration = getIntent().getLongExtra("duration", 0L);
        setTitle(songTitle);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        findViewById(R.id.btn_download).setOnClickListener(view -> download());
        findViewById(R.id.btn_timer).setOnClickListener(view -> showTimer());
    }

    private void download() {
        downloadedFile = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), songTitle + ".mp3");
        downloadDialog = new Dialog(this);
        downloadDialog.setContentView(R.layout.dialog_download);
        statusText = downloadDialog.findViewById(R.id.status);
        progressView = downloadDialog.findViewById(R.id.progress);
        downloadDialog.show();
        btnBack.setEnabled(false);
        FileDownloader.getImpl().create(songUrl).setPath(downloadedFile.getPath())
                .setListener(new PlayerActivity$5(this)).start();
    }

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
        new Handler(getMainLooper()).postDelayed(this::finish, millis);
    }

    @Override
    public void onCancel() {
        timerDialog.dismiss();
    }

    public void copyFile(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void onMediaScanCompleted(String path, Uri uri) {
        Log.i("PlayerActivity", "Scanned " + path);
    }

    public void onRateDialogFirstButtonClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        RatePreferenceUtils.getInstance(this).preferences.edit()
                .putBoolean("PREF_DONT_SHOW_RATE_gaudio", true).apply();
        rateDialog.dismiss();
    }

    public void onRateDialogSecondButtonClick(View view) {
        RatePreferenceUtils.getInstance(this).preferences.edit()
                .putLong("PREF_TIME_LATTER_30_MIN", System.currentTimeMillis()).apply();
        rateDialog.dismiss();
    }
}
