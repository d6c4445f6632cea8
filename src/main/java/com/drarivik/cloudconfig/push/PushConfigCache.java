/*
 * Turns the lines saved in the push data file into live experiment values. refreshCache reads
 * every line, drops expired, invalid and recalled experiments, and keeps lines whose start time
 * has not come. It then sorts abtest and push messages by unixtime so later ones win: abtest
 * entries go into the static abTestValues map, push entries are merged by "func_type,section" into
 * the cache file on a background thread, and the kept lines are written back. getAbTestValue
 * returns only defaults until refreshCache has run with a context, and all this state is static
 * and shared by every caller.
 */
package com.drarivik.cloudconfig.push;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;

/**
 * 实验功能本地缓存管理
 */
public class PushConfigCache
{
    /**
     * Registered once for locale changes, so a locale switch reruns refreshCache; later refreshes
     * see it non-null and don't register again.
     */
    private static PushDataReceiver receiver;
    private static boolean initialized;
    /**
     * Keyed by "func_type,section"; null before the first refresh and replaced by a fresh map on
     * each one, so entries missing from the file disappear.
     */
    private static Map<String, ExperimentValue> abTestValues;
    /**
     * When set and non-empty, overrides the default cache file location used by getCacheFile.
     */
    private static String cacheFilePath;
    /**
     * Serializes the background merge threads so two refreshes never read and rewrite the cache
     * file at the same time.
     */
    private static final Object MERGE_LOCK = new Object();
    
    // 数据格式中标识类型的字段
    private static final String TYPE_PUSH = "push";
    /**
     * Action values are compared ignoring case, so "ABTest" matches too.
     */
    private static final String TYPE_ABTEST = "abtest";
    private static final String TYPE_RECALL = "recall";
    
