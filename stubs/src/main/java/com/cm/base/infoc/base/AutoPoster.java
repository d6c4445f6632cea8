// Stand-in for the maker's analytics library com.cm.base.infoc (not served by any registry): the
// poster that InfocSdk and EventReporter hand their requests to. It sends nothing anywhere: each
// posted request is appended as one JSON line to files/infoc_reports.jsonl of the app, where a
// caller can read it back. Requests posted before InfocSdk.init has set the context are held in
// memory and written with the next request posted after it.
package com.cm.base.infoc.base;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.report.model.ReportMode;
import sdk.report.model.ReportRequest;

public class AutoPoster {
    public static final String REPORTS_FILE = "infoc_reports.jsonl";
    private static final String TAG = "InfocStandIn";
    private static final AutoPoster INSTANCE = new AutoPoster();

    public boolean debug;
    /** Null until someone sets a state: the library itself assumes none. */
    public ReportMode reportState;
    public String activeTableName;
    public String serviceTableName;
    public boolean multiProcess;
    public Context context;
    public Handler handler;
    public boolean mainService;
    public InputStream publicKey;
    /** Network and locale changes would trigger the library's upload; the stand-in only logs them. */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "not sending on " + intent.getAction());
        }
    };

    private final List<ReportRequest> pending = new ArrayList<>();

    public static AutoPoster getInstance() {
        return INSTANCE;
    }

    public void startTimer() {
        Log.d(TAG, "upload timer not started: the stand-in sends nothing");
    }

    public void setReportState(ReportMode state) {
        reportState = state;
    }

    public synchronized void post(ReportRequest request) {
        pending.add(request);
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), REPORTS_FILE);
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            for (ReportRequest r : pending) {
                JSONObject line = new JSONObject();
                line.put("type", r.type);
                line.put("table", r.tableName);
                line.put("data", toJson(r.data));
                line.put("public", toJson(InfocConfig.getInstance().publicData));
                line.put("state", String.valueOf(reportState));
                out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            pending.clear();
        } catch (Exception e) {
            Log.e(TAG, "cannot keep report", e);
        }
    }

    private static JSONObject toJson(ContentValues values) throws Exception {
        if (values == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
        }
        return json;
    }
}
