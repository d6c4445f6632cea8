package com.nornelia.calltakeover.incallui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.cmcm.common.tool.PhoneNumberFormatter;
import com.cmcm.common.utils.TaskExecutor;
import com.nornelia.callershow.CallShowOverlay;
import com.nornelia.callershow.CallerShowViewHolder;
import com.nornelia.calltakeover.R;
import com.nornelia.calltakeover.helper.DraggableTouchListener;
import com.nornelia.calltakeover.incallui.util.CallerNameResolver;

/**
 * The call screen of the current call: the caller, the answer and decline buttons over the
 * caller's show while it rings, then the button row, the dialpad and hang-up. Opened for DIAL, it
 * is the dial screen: the dialpad with the number, and a button that places the call. It closes
 * when the last call is gone.
 */
public class InCallActivity extends Activity implements CallSwipeController, CallSessionManager.Listener {
    private static final String DIALPAD_KEYS = "123456789*0#";
    private static final float DRAG_DIMMED_ALPHA = 0.3f;

    private TextView nameView;
    private TextView numberView;
    private TextView stateView;
    private View answerScreen;
    private View declineButton;
    private View buttonRow;
    private View hangUpButton;
    private View dialpadView;
    private TextView digitsView;
    private View placeCallButton;
    private ViewGroup callShowContainer;
    private CallerShowViewHolder callShow;
    private String callShowNumber;