    public static <T> T getAbTestValue(Integer fun_type, String section, String key, T defaultValue){
        
        // abTestValues is still null before any refreshCache, so every lookup then returns
        // defaultValue.
        if (abTestValues != null)
        {
            // Must match the key built in refreshCache; for example, fun_type 3 and section "ad"
            // give "3,ad", and a null fun_type gives "null,ad".
            ExperimentValue value = abTestValues.get(fun_type + "," + section);
            if (value == null)  
            {
                return defaultValue;
            }
            
            long endTime = value.getEndTime();
            // Times are in seconds and 0 means no end time; an entry whose end has passed answers
            // defaultValue even though it is still in the map.
            if (endTime != 0 && endTime < System.currentTimeMillis() / 1000)
            {
                return defaultValue;
            }
            
            String mapString = value.getValue();
            
            if (!TextUtils.isEmpty(mapString))
            {
                try
                {
                    // value holds the key_value JSON text, possibly merged from several messages.
                    JSONObject map = new JSONObject(mapString);
                    if (map.has(key))
                    {
                        T mapValue = null;
                        // The type of defaultValue picks the conversion; the opt methods fall back
                        // instead of throwing, so with an Integer default a stored "abc" yields 0
                        // rather than the default.
                        if (defaultValue instanceof Boolean)
                        {
                            mapValue = (T) Boolean.valueOf(map.optBoolean(key));
                        }
                        else if (defaultValue instanceof Integer)
                        {   
                            mapValue = (T) Integer.valueOf(map.optInt(key));
                        }
                        else if (defaultValue instanceof Double)
                        {   
                            mapValue = (T) Double.valueOf(map.optDouble(key));
                        }
                        else if (defaultValue instanceof Long)
                        {   
                            mapValue = (T) Long.valueOf(map.optLong(key));
                        }
                        else if (defaultValue instanceof String)
                        {   
                            mapValue = (T) map.optString(key);
                        }
                        else
                        {
                            // A null or other-typed default returns the raw stored value, cast
                            // unchecked to T.
                            mapValue = (T) map.opt(key);
                        }
                        
                        if (null != mapValue)
                        {
                            //merge到云控数据，未上报过则上报并记录为已上报
                            String expId = value.getExpId();
                            PushHelper.log("开始merge数据：exp_id："+expId);
                            // Only the first successful lookup per exp_id reports merge_success;
                            // marking it reported makes later lookups just log.
                            if(!ReportedExpStore.getInstance().isReported(expId,false)){//判断是否上报过
                                PushHelper.saveReportInfo(expId, "success", "merge_success");
                                ReportedExpStore.getInstance().setReported(expId,true);
                            }else{
                                PushHelper.log("exp_id:"+expId+"已经上报过，不再上报");
                            }
                            PushHelper.log("merge后的结果为：" + mapValue);
                            return mapValue;
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Malformed key_value text is logged and the lookup falls through to
                    // defaultValue.
                    e.printStackTrace();
                }
            }
        }
        
        return defaultValue;
    }
    
    // 注册区域变化广播，读取推送数据文件并合并到缓存
    public static void refreshCache(Context context)
    {
        // A null context leaves the receiver, the map and the file untouched.
        if (context != null)
        {
            if (receiver == null)
            {
                receiver = new PushDataReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(PushDataReceiver.ACTION_LOCALE_CHANGED);
                context.registerReceiver(receiver, filter);
            }

            // The map is replaced before reading, so a missing or empty file leaves no AB values
            // at all.
            abTestValues = new HashMap<String, ExperimentValue>();
            initialized = true;
            
            File file = PushHelper.getPushDataFile(context);
            // A missing or empty file takes the else branch, which clears the reported-experiment
            // store.
            if (file.exists() && file.length() != 0)
            {
                // Collects the lines to keep in the push data file: lines whose start time has not
                // come, abtest lines and unmatched recalls. Push lines are left out because they
                // move into the cache file.
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader = null;
                // Set only after the whole pass succeeds, so an exception never overwrites the
                // push data file with a partial buffer.
                boolean completed = false;
                
                try
                {
                    reader = new BufferedReader(new FileReader(file));
                    File cacheFile = getCacheFile(context);
                    // 获取修改日期以秒为单位
                    long lastModified = cacheFile.lastModified() / 1000;
                    String line = null;
                    // Recalls keyed by their tar_id, the exp_id they cancel; a later recall for
                    // the same target replaces the earlier one.
                    Map<String, CloudMessage> recalls = null;
                    List<CloudMessage> pushList = null; //存放abtest和push类数据
                    while ((line = reader.readLine()) != null)
                    {
                        // json数据开头可能带有BOM字符，解析前需要去掉
                        if (line.startsWith("\ufeff")) {
                            line = line.substring(1);
                        }
                        JSONObject jsonObject;
                        try
                        {
                            jsonObject = new JSONObject(line);
                        }
                        catch (JSONException e)
                        {
                            // A line that does not parse is dropped, like one without info.
                            continue;
                        }
                        JSONObject info = jsonObject.optJSONObject("info");
                        if (info == null)
                        {
                            continue;
                        }
                        // optString gives an empty string when exp_id is absent.
                        String expId = info.optString("exp_id");
                        
                        long exp_starttime = info.optLong("exp_starttime");
                        long exp_endtime = info.optLong("exp_endtime");
                        // 检查功能过期
                        if ((exp_endtime != 0) && (exp_endtime < System.currentTimeMillis()/1000)){   //endtime存在才判断时间
                            // Expired lines are never kept. One already reported gets
                            // delete_expired and leaves the reported store, one never reported
                            // gets merge_expired, and without an exp_id nothing is reported.
                            if(!TextUtils.isEmpty(expId)){
                                if(ReportedExpStore.getInstance().isReported(expId,false)){//判断是否上报过
                                    PushHelper.saveReportInfo(expId, "delete", "delete_expired");
                                    ReportedExpStore.getInstance().remove(expId);//上报过
                                    continue;
                                }else{//未上报deliver
                                    PushHelper.saveReportInfo(expId, "ignore", "merge_expired");
                                }
                            }
                            continue;
                        }
                        
                        //判断实验开始时间是否合法，不合法表明实验还没有开始，不应该被merge
                        if(exp_starttime!=0 && exp_starttime>(System.currentTimeMillis()/1000)){   //存在才判断时间
                            // Kept verbatim without checking its condition, so it is evaluated
                            // again on a later refresh once the start time has passed.
                            buffer.append(line + "\n");
                            continue;   //不去merge，但保留在文件中
                        }
                        
                        // 检查条件是否无效
                        JSONObject cond = jsonObject.optJSONObject("cond");
                        // Condition failures are reported like expiries and then left out of the
                        // file.
                        if (!PushHelper.checkCondition(context, cond))
                        {
                            if(ReportedExpStore.getInstance().isReported(expId,false)){//判断是否上报过
                                PushHelper.saveReportInfo(expId, "delete", "delete_invalid");
                                ReportedExpStore.getInstance().remove(expId);//上报过
                            }else{//未上报deliver
                                PushHelper.saveReportInfo(expId, "ignore", "merge_invalid");
                            }
                            // 条件无效的数据不再保留
                            continue;
                        }

                        long unixTime = info.optLong("unixtime");
                        String action = jsonObject.optString("action");
                        // Abtest or push lines lacking a data object are neither cached nor kept;
                        // actions other than abtest, push and recall are dropped the same way.
                        if (TYPE_ABTEST.equalsIgnoreCase(action) || TYPE_PUSH.equalsIgnoreCase(action))
                        {
                            JSONObject json = jsonObject.optJSONObject("data");
                            if (json != null)
                            {
                                //如果文件的修改时间比接受到配置文件的时间晚则不加入缓存
                                if (TYPE_PUSH.equalsIgnoreCase(action) && lastModified > unixTime)
                                {
                                    // Example: with the cache file modified at second 2000 and a
                                    // message unixtime of 1500, the push is reported
                                    // old_than_local and dropped; abtest lines skip this check.
                                    PushHelper.saveReportInfo(expId, "ignore", "old_than_local");
                                }
                                else
                                {
                                    if (pushList == null)
                                    {
                                        pushList = new ArrayList<CloudMessage>();
                                    }
                                    
                                    // Line, exp_id, unixtime and end time are carried along so
                                    // sorting, reporting and writing back can use them after the
                                    // loop.
                                    pushList.add(new CloudMessage(line, expId, unixTime, exp_endtime,action,json));
                                }
                            }
                            
                        }
                        else if (TYPE_RECALL.equalsIgnoreCase(action))
                        {
                            if (recalls == null)
                            {
                                recalls = new HashMap<String, CloudMessage>();
                            }

                            //撤销数据以目标exp_id为key保存，最后append到文件中
                            CloudMessage msg = new CloudMessage(line, expId, unixTime, exp_endtime, action, null);
                            // A recall with no tar_id is stored under the empty string.
                            recalls.put(info.optString("tar_id"), msg);
                        }
                    }
                    Map<String,MergeEntry >pushValues = null;
                    Set<String> recallIdSet=null;
                    if(pushList!=null){
                        // Ascending unixtime; Collections.sort is stable, so lines with equal
                        // times keep their file order and the later line still wins.
                        Collections.sort(pushList);
                        //按时间顺序处理，后面的数据覆盖前面的数据
                        for (CloudMessage message:pushList){
                            String tempExpId = message.getExpId();
                            //撤销
                            if(tempExpId !=null && recalls != null && recalls.containsKey(tempExpId)){
                                if (recallIdSet == null){
                                    recallIdSet = new HashSet<String>();
                                }
                                if(ReportedExpStore.getInstance().isReported(tempExpId,false)){//判断是否上报过本地
                                    PushHelper.saveReportInfo(tempExpId, "delete_recalled", "delete_recalled");
                                    ReportedExpStore.getInstance().remove(tempExpId);//上报过
                                }else{//未上报deliver
                                    PushHelper.saveReportInfo(tempExpId, "recalled", "merge_recalled");
                                }
                                CloudMessage recall = recalls.get(tempExpId);
                                // Success is reported under the recall's own exp_id, once per
                                // cancelled message.
                                PushHelper.saveReportInfo(recall.getExpId(), "recall_success", "recall_success");
                                recallIdSet.add(tempExpId);//存放需要从recalls中去掉的expid
                            }else{
                                //放入
                                JSONObject jsonObject = message.getData();
                                String action = message.getAction();
                                String fun_type = jsonObject.optString("func_type");
                                String section = jsonObject.optString("section");
                                String mapJson = jsonObject.optString("key_value");
                                // Skipped only when both parts are empty; one empty part still
                                // yields a key such as ",ad". Skipped messages are not kept in the
                                // file.
                                if (TextUtils.isEmpty(fun_type) && TextUtils.isEmpty(section))
                                {
                                    continue;
                                }
                                String key = fun_type + "," + section;
                                if(TYPE_ABTEST.equalsIgnoreCase(action)){  //放入abtest相关数据
                                    // The newer key_value wins key by key and keys found only in
                                    // the older one are carried over, while exp_id and end time
                                    // come from the newer message. Example: old {"a":"1","b":"2"}
                                    // plus new {"a":"3"} gives {"a":"3","b":"2"}.
                                    if (abTestValues.containsKey(key))
                                    {
                                        //做合并处理
                                        ExperimentValue abTestValue = abTestValues.get(key);
                                        String mapValue = abTestValue.getValue();
                                        abTestValues.put(key, new ExperimentValue(message.getExpId(),message.getEndTime(),JsonMergeKey(mapValue, mapJson),action));
                                    }else
                                    {
                                        abTestValues.put(key, new ExperimentValue(message.getExpId(),message.getEndTime(),mapJson,action));
                                    }
                                }
                                
                                // Push entries with the same key are folded together here, so
                                // mergePushIntoFile handles each key once.
                                if(TYPE_PUSH.equalsIgnoreCase(action)){ //放入push相关数据
                                    //相同key的数据合并到一起，最后一次性合并到广告文件中
                                    if(pushValues == null){
                                        pushValues = new LinkedHashMap<String, MergeEntry>();
                                    }
                                    if(pushValues.containsKey(key)){
                                        MergeEntry value = pushValues.get(key);   //value 的格式为merge类（String和json）
                                        String oldKeyValue = value.getInfo();  //旧的key_value值
                                        //做合并处理
                                        String mapValue = JsonMergeKey(oldKeyValue, mapJson); //合成后的key_value值
                                        
                                        // The newest message's data object carries the merged
                                        // key_value, so it is what gets appended if the cache file
                                        // has no entry for this key.
                                        jsonObject.put("key_value", mapValue);
                                        // Replacing an existing key keeps its original position in
                                        // the LinkedHashMap, so keys stay in first-seen order.
                                        pushValues.put(key, new MergeEntry(mapValue,jsonObject));  //直接替换，不用remove
                                    }else
                                    {
                                        pushValues.put(key, new MergeEntry(mapJson,jsonObject));
                                    }
                                }
                                else
                                {
                                    // Only abtest lines reach this branch; keeping them lets the
                                    // next refresh rebuild abTestValues from the file.
                                    buffer.append(message.getRawJson() + "\n");
                                }
                            }
                        }
                    }
                        
                    //总和的recall删除
                    if(recallIdSet!=null){
                        // Recalls that cancelled something are removed; the rest stay in the file
                        // to cancel messages that arrive later.
                        Iterator<String>iterator = recallIdSet.iterator();
                        while(iterator.hasNext()){
                            recalls.remove(iterator.next());
                        }
                    }
                    
                    if(recalls!=null){
                        Iterator<Map.Entry<String,CloudMessage>>iter = recalls.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String,CloudMessage> entry = iter.next();
                            // HashMap iteration order, not file order, decides where the kept
                            // recalls land.
                            buffer.append(entry.getValue().getRawJson()+"\n");

                        }
                        
                    }
                    // The merge runs on its own thread, so completed is set and the push data file
                    // rewritten without waiting for the cache file update.
                    if(pushValues!=null){
                        //合并
                        mergePushIntoFile(context,pushValues);
                    }
                    completed = true;
                }
                catch (Exception e)
                {
                    // The stack trace text is reported with an empty exp_id; completed stays
                    // false, so the push data file is left as it was.
                    StringWriter buf = null;
                    PrintWriter out = null;
                    buf = new StringWriter();
                    out = new PrintWriter(buf);
                    e.printStackTrace(out);
                    PushHelper.saveReportInfo("", "exception", buf.toString());
                    try{
                        out.close();
                        buf.close();
                    }catch(IOException e1){
                        e1.printStackTrace();
                    }
                    
                    e.printStackTrace();
                }
                finally
                {
                    // 将合并数据保存到缓存文件中
                    if (completed)
                    {
                        // The kept lines are written with false, whereas PushDataReceiver passes
                        // true when it saves a single incoming line.
                        PushHelper.writeToFile(file, buffer.toString(), false);
                    }
                    if (reader != null)
                    {
                        try
                        {
                            reader.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                //没有数据时清空上报记录
                ReportedExpStore.getInstance().clear();
            }
        }
    }
    
    // 将pushValue中的key合并到abtestValue中，已有的key不覆盖
    private static String JsonMergeKey(String abtestValue, String pushValue){
        // The first argument is the older JSON text and the second the newer; the newer wins on
        // shared keys. An empty older text, or either text failing to parse, returns the newer
        // text as it is.
        String mergedJson = null;
        if(!TextUtils.isEmpty(abtestValue)){
            try
            {
                JSONObject pushJsObj = new JSONObject(pushValue);
                JSONObject abJsObj = new JSONObject(abtestValue);

                Iterator<String> keys = abJsObj.keys();
                String key = null;
                while(keys.hasNext()) {
                    key = keys.next();
                    if(!pushJsObj.has(key)){
                        // Carried-over values are copied through optString, so an old {"n":5}
                        // becomes {"n":"5"}; getAbTestValue's opt conversions still read it as a
                        // number.
                        pushJsObj.put(key, abJsObj.optString(key));
                    }
                }
                
                mergedJson = pushJsObj.toString();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                mergedJson = pushValue;
            }    
        }else{
            mergedJson = pushValue;
        }
        
        return mergedJson;
    }
    
    
    private static void mergePushIntoFile(final Context context, final Map<String,MergeEntry >pushValues)
    {
        // Each call starts a new thread; MERGE_LOCK makes concurrent calls run one after another,
        // and this thread owns pushValues, removing keys as they are handled.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (MERGE_LOCK)
                {
                File file = getCacheFile(context);
                FileReader fr = null;
                try
                {
                    fr = new FileReader(file);
                    BufferedReader reader = new BufferedReader(fr);
                    // 读取第一行json数据
                    String jsonString = reader.readLine();
                    if(!TextUtils.isEmpty(jsonString)){
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray array = new JSONArray();
                        JSONArray data = jsonObject.optJSONArray("data");
                        if (data != null)
                        {   //合并data到cloudmsgadv里
                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject data1 = data.optJSONObject(i);
                                // Same "func_type,section" key format as refreshCache, so matching
                                // entries line up.
                                String key = data1.optString("func_type") + "," + data1.optString("section");
                                if (pushValues.containsKey(key))
                                {   //这个KV对应在需要合并的表中，那么先合并，再将它从pushValues中移除，表明已经处理完毕
                                    // The file's key_value is passed as the older text and the
                                    // pushed one as the newer, so pushed keys override and the
                                    // file's other keys remain.
                                    data1.put("key_value", JsonMergeKey(data1.optString("key_value"), pushValues.get(key).getInfo()));
                                    array.put(data1);
                                    // Removing handled keys leaves only the keys the file lacked
                                    // for the loop below.
                                    pushValues.remove(key);
                                }
                                else
                                {   //这个KV在需要补充的表中没有，在原表中有，不操作保持不变
                                    array.put(data1);
                                }
                            }
                            //添加原表中没有的数据
                            Iterator<Map.Entry<String,MergeEntry>>iter1 = pushValues.entrySet().iterator();
                            while (iter1.hasNext()) {
                                Map.Entry<String,MergeEntry> entry1 = iter1.next();
                                JSONObject infoJson = entry1.getValue().getValue();
                                // Entries new to the file are appended as the whole newest data
                                // object, in first-seen order.
                                array.put(infoJson);
                            }
                            jsonObject.put("data", array);
                            PushHelper.writeToFile(file, jsonObject.toString(), false);
                            //merge之后，由于广告文件cloudmsgadv.json更新，告知广告配置可以刷新
                            DeepCloudConfigManager.getInstance().refreshConfig();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (fr != null)
                    {
                        try
                        {
                            fr.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                }
            }
        }).start();
    }
    
    public static void setCacheFilePath(String path)
    {
        cacheFilePath = path;
    }
    
    public static File getCacheFile(Context context)
    {
        // With no path set, the file lives in the app-private "deep_cloud_config" directory;
        // PushDataReceiver also reads its modified time to skip outdated pulls.
        if (TextUtils.isEmpty(cacheFilePath))
        {
            File cacheDir = context.getApplicationContext().getDir("deep_cloud_config", Context.MODE_PRIVATE);
            return new File(cacheDir, "cloudmsgadv.json");
        }
        else
        {
            return new File(cacheFilePath);
        }
    }
}
