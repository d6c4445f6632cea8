/*
 * Fragment for the in-call button row (audio route, mute, dialpad, hold, add call, record) that
 * turns clicks into CallButtonPresenter calls and applies the state the presenter pushes back
 * through the CallButtonView methods. onCreateView binds the six buttons and routes their clicks
 * to onClick, so the other methods need the view to exist first. The audio button's mode comes
 * from the presenter's supported-route bitmask and its current route. The enabled field keeps the
 * last setEnabled value so that audio updates cannot re-enable a disabled row.
 */
package com.nornelia.calltakeover.incallui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.util.SparseIntArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.nornelia.calltakeover.R;
import com.nornelia.calltakeover.incallui.util.MaterialColorMapUtils;
import com.nornelia.calltakeover.incallui.widget.CheckableLabeledButton;

public class CallButtonFragment extends PresenterFragment<CallButtonPresenter, CallButtonPresenter.CallButtonView>
        implements CallButtonPresenter.CallButtonView, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener,
        View.OnClickListener, CheckableLabeledButton.OnCheckedChangeListener {
    private static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * Per-button shown or hidden state keyed by ButtonIds; onCreate fills ids 0 to 5 with
     * STATE_HIDDEN and showButton overwrites entries.
     */
    private SparseIntArray buttonStates = new SparseIntArray(6);
    private static final int STATE_SHOWN = 1;
    private static final int STATE_HIDDEN = 2;
    private static final int ALPHA_MIN = 0;
    private static final int ALPHA_MAX = 255;
    private CheckableLabeledButton audioButton;
    private CheckableLabeledButton muteButton;
    private CheckableLabeledButton dialpadButton;
    private CheckableLabeledButton holdButton;
    private CheckableLabeledButton addButton;
    private CheckableLabeledButton recordButton;
    /**
     * Last state passed to onAudioStateChanged, so onRouteSelected runs only when the state
     * actually changes.
     */
    private int lastAudioState = 0x00000000;
    /**
     * Mirrors the last setEnabled value so updateAudioButtons can AND it with its own enable
     * decision.
     */
    private boolean enabled;
    private MaterialColorMapUtils.MaterialPalette palette;

    /**
     * Maps a ButtonIds value to its view for setViewEnabled; ids with no view, such as BUTTON_4,
     * log a warning and give null.
     */
    private View getButtonView(int id) {
        if (id == ButtonIds.ADD_BUTTON) {
            return addButton;
        } else if (id == ButtonIds.MUTE_BUTTON) {
            return muteButton;
        } else if (id == ButtonIds.AUDIO_BUTTON) {
            return audioButton;
        } else if (id == ButtonIds.HOLD_BUTTON) {
            return holdButton;
        } else if (id == ButtonIds.DIALPAD_BUTTON) {
            return dialpadButton;
        } else if (id == ButtonIds.RECORD_BUTTON) {
            return recordButton;
        } else {
            CallShowLog.warn(this, "Invalid button id");
        }
        return null;
    }

    /**
     * Update the audio button to reflect the current routing.
     */
    private void updateAudioButtons(int supportedAudioRoutes) {
        final boolean audioButtonEnabled;
        final boolean audioButtonChecked;
        final boolean showMoreIndicator;
        final boolean showBluetoothIcon;
        final boolean showSpeakerphoneIcon;
        final boolean showHandsetIcon;

        // Bluetooth support is checked before speaker support, so a device that supports both gets
        // the popup-menu mode.
        final boolean bluetoothSupported = hasRouteMask(CallAudioState.ROUTE_BLUETOOTH);
        final boolean speakerSupported = hasRouteMask(CallAudioState.ROUTE_SPEAKER);

        if (bluetoothSupported) {
            CallShowLog.debug(this, "updateAudioButtons - popup menu mode");

            // Update visual.
            if (isAudioRoute(CallAudioState.ROUTE_BLUETOOTH)) {
                showBluetoothIcon = true;
                showSpeakerphoneIcon = false;
                showHandsetIcon = false;
            } else if (!isAudioRoute(CallAudioState.ROUTE_SPEAKER)) {
                showBluetoothIcon = false;
                showSpeakerphoneIcon = false;
                showHandsetIcon = true;
            } else {
                showBluetoothIcon = false;
                showSpeakerphoneIcon = true;
                showHandsetIcon = false;
            }

            // The audio button is NOT a toggle in this state, so set selected to false.
            audioButton.setSelected(false);

            audioButtonEnabled = true;
            audioButtonChecked = true;
            showMoreIndicator = true;
        } else if (speakerSupported) {
            CallShowLog.debug(this, "updateAudioButtons - speaker toggle mode");

            // For example, when the presenter's mode is ROUTE_SPEAKER the button is both selected
            // and checked; on any other route it is neither.
            audioButtonChecked = isAudioRoute(CallAudioState.ROUTE_SPEAKER);

            // The audio button is a toggle in this state, and indicates the
            // current state of the speakerphone.
            audioButton.setSelected(audioButtonChecked);
            audioButtonEnabled = true;
            showMoreIndicator = false;
            showBluetoothIcon = false;
            showSpeakerphoneIcon = true;
            showHandsetIcon = false;
        } else {
            CallShowLog.debug(this, "updateAudioButtons - disabled...");

            // The audio button is a toggle in this state, but that's not relevant since
            // it's always disabled.
            audioButton.setSelected(false);
            audioButtonEnabled = false;
            audioButtonChecked = false;
            showMoreIndicator = false;
            showBluetoothIcon = false;
            showSpeakerphoneIcon = true;
            showHandsetIcon = false;
        }

        CallShowLog.verbose(this, "audioButtonEnabled: " + audioButtonEnabled);
        CallShowLog.verbose(this, "audioButtonChecked: " + audioButtonChecked);
        CallShowLog.verbose(this, "showMoreIndicator: " + showMoreIndicator);
        CallShowLog.verbose(this, "showBluetoothIcon: " + showBluetoothIcon);
        CallShowLog.verbose(this, "showSpeakerphoneIcon: " + showSpeakerphoneIcon);
        CallShowLog.verbose(this, "showHandsetIcon: " + showHandsetIcon);


        // Only enable the audio button if the fragment is enabled.
        audioButton.setEnabled(audioButtonEnabled && enabled);
        // Checked is applied even when the button is disabled; in popup-menu mode it is always
        // true.
        audioButton.setChecked(audioButtonChecked);
    }

    private boolean isAudioRoute(int route) {
        // Uses equality, so it matches only when the presenter's mode is exactly this single
        // route.
        return route == getPresenter().getAudioMode();
    }

    private boolean hasRouteMask(int route) {

        // True only when every bit of route is in the supported mask; for example, a mask of
        // ROUTE_EARPIECE | ROUTE_SPEAKER gives true for ROUTE_SPEAKER and false for
        // ROUTE_BLUETOOTH.
        return route == (getPresenter().getSupportedAudio() & route);
    }

    @Override
    public void showButton(int buttonId, boolean show) {
        // Only hold and add change their enabled state here; other ids are just recorded in
        // buttonStates.
        buttonStates.put(buttonId, show ? STATE_SHOWN : STATE_HIDDEN);
        if (buttonId == ButtonIds.HOLD_BUTTON) {
            holdButton.setEnabled(show);
        } else if (buttonId == ButtonIds.ADD_BUTTON) {
            addButton.setEnabled(show);
        }
    }

    @Override
    public void setVisible(boolean on) {
        // The row stays hidden while isInCallUiShowing reports the dialpad as visible, even when
        // on is true.
        getView().setVisibility(on && !isInCallUiShowing() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAudioStateChanged(final int state) {
        updateAudioButtons(getPresenter().getSupportedAudio());
        updateButtons();

        // The buttons refresh on every call, but onRouteSelected runs only on a change; because
        // lastAudioState starts at 0, the first call with a nonzero state counts as a change.
        if (lastAudioState != state) {
            onRouteSelected(state);
            lastAudioState = state;
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null before the fragment is attached and after it is
        // detached.
        return getActivity();
    }

    private void onAudioButtonClicked() {
        CallShowLog.debug(this, "onAudioButtonClicked: " +
                CallAudioState.audioRouteToString(getPresenter().getSupportedAudio()));

        // When Bluetooth is available the route has to be chosen, so the menu is used; otherwise a
        // click simply flips the speakerphone.
        if (hasRouteMask(CallAudioState.ROUTE_BLUETOOTH)) {
            showAudioRouteMenu();
        } else {
            getPresenter().toggleSpeakerphone();
        }
    }

    /**
     * Requests for RecordAudio Permission
     */
    private void requestRecordAudioPermission() {
        // checkSelfPermission needs API 23 or later. The request is asynchronous, so recording
        // only starts on a later tap once the permission is granted.
        if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            getActivity().requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void setEnabled(boolean on) {

        // this only needs to get called once but then views should preserve enable state
        enabled = on;
        audioButton.setEnabled(on);
        muteButton.setEnabled(on);
        dialpadButton.setEnabled(on);
        holdButton.setEnabled(on);
        addButton.setEnabled(on);
        recordButton.setEnabled(on);
    }

    public void setViewVisibility(boolean show) {
        getView().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onButtonCheckedChanged(CheckableLabeledButton button, boolean isChecked) {

    }

    public void updateButtons() {

    }

    @Override
    public CallButtonPresenter createPresenter() {
        return new CallButtonPresenter();
    }

    @Override
    public CallButtonPresenter.CallButtonView getUi() {

        return this;
    }

    @Override
    public void setViewEnabled(int viewId, boolean enabled) {

        // Ids for which getButtonView returns null are ignored here.
        View view = getButtonView(viewId);
        if (null != view) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public void setSpeakerEnabled(boolean isEnabled) {

    }

    @Override
    public void setMuteEnabled(boolean enabled) {

    }

    @Override
    public void setConferenceEnabled(boolean enabled) {

    }

    @Override
    public void setRecordChecked(boolean checked) {
        // The selected state is what onClick reads, so selected and checked are changed together
        // and only when they differ from the requested value.
        if (recordButton.isSelected() != checked) {
            recordButton.setSelected(checked);
            recordButton.setChecked(checked);
        }
    }

    @Override
    public void setHoldChecked(boolean checked) {

        // Same pattern as setRecordChecked; onClick sends the inverse of isSelected to
        // holdClicked.
        if (holdButton.isSelected() != checked) {
            holdButton.setSelected(checked);
            holdButton.setChecked(checked);
        }
    }

    @Override
    public void setMuteChecked(boolean checked) {
        if (muteButton.isSelected() != checked) {
            muteButton.setSelected(checked);
            muteButton.setChecked(checked);
        }
    }

    private void onRouteSelected(int audioState) {

    }

    /**
     * Button ids shared with the presenter; only AUDIO, MUTE, DIALPAD, HOLD, ADD and RECORD map to
     * views in getButtonView.
     */
    public interface ButtonIds {

        int AUDIO_BUTTON = 0;
        int MUTE_BUTTON = 1;
        int DIALPAD_BUTTON = 2;
        int HOLD_BUTTON = 3;
        int BUTTON_4 = 4;
        int BUTTON_5 = 5;
        int BUTTON_6 = 6;
        int BUTTON_7 = 7;
        int ADD_BUTTON = 8;

        int RECORD_BUTTON = 9;
        int BUTTON_10 = 10;
        int ALIAS_6 = 6;
    }

    @Override
    public void refreshAudioState(int state) {
        // Unlike onAudioStateChanged, this neither updates lastAudioState nor calls
        // onRouteSelected.
        updateAudioButtons(state);
        updateButtons();
    }

    private void showAudioRouteMenu() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        CallShowLog.debug(this, "onClick(View " + view + ", id " + id + ")...");

        // Toggle buttons pass the inverse of their current selected state, so the presenter
        // receives the state the user asked for.
        if (id == R.id.audioButton) {
            onAudioButtonClicked();
        } else if (id == R.id.addButton) {
            getPresenter().addCallClicked();
        } else if (id == R.id.muteButton) {
            getPresenter().muteClicked(!muteButton.isSelected());
        } else if (id == R.id.recordButton) {
            // Without RECORD_AUDIO the tap only asks for the permission, and no record toggle is
            // sent to the presenter.
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestRecordAudioPermission();
            } else {
                getPresenter().recordClicked(!recordButton.isSelected());
            }
        } else if (id == R.id.holdButton) {
            getPresenter().holdClicked(!holdButton.isSelected());
        } else if (id == R.id.dialpadButton) {
            getPresenter().showDialpadClicked(!dialpadButton.isSelected());
        } else {
            // Unknown ids return before the haptic feedback below.
            CallShowLog.wtf(this, "onClick: unexpected");
            return;
        }

        // FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when haptic feedback is turned
        // off in system settings.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks ids 0 to 5 hidden until the presenter calls showButton; ADD_BUTTON and
        // RECORD_BUTTON (8 and 9) get no initial entry.
        int count = 6;
        for (int i = 0; i < count; i++) {
            buttonStates.put(i, STATE_HIDDEN);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Make sure the audio buttons are updated.
        updateAudioButtons(getPresenter().getSupportedAudio());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View parent = inflater.inflate(R.layout.call_button_fragment, container, false);
        audioButton = (CheckableLabeledButton) parent.findViewById(R.id.audioButton);
        audioButton.setOnClickListener(this);
        audioButton.setOnCheckedChangeListener(this);
        muteButton = (CheckableLabeledButton) parent.findViewById(R.id.muteButton);
        muteButton.setOnClickListener(this);
        muteButton.setOnCheckedChangeListener(this);
        dialpadButton = (CheckableLabeledButton) parent.findViewById(R.id.dialpadButton);
        dialpadButton.setOnClickListener(this);
        dialpadButton.setOnCheckedChangeListener(this);
        holdButton = (CheckableLabeledButton) parent.findViewById(R.id.holdButton);
        holdButton.setOnClickListener(this);
        holdButton.setOnCheckedChangeListener(this);
        addButton = (CheckableLabeledButton) parent.findViewById(R.id.addButton);
        addButton.setOnClickListener(this);
        addButton.setOnCheckedChangeListener(this);

        recordButton = (CheckableLabeledButton) parent.findViewById(R.id.recordButton);
        recordButton.setOnClickListener(this);
        recordButton.setOnCheckedChangeListener(this);

        return parent;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Called when the popup menu is dismissed (regardless of whether it was a
        // cancel or not.)
        CallShowLog.debug(this, "- onDismiss: " + menu);

        // Update the popup menu button state now that it's dismissed.
        updateAudioButtons(getPresenter().getSupportedAudio());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CallShowLog.debug(this, "- onMenuItemClick: " + item);
        CallShowLog.debug(this, "  id: " + item.getItemId());
        CallShowLog.debug(this, "  title: '" + item.getTitle() + "'");

        // The switch has only a default branch, so every item is logged as unexpected, and then
        // the presenter's audio mode is set whichever item was picked.
        switch (item.getItemId()) {
            default:
                CallShowLog.error(this, "onMenuItemClick:  unexpected View ID " + item.getItemId()
                        + " (MenuItem = '" + item + "')");
                break;
        }

        getPresenter().setAudioMode(0x00000005);
        return true;
    }

    @Override
    public void onResume() {
        // The refresh is skipped when getPresenter returns null; otherwise the presenter's state
        // is refreshed before super.onResume runs.
        if (getPresenter() != null) {
            getPresenter().refreshState();
        }
        super.onResume();
        updatePalette();
    }

    @Override
    public boolean isInCallUiShowing() {
        // Only an InCallActivity host can report dialpad visibility; any other host, or no host,
        // counts as not showing.
        if (getActivity() != null) {
            if (getActivity() instanceof InCallActivity) {
                return ((InCallActivity) getActivity()).isDialpadVisible();
            }
        }
        return false;
    }

    public void updatePalette() {
        // The palette from CallActions is stored only when it differs from the one already kept.
        MaterialColorMapUtils.MaterialPalette palette = CallActions.getInstance().getPalette();

        if (this.palette != null
                && this.palette.equals(palette)) {
            return;
        }

        this.palette = palette;
    }

    @Override
    public void setDialpadShown(boolean show, boolean visibilityShown) {

        if ((getActivity() != null)
                && (getActivity() instanceof InCallActivity)) {
            // Showing the dialpad always hides this row, but the dialpad button's selection
            // follows show only when the host's showDialpadFragment returns true.
            boolean next = ((InCallActivity) getActivity()).showDialpadFragment(show, visibilityShown);

            if (show) {
                setViewVisibility(false);
            }

            if (next) {
                dialpadButton.setSelected(show);
            }

        }
    }

}
