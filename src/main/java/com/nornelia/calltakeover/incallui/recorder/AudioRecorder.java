/*
 * Records microphone audio into an AAC-encoded MPEG-4 file under a fixed external-storage
 * directory and reports start and stop to a listener. One shared instance keeps the recording
 * flag, output file and listener, while the MediaRecorder sits in a static field. startRecording
 * prepares and starts a fresh recorder, or stops it if one is already running; stopRecording
 * releases it and notifies the listener. setListener is expected before recording starts, as both
 * callbacks are called directly.
 */
package com.nornelia.calltakeover.incallui.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private static final String TAG = "a";
    public static final String FILE_PREFIX = "Cm_Record";
    public static final String RECORD_DIR = "CmRecorder";

    public interface RecordListener {
        void onRecordStart(Context context, File file);
        void onRecordStop(Context context, File file);
    }

    /**
     * Static, so one recorder exists across the process; null whenever nothing is prepared or
     * running.
     */
    private static MediaRecorder recorder;
    private static AudioRecorder INSTANCE = new AudioRecorder();

    /**
     * Set only after start() succeeds; startRecording uses it to choose between starting and
     * stopping.
     */
    private boolean recording = false;
    private File outputFile;
    private RecordListener listener;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only when prepare() succeeds. A failure in prepare() releases the recorder
     * first; any other exception, such as createTempFile failing, is printed and also yields
     * false.
     */
    private boolean prepareOutput(Context context,String number) {
        try {
            File outputDir = new File("/mnt/sdcard/" + RECORD_DIR);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            // createTempFile adds random digits before the suffix, so number "12345" gives a name
            // like "Cm_Record__12345_<digits>.m4a".
            outputFile = File.createTempFile(FILE_PREFIX + "_" + "_" + number + "_", ".m4a", outputDir);

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getAbsolutePath());

            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                public void onError(MediaRecorder mr, int what, int extra) {
                }
            });

            try {
                recorder.prepare();
            } catch (IllegalStateException e) {
                Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                return false;
            } catch (IOException e) {
                Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                return false;
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void setListener(RecordListener listener){
        this.listener = listener;
    }

    public void startRecording(Context context,String number) {
        try {
            // Acts as a toggle: a second call while recording takes the else branch and ends the
            // recording without calling onRecordStop.
            if (!recording) {
                if (prepareOutput(context,number)) {
                    recorder.start();
                    recording = true;
                    listener.onRecordStart(context,outputFile);
                    Log.i(TAG, "record start");
                } else {
                    releaseRecorder();
                }
            } else {
                // Already recording: stop and discard an unusable file
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    Log.d(TAG, "RuntimeException: stop() is called immediately after start()");
                    // The file is deleted only when stop() throws, which MediaRecorder does when
                    // no valid audio was captured; a normal stop keeps it.
                    outputFile.delete();
                }
                releaseRecorder();
                recording = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseRecorder();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
        } catch (Exception e){
            releaseRecorder();
            e.printStackTrace();
        }
    }

    public void stopRecording(Context context) {
        try {
            if (null != recorder && recording) {
                // Releases without a stop() call, and clears the flag before the listener runs so
                // onRecordStop sees the idle state.
                releaseRecorder();
                recording = false;
                listener.onRecordStop(context,outputFile);
                Log.i(TAG, "record stop");
            }
        } catch (Exception e){
            releaseRecorder();
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once recorder is null, so error paths may call it again after prepareOutput has
     * already released.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();   // You can reuse the object by going back to setAudioSource() step
            recorder.release(); // Now the object cannot be reused
            recorder = null;
        }
    }
}
