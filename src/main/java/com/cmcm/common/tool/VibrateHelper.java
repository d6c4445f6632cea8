/*
 * Gives a one-shot vibration with a set length and strength. The constructor clamps its inputs,
 * gets the system vibrator, and on Android O and later builds the effect once. vibrateShot then
 * plays that effect, or on older versions calls the plain millisecond vibrate. get() builds a new
 * instance from the app context on each call.
 */
package com.cmcm.common.tool;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;

import com.cmcm.cmshow.base.BaseApp;

@Keep
public class VibrateHelper {

    /**
     * Length in milliseconds and strength on the 1 to 255 scale.
     */
    private static final int DEFAULT_VIBRATE_LENGTH = 40;
    private static final int DEFAULT_VIBRATE_STRENGTH = 128;

    private Vibrator mVibrator;
    private int mLength;
    private VibrationEffect mVibrateEffect;

    public static VibrateHelper get() {
        return new VibrateHelper(BaseApp.getContext());
    }

    public VibrateHelper(Context context) {
        this(context, DEFAULT_VIBRATE_LENGTH, DEFAULT_VIBRATE_STRENGTH);
    }

    public VibrateHelper(Context context, int length, @IntRange(from = 1, to = 255) int strength) {
        // A null context leaves mVibrator null, so vibrateShot does nothing.
        if (context == null) return;
        // Only zero is replaced, so negative lengths pass through. A strength such as 0 or 300
        // becomes 128.
        if (length == 0) {
            length = DEFAULT_VIBRATE_LENGTH;
        }
        if (strength > 255 || strength < 1) {
            strength = DEFAULT_VIBRATE_STRENGTH;
        }
        this.mLength = length;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from Android O on, so older versions keep just the length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrateEffect = VibrationEffect.createOneShot(length, strength);
        }
    }

    public void vibrateShot() {
        if (mVibrator == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(mVibrateEffect);
        } else {
            mVibrator.vibrate(mLength);
        }
    }
}
