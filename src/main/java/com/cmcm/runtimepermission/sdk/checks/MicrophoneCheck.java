/*
 * Probes microphone access by starting a MediaRecorder on the mic into a temporary file, then
 * tearing it down and deleting the file.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import java.io.File;

/***
 * 声音录制权限检测
 */
class MicrophoneCheck implements PermissionProbe {
    private Context context;

    MicrophoneCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        MediaRecorder recorder = new MediaRecorder();
        File audio = null;
        try {
            // createTempFile without a directory uses the default temp directory; a failure here
            // also lands in the catch and its feature check.
            audio = File.createTempFile("permission", "test");
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audio.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Throwable e) {
            // 没有麦克风设备，直接返回true
            return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        } finally {
            // finally runs even after the catch returns, and these empty catches keep a stop or
            // release failure from replacing that result; stop throws when recording never
            // started.
            try {
                recorder.stop();
            } catch (Exception ex) {
            }
            try {
                recorder.release();
            } catch (Exception ex) {
            }
            if (audio != null) {
                if (audio.exists()) {
                    audio.delete();
                }
            }
        }
        return true;
    }

}
