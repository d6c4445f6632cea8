/*
 * Shows an incoming-call banner as a floating system window at the top of the screen, with answer
 * and decline buttons. addWindow fills the layout params, inflates fresh views, shows the number
 * and SIM icon, and starts two caller lookups whose results reach uiHandler on the main thread. It
 * then adds the window, slides the content in and loops a small bounce. Dragging upward and
 * releasing slides the content out, removes this window and adds SmallCallShowManager's small
 * banner, while a tap opens the call screen. isShowing guards against a double add or remove, and
 * isReady blocks input during slides and after removal.
 */
package com.nornelia.calltakeover.incallui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.nornelia.calltakeover.R;
import com.nornelia.calltakeover.helper.CallerInfo;
import com.nornelia.calltakeover.incallui.CallActions;
import com.nornelia.calltakeover.incallui.CallItem;
import com.nornelia.calltakeover.incallui.CallSessionManager;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.display.DisplayUtils;
import com.cmcm.cmshow.base.event.KEvent;
import com.cmcm.cmshow.base.event.KEventBusClient;
import com.cmcm.cmshow.base.event.KEventListener;
import com.cmcm.common.tool.PhoneNumberFormatter;
import com.cmcm.common.utils.ActivityLauncher;
import com.cmcm.common.utils.TaskExecutor;
import com.cmcm.common.utils.WindowUtils;

public class BigCallShowManager implements View.OnClickListener, View.OnTouchListener {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the single instance, on
     * first access to INSTANCE.
     */
    public static class BigCallShowHolder {
        public final static BigCallShowManager INSTANCE = new BigCallShowManager();
    }

    private static final int SLIDE_OUT_DURATION_MS = 530;
    private static final int SLIDE_LOOP_DURATION_MS = 500;
    private static final String KEY_PHONE_NUMBER = "key_phone_number";
    private static final String KEY_PHONE_INFO = "key_phone_info";
    private static final int MSG_CALLER_INFO = 1;
    private static final int MSG_PHONE_NUMBER = 2;
    private static final int WINDOW_WIDTH_DP = 360;
    private static final int WINDOW_HEIGHT_DP = 64;
    private static final long SLIDE_IN_DURATION_MS = 350;
    /**
     * Negative, so the slide-in starts the content one banner height (64dp) above its place.
     */
    private static final int HIDDEN_OFFSET_PX = DisplayUtils.dipToPx(-64);
    /**
     * The window is made taller by this bounce travel so the content stays inside it at the low
     * end of each bounce.
     */
    private static final int BOUNCE_OFFSET_PX = DisplayUtils.dipToPx(5);
    /**
     * moveLayoutBy treats this as the lowest top the dragged content may have.
     */
    private static final int EXTRA_PADDING_PX = DisplayUtils.dipToPx(6);

    private View rootView;
    private View contentLayout;

    private TextView titleView;
    private ImageView simLogoView;
    private TextView phoneNumberView;
    private TextView locationView;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Raw screen Y values of the current gesture: where it went down, where it is now, and the
     * last point applied during a drag, with 0 meaning no drag point yet.
     */
    private float touchDownY;
    private float touchCurrentY;
    private float lastDragY;

    /**
     * isShowing is true from buildWindow until resetState; isReady is false while a slide runs and
     * after resetState, and onClick and onTouch drop input then.
     */
    private boolean isShowing;
    private boolean isReady = true;

    /**
     * Runs after initViews, since it writes the freshly inflated views. The listener is registered
     * before the query is sent so that a notification arriving right after the send can be
     * received. With no session or no current call it returns and the layout keeps its default
     * texts.
     */
    private void queryCallerInfo() {
        CallSessionManager sessionManager = CallSessionManager.getInstance();
        if (sessionManager == null) {
            return;
        }
        CallItem currentCall = sessionManager.getCurrentCall();
        if (currentCall == null) {
            return;
        }

        registerPhoneNumberListener();
        String number = currentCall.getNumber();
        // The query carries MSG_CALLER_INFO as its code, and the listener turns a notification's
        // code into the message type, so a notification with that code is routed to showLocation.
        sendPhoneNumberQuery(number, MSG_CALLER_INFO);
        lookupPhoneNumber(number);
        int simSlot = CallerNameResolver.getSimSlot(currentCall);
        // Title and number line both get the formatted number now; a name from lookupPhoneNumber
        // can replace the title later.
        showNumberAndSim(number, simSlot);
    }

