/*
 * Receives pushed experiment messages and turns them into work for PushConfigCache. A data
 * broadcast is parsed and reported as delivered. A pull message may set a force-pull flag and
 * start a config pull, while any other message is appended as one line to the push data file and
 * followed by a delayed notification broadcast, scheduled at most once per five seconds. That
 * notification, or a locale change, runs PushConfigCache.refreshCache, which reads the appended
 * lines.
 */
package com.drarivik.cloudconfig.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import common.data.pref.store.PreferenceStore;

/**
 * 缓存精准推送接收到的数据
 */
public class PushDataReceiver extends BroadcastReceiver {

    /** 收到精准推送数据的广播 */
    public static final String ACTION_PUSH_DATA_RECEIVE = "com.cmcm.base.cube.action.push.data.receive";
    /** 请求通知刷新缓存的广播 */
    public static final String ACTION_PUSH_DATA_NOTIFICATION = "com.cmcm.base.cube.action.push.data.notification";

    /** 切换系统区域时发送的通知 */
    public static final String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";

    /**
     * Used both as the delay before the notification and as the throttle window. Example: messages
     * at 0 ms and 3000 ms schedule one broadcast at 5000 ms, and that refresh reads both saved
     * lines.
     */
    public static final long DELAY_MILLIS = 5000;

    /**
     * Per receiver instance, in milliseconds; starting at 0 lets the first saved message always
     * schedule a notification.
     */
    public long lastNotifyTime = 0;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        if (ACTION_PUSH_DATA_RECEIVE.equals(intent.getAction()))
        {
            String jsonString = intent.getStringExtra("data");
            PushHelper.log("接收到数据：" + jsonString);
            if (!TextUtils.isEmpty(jsonString))
            {
                try
                {
                    JSONObject obj = new JSONObject(jsonString);
                    String action = obj.optString("action");
                    // getJSONObject throws when info is missing, so such a message lands in the
                    // catch and is reported as an exception.
                    JSONObject info = obj.getJSONObject("info");
                    
                    //精准推送的时候的实验结束时间
                    long endtime = info.optLong("exp_endtime");
                    // In milliseconds, while exp_endtime and unixtime are in seconds, hence the
                    // divisions by 1000.
                    long curtime = System.currentTimeMillis();        
                    String expId = info.optString("exp_id");
                    
                    //上报delivery
                    PushHelper.saveReportInfo(expId, "delivery", "delivery");
                    
                    //实验已结束，上报ignore
                    if(endtime>0 && (curtime/1000)>endtime){
                        PushHelper.saveReportInfo(expId, "ignore", "merge_expired");
                    }
                    
                    if ("pull".equalsIgnoreCase(action))
                    {
                        JSONObject cond = obj.optJSONObject("cond");
                        long unixtime = info.optLong("unixtime");
                        File cacheFile = PushConfigCache.getCacheFile(context);
                        // A pull proceeds only when the condition holds and the message is newer,
                        // in seconds, than the cache file; a missing cache file counts as 0.
                        long lastModified = cacheFile.lastModified() / 1000;
                        // 检查是否满足拉取更新的条件
                        if (PushHelper.checkCondition(context, cond) && unixtime > lastModified)
                        {
                            // 保存强制拉取的标识
                            PreferenceStore.getInstance().putBoolean("can_force_pull_config_flag", true);
                            // 执行拉取操作
                            DeepCloudConfigManager.getInstance().pullConfig();
                        }
                    }
                    else
                    {   
                        // 广告和AB实验数据
                        File file = PushHelper.getPushDataFile(context);
                        // A failed create is only logged; the result of writeToFile decides
                        // whether the save counts.
                        if (!file.exists())
                        {
                            try
                            {
                                file.createNewFile();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        
                        // Newlines are stripped so each message stays on exactly one line, because
                        // refreshCache parses the file line by line.
                        if (PushHelper.writeToFile(file, jsonString.replace("\n", "") + "\n", true))
                        {
                            PushHelper.log("数据保存成功");
                            // 刷新缓存
                            if (curtime - lastNotifyTime > DELAY_MILLIS)
                            {
                                // Updated before scheduling, so messages within the next five
                                // seconds rely on this one pending broadcast.
                                lastNotifyTime = curtime;
                                
                                // onReceive normally runs on the main thread, whose looper this
                                // Handler posts to.
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Intent intent = new Intent();
                                        // Limiting the broadcast to this app's package keeps other
                                        // apps from receiving it.
                                        intent.setPackage(context.getPackageName());
                                        intent.setAction(ACTION_PUSH_DATA_NOTIFICATION);
                                        context.sendBroadcast(intent);
                                        PushHelper.log("通知刷新缓存ABTest数据");
                                    }
                                }, DELAY_MILLIS);
                            }
                            
                        } else {
                            //保存文件失败，上报exception
                            PushHelper.saveReportInfo(expId, "exception", "保存文件失败（ABTest数据）");
                        }
                    }
                }
                catch (JSONException e)
                {
                    //json解析异常直接上报
                    StringWriter buf = null;
                    PrintWriter out = null;
                    buf = new StringWriter();
                    out = new PrintWriter(buf);
                    e.printStackTrace(out);
                    // The stack trace text is reported with an empty exp_id, since the message
                    // could not be read.
                    PushHelper.saveReportInfo("", "exception", buf.toString());
                    try{
                        out.close();
                        buf.close();
                    }catch(IOException e1){
                        e1.printStackTrace();
                    }
                    
                    e.printStackTrace();
                }
            }
            else
            {   //接收到广播，但是数据为空
                PushHelper.saveReportInfo("", "", "接收到广播，但是数据为空");
            }

        }
        else if (ACTION_PUSH_DATA_NOTIFICATION.equals(intent.getAction())
                || ACTION_LOCALE_CHANGED.equals(intent.getAction()))
        {
            // Both the delayed notification and a locale change rebuild the cache from the saved
            // file.
            PushConfigCache.refreshCache(context);
        }
    }

}
