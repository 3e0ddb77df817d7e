package com.solvobex.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records from the microphone; a background thread reads the samples as they come and keeps the
 * loudness of the latest ones, so getAudioDecible answers at once from any thread.
 */
public class CaptureManager {
    private static String TAG = "CaptureManager";
    private static final int SAMPLE_RATE = 8000;
    // One read: a tenth of a second of 16-bit mono samples.
    private static final int READ_SAMPLES = SAMPLE_RATE / 10;
    private static CaptureManager mInstance = null;

    private volatile AudioRecord mRecord;
    private Thread mThread;
    private volatile double mDecibel;

    public static synchronized CaptureManager getInstance() {
        if (mInstance == null) {
            mInstance = new CaptureManager();
        }
        return mInstance;
    }

    /**
     * Starts recording unless already recording; the loudness reads 0 until samples arrive.
     */
    public synchronized void captureAudio() {
        // A second call while recording keeps the current session; reCaptureAudio restarts it.
        if (mRecord != null) {
            return;
        }
        mDecibel = 0;
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, READ_SAMPLES * 4));
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            record.startRecording();
        } catch (IllegalStateException e) {
            // No microphone or no RECORD_AUDIO permission.
            Log.e(TAG, "captureAudio failed: " + e.getMessage());
            record.release();
            return;
        }
        // Published only after recording started, so a failed start leaves mRecord null and the
        // next call tries again.
        mRecord = record;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readSamples(record);
            }
        }, TAG);
        // Must not keep the process alive on its own.
        mThread.setDaemon(true);
        mThread.start();
    }

    private void readSamples(AudioRecord record) {
        short[] buffer = new short[READ_SAMPLES];
        // The session ends when stopAudio or a restart replaces mRecord; the thread then exits
        // after at most one more read.
        while (mRecord == record) {
            int count = record.read(buffer, 0, buffer.length);
            // Negative counts are AudioRecord error codes; the thread ends, and the loudness keeps
            // its last value.
            if (count < 0) {
                Log.e(TAG, "AudioRecord.read failed: " + count);
                return;
            }
            // Rechecked after the read, so a stopped session cannot overwrite the reset 0.
            if (count > 0 && mRecord == record) {
                mDecibel = decibel(buffer, count);
            }
        }
    }

    /**
     * Loudness of the samples: 20 * log10 of their root mean square, 0 for silence (below 1).
     */
    static double decibel(short[] samples, int count) {
        double sum = 0;
        for (int i = 0; i < count; ++i) {
            sum += (double) samples[i] * samples[i];
        }
        double meanSquare = sum / count;
        // Example: every sample at 100 gives a mean square of 10000, or 40 dB; every sample at
        // 32767 gives about 90.3 dB.
        return meanSquare > 1 ? 10 * Math.log10(meanSquare) : 0;
    }

    public double getAudioDecible() {
        return mDecibel;
    }

    public synchronized void reCaptureAudio() {
        stopAudio();
        captureAudio();
    }

    /**
     * Called only from reCaptureAudio, under its lock.
     */
    private void stopAudio() {
        AudioRecord record = mRecord;
        if (record == null) {
            return;
        }
        // Cleared before stop, so the reader's loop test fails.
        mRecord = null;
        record.stop();
        try {
            // Waits at most 1 s for the reader to leave before the record is released.
            mThread.join(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
        record.release();
        mThread = null;
        // Reset after the reader is gone, so the last value read does not linger.
        mDecibel = 0;
    }
}