    /**
     * Both lookup paths post here so that view updates run on the UI thread; msg.what picks the
     * update, msg.obj carries the payload, and unknown codes are dropped.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CALLER_INFO:
                    showLocation(msg.obj);
                    break;
                case MSG_PHONE_NUMBER:
                    showTitle(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Null and non-CallerInfo payloads are ignored, so a notification without the parcelable
     * leaves the text unchanged.
     */
    private void showLocation(Object obj) {
        if (!(obj instanceof CallerInfo)) {
            return;
        }
        CallerInfo callerInfo = (CallerInfo) obj;
        locationView.setText(callerInfo.getNumber());
    }

    /**
     * A null or empty name keeps the formatted number as the title; a real name becomes the title
     * and the number line below it is shown, which otherwise stays hidden.
     */
    private void showTitle(Object obj) {
        if (!(obj instanceof String)) {
            return;
        }
        String title = (String) obj;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
        phoneNumberView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates a new view tree on every show, so the view fields always refer to the tree about to
     * be added; findView needs rootView set first.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_land_scape_call_show_big, null);
        contentLayout = findView(R.id.layout_root);
        titleView = findView(R.id.txt_title);
        phoneNumberView = findView(R.id.txt_phone_number);
        simLogoView = findView(R.id.img_sim_logo);
        locationView = findView(R.id.txt_location);

        // The number line stays hidden until a name arrives; the SIM icon shows unless
        // showNumberAndSim hides it.
        phoneNumberView.setVisibility(View.GONE);
        simLogoView.setVisibility(View.VISIBLE);

