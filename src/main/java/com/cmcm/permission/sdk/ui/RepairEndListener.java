/*
 * Last stage of the repair count chain: when the count to 70 ends without being cancelled, it
 * fades to COLOR_FAILED and counts to 90 over ten seconds.
 */
package com.cmcm.permission.sdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RepairEndListener extends AnimatorListenerAdapter {

    final RepairStep step;
    private boolean keepRunning;

    RepairEndListener(RepairStep repairStep) {
        step =  repairStep;
        keepRunning=true;
    }

    public void onAnimationCancel(Animator animator) {
        // Cancel is followed by onAnimationEnd, and this flag stops the next stage.
        keepRunning = false;
    }

    public void onAnimationEnd(Animator animator) {
        if (keepRunning) {

            step.panel.animateBackground(ScanResultPanel.COLOR_FAILED, 10000, null);
            step.panel.startCountAnimation( 90, 10000, null, null, step.animate);
        }
    }

}
