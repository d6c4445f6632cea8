/*
 * Opens a ROM-specific system permission screen and tells listeners once that permission is
 * granted. The ROM is picked once at construction by matching the device's ROM name and version
 * against each RomType in turn. Adding a listener starts a one-second poll on the handler, which
 * asks the detected RomType whether the permission is granted. When it is, the poll notifies every
 * listener, stops and clears the list. Removing the last listener also stops the poll;
 * tryShowGuide schedules such a removal one minute after it registers a listener.
 */
package com.cmcm.permission.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.ui.KPermissionGuideActivity;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class PermissionGuideManager {
    private Context context;
    private RomType romType;
    private Handler handler;
    private Runnable pollRunnable;
    private CopyOnWriteArrayList<OnGuideDoneListener> callbacks;
    private boolean polling;
    /**
     * Lazily created singleton built from the context held by ContextHolder; the lock keeps two
     * threads from each creating an instance.
     */
    private static PermissionGuideManager instance ;

    public static PermissionGuideManager getInstance(){
        synchronized (PermissionGuideManager.class){
            if(null == instance){
                instance = new PermissionGuideManager(ContextHolder.getInstance().getContext());
            }
        }
        return instance;
    }

    public PermissionGuideManager(Context context) {
        this.context=context;
        this.romType =detectRomType();
        // new Handler() binds to the calling thread's Looper, so the manager must be constructed
        // on a thread that has one; the poll and timeout runnables run there.
        this.handler = new Handler();
        this.pollRunnable =new GuidePollRunnable();
        this.callbacks = new CopyOnWriteArrayList<OnGuideDoneListener>();
    }

    public boolean isRomSupported(){
        return romType !=null;
    }

    public void addCallback(OnGuideDoneListener callback){
        // Listeners are ignored on unrecognised ROMs, so polling never starts there; a listener
        // already present, compared with equals, is not added twice.
        if(!isRomSupported()){
            return;
        }
        if(callback==null){
            return;
        }
        synchronized (callbacks) {
            if(callbacks.contains(callback)){
                return;
            }
            this.callbacks.add(callback);
        }
        startPolling();
    }
    public void removeCallback(OnGuideDoneListener callback){
        if(callback==null){
            return;
        }
        OnGuideDoneListener cb=null;

        synchronized (callbacks) {
            for (OnGuideDoneListener callbackItem : callbacks) {
                if (callbackItem == null) {
                    continue;
                }
                if(callbackItem==callback){
                    cb = callbackItem;
                }
            }

        }
        if(cb!=null){
            synchronized (callbacks) {
                this.callbacks.remove(cb);
                // Dropping the last listener cancels the pending poll.
                if (this.callbacks.size()==0) {
                   stopPolling();
                }
            }
        }
    }
    public RomType detectRomType(){
        if(romType !=null){
            return romType;
        }
        SystemInfo.RomInfo info= SystemInfo.getRomInfo();
        // Entries are tried in declaration order and the first hit wins; if none match, romType
        // stays null and isRomSupported is false. The version is lower-cased and must match the
        // whole regex, e.g. "Funtouch OS_3.0" becomes "funtouch os_3.0" and selects VIVO_V3X.
        for(RomType type: RomType.values()){
            if(info.getRomName().equalsIgnoreCase(type.manufacturer)){
                if(info.getRomVersion().toLowerCase().matches(type.versionRegex)){
                    romType=type;
                    break;
                }
            }
        }
        return romType;
    }
    public boolean tryShowGuide(final Context context, final RomType romType, final OnGuideDoneListener listener){
       // The screen comes from the RomType passed in, but the poll always checks the detected
       // romType field.
       boolean success= SystemUtil.startActivitySafely(context,romType.getGuideIntent());
        if(success){
            // On vivo, open the guide page shortly after the system screen
            if(romType.manufacturer.equalsIgnoreCase("VIVO")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On this branch the context must be an Activity, or the cast throws when
                        // the delayed runnable runs.
                        KPermissionGuideActivity.start((Activity)context, KPermissionGuideActivity.TYPE_ACCESSIBILITY);
                    }
                },500);
            }
            if(listener!=null){
                addCallback(listener);
                // Stop waiting for this listener after one minute
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeCallback(listener);
                    }
                }, TimeUnit.MINUTES.toMillis(1) );
            }
        }
        return success;
    }


    private void startPolling(){
        if(!polling) {
            polling = true;
            handler.postDelayed(pollRunnable,1*1000);
        }
    }
    private void stopPolling(){
        if(!polling){
            return;
        }
        polling=false;
        handler.removeCallbacks(pollRunnable);
        synchronized (callbacks) {
            // Stopping also drops all listeners, so after a completed guide each listener is
            // notified once and must be added again to hear about a later one.
            callbacks.clear();
        }
    }

    public interface OnGuideDoneListener{
        public void onGuideDone();
    }


    class GuidePollRunnable implements Runnable{
        @Override
        public void run() {
            if(romType ==null){
                stopPolling();
                return;
            }
            boolean done= romType.isGuideAvailable();
            boolean callbackEmpty=false;
            if(done){
                synchronized (callbacks) {
                    for(OnGuideDoneListener callback:callbacks){
                        if(callback!=null){
                            callback.onGuideDone();
                        }
                    }
                    callbackEmpty=callbacks.size()==0;
                }
            }
            // callbackEmpty is only set when done is true, so the poll stops once the permission
            // is granted and otherwise reschedules itself one second later; an emptied list stops
            // it through removeCallback instead.
            if(callbackEmpty||done){
                 stopPolling();
            }else {
                handler.postDelayed(pollRunnable, 1 * 1000);
            }
        }
    }


    public enum RomType{
        /**
         * MIUI_V8 and EMUI_V4_X are recognised, so isRomSupported is true for them, but they give
         * no guide intent and never report the guide as done.
         */
        MIUI_V8("MIUI","v8"){
            @Override
            public Intent getGuideIntent() {
                return null;
            }

            @Override
            public boolean isGuideAvailable() {
                return false;
            }
        },
        /**
         * Matched against the lower-cased version, this covers Funtouch OS 2.5 to 2.9 and VIVO_V3X
         * covers 3.0 to 9.9; both open the same launcher screen and check the shortcut permission.
         */
        VIVO_V2_5X("VIVO","funtouch os_2\\.[5-9](.*)"){
            @Override
            public Intent getGuideIntent() {
                return buildIntent("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
            }

            @Override
            public boolean isGuideAvailable() {
               return VivoPermissionUtil.isShortcutPermissionGranted(ContextHolder.getInstance().getContext());
            }
        },
        VIVO_V3X("VIVO","funtouch os_[3-9]\\.[0-9](.*)"){
            @Override
            public Intent getGuideIntent() {
                return buildIntent("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
            }

            @Override
            public boolean isGuideAvailable() {
                return VivoPermissionUtil.isShortcutPermissionGranted(ContextHolder.getInstance().getContext());
            }
        },

        EMUI_V4_X("EMUI","emotionui_4\\.[1|0](.*)"){
            @Override
            public Intent getGuideIntent() {
                return null;
            }

            @Override
            public boolean isGuideAvailable() {
                 return false;
            }
        };


        public String manufacturer;
        public String versionRegex;
        RomType(String manufacturer,String versionRegex) {
            this.manufacturer = manufacturer;
            this.versionRegex = versionRegex;
        }
        public abstract boolean isGuideAvailable();

        private static Intent buildIntent(String pkg,String shortActionCompName){
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(pkg, shortActionCompName);
            return intent;
        }

        public abstract Intent getGuideIntent();
    }


}
