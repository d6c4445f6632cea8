/*
 * Packs an expid, an event type and a message into one ContentValues row and hands it to the
 * shared AutoPoster as a type 8 request for table "87"; the two detailed-report methods accept
 * package, hash and file fields but do nothing with them.
 */
package sdk.report;

import android.content.ContentValues;

import com.cm.base.infoc.base.AutoPoster;

import sdk.report.model.ReportRequest;

public class EventReporter {

    public EventReporter(){}

    /**
     * 上报一条事件记录到表 87
     * @param expId expid 字段
     * @param event 事件类型
     * @param msg 事件内容
     */
    public void reportEvent(String expId, String event, String msg) {
        // The keys "expid", "event" and "msg" become the column names of the row posted for table
        // "87"; null arguments are put as they are.
        ContentValues v = new ContentValues();
        v.put("expid", expId);
        v.put("event", event);
        v.put("msg", msg);
        ReportRequest request = new ReportRequest();
        request.type = 8;
        request.tableName = "87";
        request.data = v;

        AutoPoster.getInstance().post(request);

    }

    public void reportDetailed(String pkg, String md5, String sha1, String file, String dex, String zip)
    {
        // 空实现
    }

    public void reportDetailedLater(String pkg, String md5, String sha1, String file, String dex, String zip)
    {
        // 空实现
    }

}
