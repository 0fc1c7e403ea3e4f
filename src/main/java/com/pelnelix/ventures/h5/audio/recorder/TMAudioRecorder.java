/*
 * Records microphone audio to an AAC file in the cache directory through one shared instance.
 * startRecordAudio first stops any recording in progress, which reports to that recording's
 * callback. It then sets up MediaRecorder on a FileOutputStream and can post a timed stop on a
 * main-thread handler. stopRecordAudio reports once per recording and then clears recorder, so a
 * second stop does nothing.
 */
package com.pelnelix.ventures.h5.audio.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records audio for a page into the app's cache. The recording stops after the given seconds
 * (0: only when asked); the callback then gets code 0, file_path and duration in seconds, or
 * code 1 and a message when recording failed.
 */
public class TMAudioRecorder {

    private static final TMAudioRecorder instance = new TMAudioRecorder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private FileOutputStream output;
    private long startTime;
    private Callback callback;

    public static TMAudioRecorder getInstance() {
        return instance;
    }

    public void startRecordAudio(Context context, int duration, Callback callback) {
        // This runs before callback is replaced, so a running recording is finished and its result
        // goes to the callback that started it.
        stopRecordAudio();
        this.callback = callback;
        file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            output = new FileOutputStream(file);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // With recorder null, stopRecordAudio returns early, so this failure is reported here
            // and only here.
            recorder = null;
            JsonObject result = new JsonObject();
            result.addProperty("code", 1);
            result.addProperty("message", String.valueOf(e.getMessage()));
            callback.onResult(result);
            return;
        }
        if (duration > 0) {
            // For example, duration 5 posts a stop after 5000 ms. A duration of 0 or less posts
            // nothing, and the caller must stop the recording.
            handler.postDelayed(this::stopRecordAudio, duration * 1000L);
        }
    }

    public void stopRecordAudio() {
        if (recorder == null) {
            return;
        }
        // Removes a pending timed stop, which would otherwise end a later recording early.
        handler.removeCallbacksAndMessages(null);
        JsonObject result = new JsonObject();
        try {
            recorder.stop();
            result.addProperty("code", 0);
            result.addProperty("file_path", file.getAbsolutePath());
            // Whole seconds from elapsedRealtime, rounded down and sent as a string: 4700 ms gives
            // "4".
            result.addProperty("duration", String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000));
        } catch (RuntimeException e) {
            result.addProperty("code", 1);
            result.addProperty("message", String.valueOf(e.getMessage()));
        }
        // The recorder is released whatever stop returned, so the microphone is freed and the next
        // start can build a new recorder.
        recorder.release();
        recorder = null;
        try {
            output.close();
        } catch (IOException ignored) {
        }
        callback.onResult(result);
    }

    public interface Callback {
        void onResult(JsonObject result);
    }
}
