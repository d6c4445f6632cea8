/*
 * Keeps one process-wide overlay window whose single FrameLayout container hosts at most one
 * caller view at a time. init stores the Context and WindowManager, and show and showView do
 * nothing until it has run. show builds full-screen layout parameters; showView puts the view in
 * the container and adds the container to the WindowManager, retrying once with another window
 * type when the first add fails. The container reports its own window attach and detach to the
 * registered WindowListeners, and hide removes it again.
 */
package com.cmcm.common.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager
{
    /**
     * Matched against the exception text in showView to choose a fallback window type.
     */
    private final static String PERMISSION_DENIED_WINDOW_TYPE = "permission denied for window type";
    private final static String PERMISSION_DENIED_THIS_WINDOW_TYPE = "permission denied for this window type";
    public interface WindowListener
    {
        void onAttached(Context context, View view);
        void onDetached(Context context, View view);
    }
    /**
     * Guarded by its own monitor; addListener, removeListener and both notify methods lock it.
     */
    private final List<WindowListener> listeners = new ArrayList<WindowListener>();

    private void notifyAttached()
    {
        synchronized (listeners)
        {
            // Callbacks walk a snapshot, so a listener that calls addListener or removeListener on
            // this thread, which re-enters the same lock, does not disturb the loop. An exception
            // from one listener is printed and the rest are still called.
            List<WindowListener> copy = new ArrayList<WindowListener>(listeners.size());
            copy.addAll(listeners);
            for (WindowListener listener : copy)
            {
                try
                {
                    listener.onAttached(context, container);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyDetached()
    {
        synchronized (listeners)
        {
            List<WindowListener> copy = new ArrayList<WindowListener>(listeners.size());
            copy.addAll(listeners);
            for (WindowListener listener : copy)
            {
                try
                {
                    listener.onDetached(context, container);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The single window root owned by the manager; its attach and detach callbacks fire when the
     * WindowManager adds or removes it, and these drive the listener notifications.
     */
    private static final class OverlayContainer extends FrameLayout
    {
        private FloatWindowManager owner;

        public OverlayContainer(@NonNull Context context, FloatWindowManager owner)
        {
            super(context);
            this.owner = owner;
        }

        @Override
        protected void onAttachedToWindow()
        {
            super.onAttachedToWindow();
            owner.notifyAttached();
        }

        @Override
        protected void onDetachedFromWindow()
        {
            super.onDetachedFromWindow();
            owner.notifyDetached();
        }
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    static class InstanceHolder
    {
        static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }

    public static FloatWindowManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    /**
     * Set by init, not by showing a view: it marks context, container and windowManager as ready.
     * Once it is true, later init calls are ignored and the first Context is kept.
     */
    private volatile boolean attached = false;
    private OverlayContainer container;

    public void init(Context context)
    {
        if (attached)
        {
            return;
        }
        this.context = context;
        this.container = new OverlayContainer(this.context, this);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.attached = true;
    }

    public void removeListener(WindowListener listener)
    {
        synchronized (listeners)
        {
            for (WindowListener t : this.listeners)
            {
                // Matches by identity and returns right after removing, so iteration does not
                // continue over the modified list; addListener deduplicates with contains, which
                // uses equals.
                if (t == listener)
                {
                    listeners.remove(t);
                    return;
                }
            }
        }
    }

    public void addListener(WindowListener listener)
    {
        if (listener == null)
        {
            return;
        }
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    private WindowManager.LayoutParams createLayoutParams(Context context)
    {
        if (context == null)
        {
            return null;
        }
        // Starts as TYPE_SYSTEM_ERROR; showView switches to an overlay type only when adding fails
        // with one of the permission-denied messages.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        if(DeviceTypeUtils.isHuawei()){
            params.systemUiVisibility = com.cmcm.common.utils.rom.SystemUiHelper.getImmersiveVisibility(context);
        }else{
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // Sets extraFlags by reflection only when RomUtils reports that ROM; any failure is
        // printed and the params are used without it.
        if (com.cmcm.permission.sdk.util.RomUtils.isMiui()){
            try
            {
                // ROM-specific extra flags, set through reflection
                Field field = params.getClass().getField("extraFlags");
                field.setAccessible(true);
                field.setInt(params, 768);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        params.x = 0;
        params.y = 0;
        return params;

    }

    public void show(View view)
    {
        // Before init the context is null and createLayoutParams returns null, but showView has
        // already returned on the attached check.
        showView(view, createLayoutParams(this.context));
    }

    public void showView(View view, WindowManager.LayoutParams params)
    {
        if (!this.attached)
        {
            return;
        }
        if (view == null)
        {
            return;
        }
        // A caller-supplied params object is kept by reference, so the type change in the catch
        // below also alters the caller's object.
        if (params == null)
        {
            this.layoutParams = createLayoutParams(context);
        }
        else
        {
            this.layoutParams = params;
        }
        if(null != this.windowManager && null != this.layoutParams)
        {
            try
            {
                this.addToWindow(view);
            } catch (Exception exception)
            {
                try
                {
                    // The first message picks TYPE_APPLICATION_OVERLAY on API 26 and above, or
                    // TYPE_SYSTEM_ALERT below that. The second message picks TYPE_SYSTEM_OVERLAY.
                    // Any other failure retries with the type unchanged.
                    if (exception.toString().contains(PERMISSION_DENIED_WINDOW_TYPE))
                    {
                        if (Build.VERSION.SDK_INT >= 26)
                        {
                            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else
                        {
                            this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        }
                    } else if (exception.toString().contains(PERMISSION_DENIED_THIS_WINDOW_TYPE))
                    {
                        this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                    }
                    try
                    {
                        // Takes the container out of the window before the single retry, in case
                        // it is still attached; if the retry also throws, the exception is printed
                        // and nothing is shown.
                        this.windowManager.removeView(this.container);
                    } catch (Exception eee)
                    {
                        eee.printStackTrace();
                    }
                    this.addToWindow(view);
                } catch (Exception ee)
                {
                    ee.printStackTrace();
                }
            }
        }
    }

    private void addToWindow(View view)
    {
        if(null != this.layoutParams && null != view)
        {
            // A container that already holds a view is emptied and taken out of the window first,
            // so the new view replaces the old one before the container is added again.
            if(this.container.getChildCount() != 0)
            {
                this.container.removeAllViews();
                this.hide();
            }
            this.container.addView(view);
            this.windowManager.addView(this.container, this.layoutParams);
        }
    }

    public void hide()
    {
        if(this.windowManager != null)
        {
            if(this.container != null)
            {
                try
                {
                    // Children are cleared only after removeView succeeds; if the container was
                    // not in the window, the exception skips the clearing and is printed.
                    this.windowManager.removeView(this.container);
                    if(this.container.getChildCount() != 0)
                    {
                        this.container.removeAllViews();
                    }
                } catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * True while the container is added to the window.
     */
    public boolean isShowing()
    {
        return this.container != null && this.container.getParent() != null;
    }
}
