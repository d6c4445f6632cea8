package com.nornelia.calltakeover.incallui;

import android.content.Context;
import android.content.Intent;
import android.telecom.CallAudioState;

import com.cmcm.common.utils.ActivityLauncher;
import com.nornelia.calltakeover.incallui.recorder.AudioRecorder;

import java.io.File;

/**
 * Drives the in-call button row from the calls and the audio state of CallSessionManager, and
 * carries out its clicks.
 */
public class CallButtonPresenter implements PresenterFragment.Presenter<CallButtonPresenter.CallButtonView>,
        CallSessionManager.Listener, AudioRecorder.RecordListener {

    public interface CallButtonView {
        void showButton(int buttonId, boolean show);

        void setVisible(boolean on);

        void onAudioStateChanged(int state);

        Context getContext();

        void setEnabled(boolean on);

        void setViewEnabled(int viewId, boolean enabled);

        void setSpeakerEnabled(boolean isEnabled);

        void setMuteEnabled(boolean enabled);

        void setConferenceEnabled(boolean enabled);

        void setRecordChecked(boolean checked);

        void setHoldChecked(boolean checked);

        void setMuteChecked(boolean checked);

        void refreshAudioState(int state);

        boolean isInCallUiShowing();

        void setDialpadShown(boolean show, boolean visibilityShown);
    }

    private CallButtonView ui;
    private boolean recording;

    public CallButtonPresenter() {
    }

    @Override
    public void onUiReady(CallButtonView ui) {
        this.ui = ui;
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null) {
            manager.addListener(this);
        }
        refreshState();
    }

    /**
     * Leaving the call screen ends a recording.
     */
    @Override
    public void onUiUnready(CallButtonView ui) {
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null) {
            manager.removeListener(this);
        }
        if (recording) {
            AudioRecorder.getInstance().stopRecording(ui.getContext());
        }
        this.ui = null;
    }

    private static CallAudioState audioState() {
        CallSessionManager manager = CallSessionManager.getInstance();
        return manager == null ? null : manager.getAudioState();
    }

    private static CallItem currentCall() {
        CallSessionManager manager = CallSessionManager.getInstance();
        return manager == null ? null : manager.getCurrentCall();
    }

    /**
     * The current audio route; the earpiece until Telecom has told one.
     */
    public int getAudioMode() {
        CallAudioState state = audioState();
        return state == null ? CallAudioState.ROUTE_EARPIECE : state.getRoute();
    }

    public int getSupportedAudio() {
        CallAudioState state = audioState();
        return state == null ? CallAudioState.ROUTE_EARPIECE : state.getSupportedRouteMask();
    }

    public void toggleSpeakerphone() {
        setAudioMode(getAudioMode() == CallAudioState.ROUTE_SPEAKER
                ? CallAudioState.ROUTE_WIRED_OR_EARPIECE : CallAudioState.ROUTE_SPEAKER);
    }

    public void setAudioMode(int mode) {
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null) {
            manager.setAudioRoute(mode);
        }
    }

    public void muteClicked(boolean checked) {
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null) {
            manager.setMuted(checked);
        }
    }

    public void holdClicked(boolean checked) {
        CallItem call = currentCall();
        if (call != null) {
            call.hold(checked);
        }
    }

    public void showDialpadClicked(boolean checked) {
        ui.setDialpadShown(checked, true);
    }

    /**
     * The dial screen of the default dialer, where a second call is placed.
     */
    public void addCallClicked() {
        ActivityLauncher.startActivity(ui.getContext(), new Intent(Intent.ACTION_DIAL));
    }

    /**
     * Records the microphone into a file named after the current number.
     */
    public void recordClicked(boolean checked) {
        Context context = ui.getContext();
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setListener(this);
        if (checked) {
            CallItem call = currentCall();
            String number = call == null ? null : call.getNumber();
            recorder.startRecording(context, number == null ? "" : number);
        } else {
            recorder.stopRecording(context);
        }
        ui.setRecordChecked(recording);
    }

    @Override
    public void onRecordStart(Context context, File file) {
        recording = true;
    }

    @Override
    public void onRecordStop(Context context, File file) {
        recording = false;
    }

    /**
     * Pushes the route, mute, hold and record states and which of hold and add call are possible.
     */
    public void refreshState() {
        if (ui == null) {
            return;
        }
        CallSessionManager manager = CallSessionManager.getInstance();
        CallItem call = currentCall();
        CallAudioState state = audioState();
        ui.setEnabled(call != null);
        ui.onAudioStateChanged(getAudioMode());
        ui.setMuteChecked(state != null && state.isMuted());
        ui.setHoldChecked(call != null && call.isOnHold());
        ui.showButton(CallButtonFragment.ButtonIds.HOLD_BUTTON, call != null && (call.canHold() || call.isOnHold()));
        ui.showButton(CallButtonFragment.ButtonIds.ADD_BUTTON, manager != null && manager.canAddCall());
        ui.setRecordChecked(recording);
    }

    @Override
    public void onCallsChanged(CallSessionManager manager) {
        refreshState();
    }

    @Override
    public void onAudioStateChanged(CallAudioState state) {
        refreshState();
    }
}
