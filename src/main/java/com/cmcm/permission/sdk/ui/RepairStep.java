/*
 * Runs after the panel's show animation: starts the wave, fades to COLOR_SCANNING while counting
 * to 70 over seven seconds, then hands off to RepairEndListener.
 */
package com.cmcm.permission.sdk.ui;

class RepairStep implements ScanResultPanel.OnStepFinishCallback {
    final ScanResultPanel panel;
    final boolean animate;

    RepairStep(ScanResultPanel scanresultpanel, boolean flag) {
        panel = scanresultpanel;
        animate = flag;
    }

    public void onFinished() {
        panel.portalLayout.startWave();
        if (!panel.showWarning) {
            // The fade then starts from COLOR_WARNING.
            panel.backgroundColor = ScanResultPanel.COLOR_WARNING;
        }
        panel.animateBackground(ScanResultPanel.COLOR_SCANNING, 7000, null);

        panel.startCountAnimation(70, 7000, new RepairEndListener(this), null, animate);
    }




}