    private boolean dialpadVisible;
    /**
     * The dialpad dials a new number (opened for DIAL) rather than sending tones to the call.
     */
    private boolean dialing;
    private String shownNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.incall_activity);
        nameView = findViewById(R.id.txt_caller_name);
        numberView = findViewById(R.id.txt_caller_number);
        stateView = findViewById(R.id.txt_call_state);
        answerScreen = findViewById(R.id.layout_answer_screen);
        declineButton = findViewById(R.id.end_call);
        buttonRow = findViewById(R.id.call_button_container);
        hangUpButton = findViewById(R.id.btn_hang_up);
        dialpadView = findViewById(R.id.layout_dialpad);
        digitsView = findViewById(R.id.txt_dialpad_digits);
        placeCallButton = findViewById(R.id.btn_place_call);
        callShowContainer = findViewById(R.id.layout_call_show);

        DraggableTouchListener swipeListener = new DraggableTouchListener(this);
        findViewById(R.id.answer_call).setOnTouchListener(swipeListener);
        declineButton.setOnTouchListener(swipeListener);
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallActions.getInstance().rejectCall(InCallActivity.this);
            }
        });
        placeCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeCall();
            }
        });
        addDialpadKeys((ViewGroup) findViewById(R.id.layout_dialpad_keys));

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.call_button_container, new CallButtonFragment())
                    .commitNow();
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null) {
            manager.addListener(this);
        }
        updateScreen();
    }

    private void handleIntent(Intent intent) {
        dialing = Intent.ACTION_DIAL.equals(intent.getAction());
        Uri data = dialing ? intent.getData() : null;
        digitsView.setText(data == null ? "" : data.getSchemeSpecificPart());
        placeCallButton.setVisibility(dialing ? View.VISIBLE : View.GONE);
        showDialpadFragment(dialing || intent.getBooleanExtra(CallActions.EXTRA_SHOW_DIALPAD, false), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null) {
            manager.addListener(this);
        }
        updateScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null) {
            manager.removeListener(this);
        }
    }

    @Override
    public void onCallsChanged(CallSessionManager manager) {
        updateScreen();
    }

    private static CallItem currentCall() {
        CallSessionManager manager = CallSessionManager.getInstance();
        return manager == null ? null : manager.getCurrentCall();
    }

    private void updateScreen() {
        CallItem call = currentCall();
        if (call == null && !dialing) {
            finish();
            return;
        }
        boolean ringing = call != null && call.isRinging();
        answerScreen.setVisibility(ringing ? View.VISIBLE : View.GONE);
        hangUpButton.setVisibility(call != null && !ringing ? View.VISIBLE : View.GONE);
        buttonRow.setVisibility(call != null && !ringing ? View.VISIBLE : View.GONE);
        showCallShow(ringing ? call.getNumber() : null);
        if (call == null) {
            return;
        }
        stateView.setText(stateText(call.getState()));
        showCaller(call.getNumber());
    }

    @Override
    protected void onDestroy() {
        showCallShow(null);
        super.onDestroy();
    }

    /**
     * The ringing number's caller show plays behind the controls, without its own labels (this
     * screen shows the caller); null, or a number without a show, leaves the background.
     */
    private void showCallShow(String number) {
        if (TextUtils.equals(number, callShowNumber)) {
            return;
        }
        callShowNumber = number;
        if (callShow != null) {
            callShow.release();
            callShowContainer.removeAllViews();
            callShow = null;
        }
        if (number == null || !CallShowOverlay.hasShow(number)) {
            return;
        }
        callShow = new CallerShowViewHolder();
        callShowContainer.addView(callShow.createView(this, number));
        callShow.getView().setVisibility(View.GONE);
        callShow.startShow(this);
    }

    private static int stateText(int state) {
        switch (state) {
            case Call.STATE_RINGING:
                return R.string.incall_state_incoming;
            case Call.STATE_ACTIVE:
                return R.string.incall_state_active;
            case Call.STATE_HOLDING:
                return R.string.incall_state_on_hold;
            default:
                return R.string.incall_state_dialing;
        }
    }

    /**
     * The number shows at once; the contact name, when there is one, comes from a worker thread.
     */
    private void showCaller(final String number) {
        if (TextUtils.equals(number, shownNumber) && nameView.getText().length() > 0) {
            return;
        }
        shownNumber = number;
        String formatted = PhoneNumberFormatter.format(number);
        nameView.setText(formatted);
        numberView.setText(formatted);
        numberView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(number)) {
            return;
        }
        final Context context = getApplicationContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String name = CallerNameResolver.getCallerName(context, number);
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(number, shownNumber)) {
                            nameView.setText(name);
                            numberView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void addDialpadKeys(ViewGroup keys) {
        for (int i = 0; i < DIALPAD_KEYS.length(); i++) {
            final char key = DIALPAD_KEYS.charAt(i);
            Button button = (Button) getLayoutInflater().inflate(R.layout.incall_dialpad_key, keys, false);
            button.setText(String.valueOf(key));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDialpadKey(key);
                }
            });
            keys.addView(button);
        }
    }

    /**
     * On the dial screen a key only adds to the number; during a call it also sends its tone.
     */
    private void onDialpadKey(char key) {
        digitsView.append(String.valueOf(key));
        CallItem call = currentCall();
        if (!dialing && call != null && call.getState() == Call.STATE_ACTIVE) {
            call.playDtmfTone(key);
        }
    }

    /**
     * Telecom hands the new call to the in-call service, which brings this screen back for it.
     */
    @SuppressLint("MissingPermission")
    private void placeCall() {
        String number = digitsView.getText().toString();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        try {
            telecomManager.placeCall(Uri.fromParts("tel", number, null), null);
        } catch (SecurityException e) {
            CallShowLog.error(this, "placeCall: " + e);
        }
    }

    public boolean isDialpadVisible() {
        return dialpadVisible;
    }

    /**
     * Shows or hides the dialpad in place of the buttons of the button row; hidden, it is the
     * call's dialpad again. Returns whether that changed anything.
     */
    public boolean showDialpadFragment(boolean show, boolean animate) {
        if (dialpadVisible == show) {
            return false;
        }
        dialpadVisible = show;
        if (!show && dialing) {
            dialing = false;
            digitsView.setText("");
            placeCallButton.setVisibility(View.GONE);
        }
        dialpadView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && animate) {
            dialpadView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
        CallButtonFragment buttons = (CallButtonFragment) getFragmentManager()
                .findFragmentById(R.id.call_button_container);
        if (buttons != null && buttons.getView() != null) {
            buttons.setViewVisibility(!show);
        }
        return true;
    }

    /**
     * Back closes the dialpad of a call first.
     */
    @Override
    public void onBackPressed() {
        if (dialpadVisible && currentCall() != null) {
            showDialpadFragment(false, true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getTapSlop() {
        return ViewConfiguration.get(this).getScaledTouchSlop();
    }

    @Override
    public int getMinFlingVelocity() {
        return ViewConfiguration.get(this).getScaledMinimumFlingVelocity();
    }

    /**
     * While the answer button is dragged the decline button fades, so that the two are not
     * mistaken.
     */
    @Override
    public void onDragStarted() {
        declineButton.setAlpha(DRAG_DIMMED_ALPHA);
    }

    @Override
    public void onDragMoved() {
        declineButton.setAlpha(DRAG_DIMMED_ALPHA);
    }

    @Override
    public void onDragEnded() {
        declineButton.setAlpha(1f);
    }

    @Override
    public void onDragCancelled() {
        declineButton.setAlpha(1f);
    }

    @Override
    public void answerCall(int uiType, Context context) {
        declineButton.setAlpha(1f);
        CallActions.getInstance().answerCall(context, uiType);
    }

    @Override
    public void endCall(Context context) {
        CallActions.getInstance().rejectCall(context);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