        findView(R.id.layout_decline).setOnClickListener(this);
        findView(R.id.layout_answer).setOnClickListener(this);
        // Only the content layout takes touches, so drags are measured on it and moveLayoutBy
        // moves it inside the window.
        contentLayout.setOnTouchListener(this);
    }

    /**
     * Only hands the CallerInfo to uiHandler, whatever thread the bus calls it on; the event code
     * becomes msg.what.
     */
    private KEventListener phoneNumberListener = new KEventListener() {
        @Override
        public void onEvent(KEvent event) {
            if (event == null || uiHandler == null) {
                return;
            }
            CallerInfo obj = (CallerInfo) event.getParcelable(KEY_PHONE_INFO);
            Message message = Message.obtain(uiHandler, event.getCode(), obj);
            uiHandler.sendMessage(message);
        }
    };

    private void initWindowParams() {
        if (layoutParams == null) {
            return;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.y = 0;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // TYPE_PHONE draws over other apps; the flags turn the screen on, keep it on and dismiss
        // the keyguard, and NOT_TOUCH_MODAL lets touches outside the banner reach the windows
        // below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.width = DisplayUtils.dipToPx(WINDOW_WIDTH_DP);
        // Worked out: 64dp of content plus 5dp of bounce travel plus the 6dp gap, 75dp in all.
        layoutParams.height = DisplayUtils.dipToPx(WINDOW_HEIGHT_DP) + BOUNCE_OFFSET_PX + EXTRA_PADDING_PX;
    }

    /**
     * removeWindow runs first so the banner is gone before answering; openCallScreen calls it
     * again, and it then returns at once because isShowing is already false.
     */
    private void answerCall() {
        removeWindow();
        int uiType = 0;
        CallActions.getCallActions().answerCall(context, uiType);
        // The answered call gets its call screen, where it can be hung up.
        openCallScreen();
    }

    private void rejectCall() {
        removeWindow();
        CallActions.getCallActions().rejectCall(context);
    }

    /**
     * Also used for taps on the banner; removing first means a null intent still dismisses the
     * banner, only without launching anything.
     */
    private void openCallScreen() {
        removeWindow();
        Intent intent = CallActions.getCallActions().buildCallScreenIntent(false, false);
        if (intent == null || context == null) {
            return;
        }
        ActivityLauncher.launch(context, intent);
    }

    /**
     * Order matters: params, then views, then the lookups that write to those views. isShowing is
     * set before the window is really added, and addWindow undoes it with resetState if adding
     * fails.
     */
    private void buildWindow() {
        initWindowParams();
        initViews();
        queryCallerInfo();
        isShowing = true;
    }

    /**
     * Shared by removal and by a failed add: clears any running translation and unregisters the
     * bus listener so later notifications are not forwarded, and isReady stays false until the
     * next slide-in ends.
     */
    private void resetState() {
        isShowing = false;
        isReady = false;
        cancelAnimation();
        unregisterPhoneNumberListener();
    }

    /**
     * Private, so the only instance comes from BigCallShowHolder; the one LayoutParams object is
     * refilled on every show.
     */
    private BigCallShowManager() {
        context = BaseApp.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
    }

    private void registerPhoneNumberListener() {
        KEventBusClient.getInstance().addListener("com.cmcm.yulore.NotifyPhoneNumber",
                phoneNumberListener);
    }

    /**
     * Slots 1 and 2 pick their icons; any other value, such as 0 or -1, hides the icon.
     */
    private void showNumberAndSim(String number, int simSlot) {
        String formatted = PhoneNumberFormatter.format(number);
        titleView.setText(formatted);
        phoneNumberView.setText(formatted);
        if (simSlot == 1) {
            simLogoView.setImageResource(R.drawable.call_ico_sim1);
        } else if (simSlot == 2) {
            simLogoView.setImageResource(R.drawable.call_ico_sim2);
        } else {
            simLogoView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the content from 0 down 5dp and back every 500ms without end; a touch down clears it.
     */
    private void startBounceAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, BOUNCE_OFFSET_PX);
        animation.setDuration(SLIDE_LOOP_DURATION_MS);
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        contentLayout.startAnimation(animation);
    }

    /**
     * Starts the content 64dp above its place and eases it down over 350ms. Input is blocked
     * meanwhile, and at the end input is re-enabled and the bounce loop takes over.
     */
    private void startSlideInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, HIDDEN_OFFSET_PX, 0);
        animation.setDuration(SLIDE_IN_DURATION_MS);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isReady = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isReady = true;
                startBounceAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(animation);
    }

    /**
     * Moves the content up by its bottom edge, so it ends fully above the window's top from
     * wherever it was dragged to.
     */
    private void startSlideOutAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                - contentLayout.getBottom());
        translateAnimation.setDuration(SLIDE_OUT_DURATION_MS);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isReady = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // removeWindow sets isReady false again through resetState, so input stays blocked
                // until the next slide-in ends; the small banner then replaces this one.
                isReady = true;
                removeWindow();
                SmallCallShowManager.SmallCallShowHolder.INSTANCE.addWindow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(translateAnimation);
    }

    private void cancelAnimation() {
        if (contentLayout != null) {
            contentLayout.clearAnimation();
        }
    }

    /**
     * A one-way request on the event bus; any answer comes back through phoneNumberListener.
     */
    private void sendPhoneNumberQuery(String number, int code) {
        KEvent event = new KEvent("com.cmcm.yulore.QueryPhoneNumber");
        event.setCode(code);
        event.putString(KEY_PHONE_NUMBER, number);
        KEventBusClient.getInstance().send(event);
    }

    /**
     * Null or empty numbers skip the lookup. The name is resolved on a TaskExecutor thread and the
     * result, null included, is posted as MSG_PHONE_NUMBER, which showTitle treats as no name when
     * null.
     */
    private void lookupPhoneNumber(final String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (uiHandler == null) {
                    return;
                }
                String phoneName = CallerNameResolver.lookupName(context, number);
                uiHandler.sendMessage(Message.obtain(uiHandler, MSG_PHONE_NUMBER, phoneName));
            }
        });
    }

    /**
     * diff is how far the finger rose since the last point, so a positive diff lifts the content
     * and a negative one lowers it. Example, if dipToPx gives 18 for 6dp and 192 for 64dp: content
     * at top -12 and bottom 180 with diff -40 would go to 28 and 220, which are clamped to 18 and
     * 210.
     */
    private void moveLayoutBy(int diff) {
        if (contentLayout == null) {
            return;
        }
        int newTop = contentLayout.getTop() - diff;
        int newBottom = contentLayout.getBottom() - diff;
        // Keep the content from being dragged below its resting position.
        if (newTop > EXTRA_PADDING_PX) {
            newTop = EXTRA_PADDING_PX;
        }
        if (newBottom > EXTRA_PADDING_PX + DisplayUtils.dipToPx(WINDOW_HEIGHT_DP)) {
            newBottom = DisplayUtils.dipToPx(WINDOW_HEIGHT_DP) + EXTRA_PADDING_PX;
        }

        contentLayout.layout(contentLayout.getLeft(), newTop, contentLayout.getRight(), newBottom);
    }

    /**
     * Answer and decline clicks are dropped while isReady is false.
     */
    @Override
    public void onClick(View v) {
        if (!isReady) {
            return;
        }
        int id = v.getId();
        if (id == R.id.layout_decline) {
            rejectCall();
        } else if (id == R.id.layout_answer) {
            answerCall();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming the gesture while not ready keeps it from reaching anything else.
        if (!isReady) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                // A tap has no ACTION_MOVE: it ends where it started, not where the gesture before did.
                touchCurrentY = touchDownY;
                // Stops the bounce so the dragged content is not also being translated.
                cancelAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentY = event.getRawY();
                // A finger below its starting point is ignored, so the content only follows upward
                // drags.
                if (touchCurrentY > touchDownY) {
                    return false;
                }

                // The first move only records a baseline; later moves shift the content by the
                // change since the previous point, for example from 500 to 480 a diff of 20 lifts
                // it 20px.
                if (lastDragY == 0) {
                    lastDragY = touchCurrentY;
                } else {
                    int diff = (int) (lastDragY - touchCurrentY);
                    moveLayoutBy(diff);
                    lastDragY = touchCurrentY;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Clears the baseline for the next gesture.
                lastDragY = 0;
                ViewConfiguration configuration = ViewConfiguration.get(context);
                int touchSlop = configuration.getScaledTouchSlop();
                // Any movement within the touch slop counts as a tap, whatever its direction, and
                // opens the call screen.
                if (Math.abs(touchDownY - touchCurrentY) <= touchSlop) {
                    openCallScreen();
                    break;
                }
                // A release at or below the start point takes no action.
                if (touchDownY <= touchCurrentY) {
                    break;
                }
                // Only a release more than the slop above the start point slides the banner out.
                startSlideOutAnimation();
                break;
            default:
                // Other actions, such as cancel, are not consumed.
                return false;
        }
        return true;
    }

    private void unregisterPhoneNumberListener() {
        KEventBusClient.getInstance().removeListener("com.cmcm.yulore.NotifyPhoneNumber",
                phoneNumberListener);
    }

    /**
     * Returns false if already showing or if the window manager refused the view; on refusal
     * resetState undoes buildWindow's state, including the bus listener.
     */
    public boolean addWindow() {
        if (isShowing) {
            return false;
        }
        this.buildWindow();
        if (!WindowUtils.addViewSafely(windowManager, rootView, layoutParams)) {
            resetState();
            return false;
        }
        startSlideInAnimation();
        return true;
    }

    /**
     * Does nothing unless showing; state is reset before the view is removed.
     */
    public void removeWindow() {
        if (!isShowing) {
            return;
        }
        resetState();
        WindowUtils.removeViewSafely(windowManager, rootView);
    }

    /**
     * The return type is inferred from the assignment; the result is null if the id is not in the
     * inflated tree.
     */
    private <V extends View> V findView(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
