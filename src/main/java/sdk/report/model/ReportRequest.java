package sdk.report.model;

import android.content.ContentValues;

/**
 * 交给 AutoPoster 的一条上报请求。type 见 InfocSdk 的说明，触发类请求没有表名和数据。
 */
public class ReportRequest {
    public int type;
    public ContentValues data;
    public String tableName;
}
