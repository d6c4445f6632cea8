package com.nornelia.infoc;

import android.app.Application;
import android.content.ContentValues;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.process.ProcessUtils;

import sdk.report.InfocSdk;
import sdk.report.model.InfocSettings;
import sdk.report.model.ReportMode;

/**
 * 项目代码到 sdk.report.InfocSdk 的桥：事件名即表名。
 * 状态 0 表示用户已授权，其他值表示未授权。
 */
public class InfocReporter {

    private static final String PRODUCT_ID = "happycookies";
    /** 用户信息（活跃）表，按 InfocSdk 的主动活跃表命名规则 */
    private static final String ACTIVE_TABLE = PRODUCT_ID + "_infoc_active";
    private static final int REPORT_MODE = 0;

    private static Application application;

    /**
     * 每个进程（Application）只初始化一次。负责网络上报的主进程是 :service 进程，
     * startMultiProcess 必须在 init 之前调用。
     */
    public static synchronized void initialize(Application app) {
        if (app == null || app == application) {
            return;
        }
        application = app;
        InfocSdk.startMultiProcess(app, ProcessUtils.isServiceProcess());
        InfocSdk.init(app, PRODUCT_ID, new ContentValues(), REPORT_MODE, new InfocSettings() {
        });
    }

    public static void reportData(String eventName, ContentValues values, boolean enabled) {
        if (!enabled) {
            return;
        }
        InfocSdk.report(eventName, values, false);
    }

    public static void updatePublicData(ContentValues values, boolean useBroadcast) {
        InfocSdk.updatePublicData(BaseApp.getContext(), values, useBroadcast);
    }

    public static void setReportState(int state, boolean useBroadcast) {
        InfocSdk.setReportState(BaseApp.getContext(), toReportMode(state), useBroadcast);
    }

    /**
     * 合并公共数据、应用授权状态，然后把 values 作为用户信息记录上报。
     */
    public static void reportEvent(int state, ContentValues publicValue, ContentValues values) {
        updatePublicData(publicValue, false);
        setReportState(state, false);
        InfocSdk.report(ACTIVE_TABLE, values, false);
    }

    private static ReportMode toReportMode(int state) {
        return state == 0 ? ReportMode.AUTHORIZED : ReportMode.UNAUTHORIZED;
    }
}
