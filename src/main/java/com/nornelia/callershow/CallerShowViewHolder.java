/*
 * Drives the caller-show screen for one number. createView builds a video player, inflates the
 * caller layout into it, fills in the formatted number and stores the number. startShow then
 * resolves the caller name on a background task and posts it to the main thread, and hands the
 * player a video file only if one is already cached on disk. stopPlayback only stops the player,
 * while release also destroys it and clears the field. createView must run first, since getView,
 * startShow and playCachedShow all use the player and number it sets.
 */
package com.nornelia.callershow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.calltakeover.incallui.util.CallerNameResolver;
import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.common.bean.CallShowSettingEntity;
import com.cmcm.common.utils.MainThreadHandler;
import com.cmcm.common.utils.TaskExecutor;
import com.cmcm.common.video.VideoPlayerImpl;
import com.cmcm.common.video.VideoPlayer;

import java.io.File;

public class CallerShowViewHolder {
    private VideoPlayer callShow;
    private TextView nameView;
    private TextView phoneView;
    /**
     * Set by createView after the views are bound; startShow and playCachedShow read it for the
     * name lookup and the setting lookup.
     */
    private String number;
    
    public CallerShowViewHolder() {
        super();

    }
    
    
    /**
     * Start play cached call show video
     */
    private void playCachedShow() {
        // Nothing plays unless the number's setting, or else the default one, exists, has a show
        // entity, and that show's video file is already on disk. No download happens here.
        CallShowSettingEntity entity = CallShowCache.getInstance().getSettingOrDefault(number);
        if (entity == null) {
            return;
        }
        
        CallShowEntity showEntity = entity.getShowEntity();
        if (showEntity == null) {
            return;
        }
        
        String file = CallShowFileManager.getVideoPathByType(showEntity.getShow_type(), showEntity.getShow_id());
        File f = new File(file);
        if (!f.exists()) {
            return;
        }
        
        callShow.setDataSource(f.getAbsolutePath());
        
    }


    void stopPlayback() {
        if (callShow != null) {
            callShow.stop();
        }
        
    }
    
    /**
     * The lookup runs off the main thread, and only the view updates are posted back. An empty or
     * null name leaves the layout unchanged. A found name is shown and the number text grows to
     * 24, which setTextSize(float) reads as scaled pixels.
     */
    private void loadNameAsync(final Context context, final String number) {
        TaskExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                final String name = CallerNameResolver.getCallerName(context, number);
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                MainThreadHandler.getMainHandler().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // This runs later on the main thread, so it covers views that bindViews
                        // has not set.
                        if (nameView == null || phoneView == null) {
                            return;
                        }
                        nameView.setText(name);
                        nameView.setVisibility(View.VISIBLE);
                        phoneView.setTextSize(24.0f);
                    }
                });
            }
        });
    }


    public View createView(Context context, String number) {
        callShow = new VideoPlayerImpl();
        View layout = LayoutInflater.from(context).inflate(R.layout.caller_show_layout, null, false);
        // The player gets the inflated layout and returns the view to display. That returned view,
        // not the layout, is what callers receive.
        View videoView = callShow.createView(context, layout);
        bindViews(layout, number);
        
        this.number = number;
        return videoView;
    }


    /**
     * After this, callShow is null, so getView and playCachedShow need a fresh createView before
     * they are called again.
     */
    public void release() {
        if (callShow != null) {
            callShow.stop();
            callShow.onDestroy();
        }
        
        callShow = null;
        
    }
    
    public View getView() {
        return callShow.getView();
    }


    public void startShow(Context context) {
        //start loading caller name
        loadNameAsync(context, number);
        //start video
        playCachedShow();
    }
    
    
    private void bindViews(View rootView, String number) {
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone_num);
        String text = com.cmcm.common.tool.PhoneNumberFormatter.format(number);
        // If formatting yields nothing, the phone view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(text)) {
            phoneView.setText(text);
        } 
    }
}
