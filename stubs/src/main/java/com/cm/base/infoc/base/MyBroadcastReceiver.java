// Stand-in for the maker's analytics library com.cm.base.infoc (not served by any registry): the
// receiver InfocSdk.startMultiProcess registers. It applies the two broadcasts the app sends
// (InfocSdk.setReportState and updatePublicData with useBroadCast) in the receiving process.
package com.cm.base.infoc.base;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import sdk.report.model.ReportMode;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.cm.base.infoc,broadcast.change_report_state".equals(action)) {
            String state = intent.getStringExtra("reportState");
            if (state != null) {
                AutoPoster.getInstance().setReportState(ReportMode.valueOf(state));
            }
        } else if ("com.cm.base.infoc,broadcast.update_public_data".equals(action)) {
            ContentValues data = intent.getParcelableExtra("publicData");
            if (data != null) {
                InfocConfig.getInstance().updatePublicData(data);
            }
        }
    }
}
