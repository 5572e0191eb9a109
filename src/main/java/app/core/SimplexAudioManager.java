/*
 * Captures microphone audio as 10 ms frames of mono 16-bit PCM on a dedicated high-priority thread
 * and passes each frame to JNat.sendAudioBuffer together with the channel and sample rate. When a
 * LevelListener is set, it also posts a loudness value for each frame to the main thread. Playback
 * is independent: a streaming AudioTrack is built by startPlayout, and writePlayback feeds it PCM
 * only for the stream id set by setStreamId, rebuilding the track when the rate changes. Recording
 * must be started with startRecording and ended with stopRecording, which waits for the capture
 * thread to release the recorder. All access to playTrack is serialised on the lock object.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.lanlafen.core.JNat;

import java.nio.ByteBuffer;

public class SimplexAudioManager {
    private static SimplexAudioManager instance = null;
    private AudioRecord audioRecord;
    private AudioTrack playTrack;
    private ByteBuffer buffer;
    private RecordThread captureThread;
    /**
     * Written by the caller and read by the capture thread on every loop, so it must be volatile;
     * clearing it is what ends the thread.
     */
    private volatile boolean recording;
    private int playSampleRate;
    private int recordSampleRate;
    /**
     * Guards playTrack in startPlayout, stopPlayout and writePlayback. Java monitors are
     * reentrant, so writePlayback can call the other two while holding it.
     */
    private Object lock;
    /**
     * writePlayback rejects any data whose stream id differs from this value; it starts at 0.
     */
    private int streamId;
    private LevelListener listener;
    private int recordChannel;

    Handler handler = new Handler(Looper.getMainLooper());
    long lastPostTime;

    public interface LevelListener {
        public void onLevel(float level);
    }
    public SimplexAudioManager() {
        this.audioRecord = null;
        this.recording = false;
        this.playSampleRate = 8000;
        this.recordSampleRate = 8000;
        this.lock = new Object();
        this.streamId = 0;
        this.recordChannel = 0;
        lastPostTime = 0;
    }

    /**
     * Lazily creates the shared instance. The method is synchronized, so only one thread at a time
     * can run the null test.
     */
    public static synchronized SimplexAudioManager getInstance() {
        if (instance == null) {
            synchronized (SimplexAudioManager.class) {
                instance = new SimplexAudioManager();
            }
        }

        return instance;
    }

    /**
     * Returns false if a recorder already exists, so a second start is refused until the capture
     * thread has released the first one.
     */
    private boolean initRecord(int sample_rate) {
        if (this.audioRecord != null) {
            return false;
        } else {
            if (this.recordSampleRate != sample_rate) {
                this.recordSampleRate = sample_rate;
            }

            // one 10 ms frame of 16-bit mono samples
            this.buffer = ByteBuffer.allocateDirect(this.recordSampleRate / 100 * 2);
            // The 16 and 2 are AudioFormat CHANNEL_IN_MONO and ENCODING_PCM_16BIT; the -1 and -2
            // results are the ERROR and ERROR_BAD_VALUE codes.
            int min_buffer_size = AudioRecord.getMinBufferSize(this.recordSampleRate, 16, 2);
            if (min_buffer_size != -1 && min_buffer_size != -2) {
                // At 8000 Hz the frame buffer is 160 bytes, so the recorder gets twice the
                // platform minimum, or 160 bytes if that is larger.
                int buffer_size = Math.max(min_buffer_size * 2, this.buffer.capacity());

                try {
                    this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, this.recordSampleRate, 16, 2, buffer_size);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }

                // State 1 is STATE_INITIALIZED. Any other state means the recorder is unusable, so
                // it is released and the field cleared so a later call can retry.
                if (this.audioRecord.getState() != 1) {
                    this.audioRecord.release();
                    this.audioRecord = null;
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds a mono 16-bit track in streaming mode (4, 2 and the final 1) at playSampleRate. It
     * returns false if a track already exists.
     */
    private boolean initTrack() {
        try {
            int min_buffer_size = AudioTrack.getMinBufferSize(this.playSampleRate, 4, 2);
            if (this.playTrack != null) {
                Log.e("SimplexAudioManager", "error initTrack");
                return false;
            } else {
                try {
                    this.playTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.playSampleRate, 4, 2, min_buffer_size, 1);
                } catch (IllegalArgumentException e) {
                    Log.e("SimplexAudioManager", "error initTrack");
                    return false;
                }

                // 1 is STATE_INITIALIZED; any other state counts as failure.
                if (this.playTrack.getState() != 1) {
                    Log.e("SimplexAudioManager", "error initTrack");
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("SimplexAudioManager", "error initTrack");
            return false;
        }
    }

    // rough loudness of little-endian 16-bit samples, on a log scale
private    double computeLevel(byte[] buffer) {
        // Example: if every sample is 1000, the sum divided by the byte count and then by 2 gives
        // 250, and log10(251) times 10 is about 24.0. The capture thread then maps that to (24 -
        // 15) / 18 = 0.5. Silence gives (0 - 15) / 18, about -0.83, so the level is not clamped.
        double sum  = 0.0;
        for (int i = 0; i < buffer.length; i +=2 ) {
            // Joins the low and high byte of each sample; values at or above 32768 are negative
            // samples and are folded into a magnitude.
            int sp = (buffer[i] & 0xFF) + ((buffer[i + 1] & 0xFF) << 8);
            if(sp >= 32768) sp = 65535-sp;
            sum += Math.abs(sp);
        }

        sum /= buffer.length;
        sum = sum / 2;
        return Math.log10(1+sum)*10;
    }

    public void setListener(LevelListener listener) {
        this.listener = listener;
    }

    private class RecordThread extends Thread {
        RecordThread() {
        }

        @Override
        public void run() {
            // -19 is THREAD_PRIORITY_URGENT_AUDIO, which keeps reads frequent enough for the
            // recorder buffer not to overrun.
            Process.setThreadPriority(-19);

            try {
                while (SimplexAudioManager.this.recording) {
                    // The frame size is taken again from the current rate on each pass, 160 bytes
                    // at 8000 Hz, and each frame gets a new array.
                    int frame_size = SimplexAudioManager.this.recordSampleRate / 100 * 2;
                    final byte[] out_buffer = new byte[frame_size];
                    int read_size = SimplexAudioManager.this.audioRecord.read(out_buffer, 0, frame_size);
                    if (read_size > 0) {
                        Log.e("qqq", "ssss " + frame_size);
                        JNat.getInstance().sendAudioBuffer(SimplexAudioManager.this.recordChannel, out_buffer, frame_size, SimplexAudioManager.this.recordSampleRate);
                        if(listener != null) {
                            final float fv =(float) ((computeLevel(out_buffer)-15)/18.0f);
                            handler.post(new Runnable() {
                                @Override
                                public void  run() {
                                   listener.onLevel(fv);
                                }
                            });
                        }
                    } else {
                        // When a read returns nothing or an error code, the thread sleeps briefly
                        // instead of spinning.
                        Thread.sleep(1L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("xxxx", e.getMessage());
            }

            // The capture thread owns release of the recorder, so after stopRecording's join the
            // field is null and initRecord can succeed again.
            try {
                if (SimplexAudioManager.this.audioRecord != null) {
                    SimplexAudioManager.this.audioRecord.stop();
                    SimplexAudioManager.this.audioRecord.release();
                    SimplexAudioManager.this.audioRecord = null;
                }
            } catch (IllegalStateException e) {
            }

        }
    }

    public void setStreamId(int streamid) {
        this.streamId = streamid;
    }

    public boolean startPlayout() {
        synchronized(this.lock) {
            if (this.initTrack()) {
                this.playTrack.play();
                Log.e("SimplexAudioManager", "start playout");
                return true;
            } else {
                Log.e("SimplexAudioManager", "error init playout");
                return false;
            }
        }
    }

    /**
     * If starting fails or the recorder does not reach state 3 (RECORDSTATE_RECORDING), it is
     * released and cleared so the next call can rebuild it. The channel is stored before the
     * thread starts, so every frame is tagged with it.
     */
    public boolean startRecording(Context context, int sample_rate, int channel) {
        if (!this.initRecord(sample_rate)) {
            return false;
        } else {
            try {
                this.audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Log.e("SimplexAudioManager", "startRecording failed");
                e.printStackTrace();
                this.audioRecord.release();
                this.audioRecord = null;
                return false;
            }

            if (this.audioRecord.getRecordingState() != 3) {
                Log.e("SimplexAudioManager", "startRecording failed");
                this.audioRecord.release();
                this.audioRecord = null;
                return false;
            } else {
                this.recording = true;
                this.recordChannel = channel;
                this.captureThread = new RecordThread();
                this.captureThread.start();
                return true;
            }
        }
    }

    public void stopPlayout() {
        synchronized(this.lock) {
            // State 0 is STATE_UNINITIALIZED. Clearing the field lets initTrack create a new track
            // afterwards, and stop or release errors are ignored.
            if (this.playTrack != null && this.playTrack.getState() != 0) {
                try {
                    this.playTrack.stop();
                    this.playTrack.release();
                    this.playTrack = null;
                } catch (Exception e) {
                }
                Log.e("SimplexAudioManager", "stop playout");
            }
        }
    }

    /**
     * Clears the flag and then blocks until the capture thread has finished, which includes
     * releasing the recorder.
     */
    public void stopRecording() {
        this.recording = false;

        try {
            if (this.captureThread != null) {
                this.captureThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.captureThread = null;
    }

    /**
     * Accepts data only for the current stream id and only while the track is in state 3
     * (PLAYSTATE_PLAYING). The frameSize argument is treated as a sample rate: a call with 16000
     * on an 8000 Hz track rebuilds the track at 16000 before writing.
     */
    public boolean writePlayback(int stream_id, byte[] audio_data, int data_size, int frameSize) {
        if (stream_id != this.streamId) {
            return false;
        } else {
            synchronized(this.lock) {
                if (this.playTrack != null) {
                    if (this.playTrack.getPlayState() != 3) {
                        return false;
                    } else {
                        // sample rate changed: recreate the track
                        if (this.playSampleRate != frameSize) {
                            this.playSampleRate = frameSize;
                            this.stopPlayout();
                            if (!this.startPlayout()) {
                                return false;
                            }
                        }

                        this.playTrack.write(audio_data, 0, data_size);
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
    }
}
