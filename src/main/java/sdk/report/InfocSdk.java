/*
 * Static facade through which an app configures the reporting SDK and feeds it rows: settings live
 * in static fields here and in the InfocConfig and AutoPoster singletons, and each report call
 * wraps its table name and row in a ReportRequest and posts it to AutoPoster, unless AutoPoster's
 * reportState is CLOSED. In multi-process use, startMultiProcess has to run before init, because
 * init copies the multiProcess flag into AutoPoster and ProcessHelper, and it only sets up the
 * handler, the network and locale receivers and the upload timer when AutoPoster.mainService is
 * true and no handler exists yet. Other processes bind to InfocService instead. Changes to public
 * data and report state can be sent as package-scoped broadcasts, which the receiver that
 * startMultiProcess registers in each process picks up.
 */
package sdk.report;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import com.cm.base.infoc.base.AppLifecycleTracker;
import com.cm.base.infoc.base.AutoPoster;
import com.cm.base.infoc.base.InfocConfig;
import com.cm.base.infoc.base.InfocService;
import com.cm.base.infoc.base.InfocServiceClient;
import com.cm.base.infoc.base.MyBroadcastReceiver;

import sdk.report.model.InfocSettings;
import sdk.report.model.NetworkPolicy;
import sdk.report.model.ReportMode;
import sdk.report.model.ReportRequest;
import sdk.report.util.ContentParser;
import sdk.report.util.Logger;
import sdk.report.util.ProcessHelper;

import java.io.InputStream;

public class InfocSdk {

    private static String version = "3.0.4";
    private static boolean enabled = false;
    /**
     * Starts true; init sets it to false when no callback is given, and otherwise only setValid
     * changes it.
     */
    private static boolean valid = true;
    private static String sessionId;
    private static InfocSettings callback;
    /**
     * Days that expired logs are kept; setExpireDay accepts only 1 to 30, so the default of 7
     * stays unless a value in that range is set.
     */
    private static int expireDay = 7;
    private static NetworkPolicy reportLevel = NetworkPolicy.All;
    /**
     * setRetryCount accepts only 5 to 100, so the default of 30 stays unless a value in that range
     * is set.
     */
    private static int retryCount = 30;
    /**
     * Only startMultiProcess sets this, and it never resets it; init, updatePublicData and
     * setReportState read it to decide between local updates and broadcasts.
     */
    private static boolean multiProcess = false;
    private static boolean reportingEnabled = false;

    private static String PAUSE_TAG="sdk_onPause";
    private static String RESUME_TAG="sdk_onResume";

    public static void setRetryCount(int retryCount) {
        // Both bounds are inclusive: 5 and 100 are stored, while 4 or 101 only log a warning and
        // leave the previous count, 30 by default.
        if (retryCount > 100 || retryCount < 5) {
            Logger.warn("setExpireDay error ，过期重试次数应该不小于5次并且不大于100，默认30");
            return;
        }
        InfocSdk.retryCount = retryCount;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setDebugEnabled(boolean enabled) {
        AutoPoster.getInstance().debug = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static ReportMode getReportState() {
        return AutoPoster.getInstance().reportState;
    }

    public static void setEnabled(boolean enabled) {
        InfocSdk.enabled = enabled;
    }

    public static String getVersion() {
        return version;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        InfocSdk.sessionId = sessionId;
    }

    public static boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public static void setReportingEnabled(boolean enabled) {
        reportingEnabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isValid() {
        return valid;
    }

    public static InfocSettings getCallback() {
        return callback;
    }

    public static void setValid(boolean valid) {
        InfocSdk.valid = valid;
    }

    public static int getExpireDay() {
        return expireDay;
    }

    /**
     * 设置过期日志仍保留天数 小于等于30 大于0.
     *
     * @param expireDay expire days
     */
    public static void setExpireDay(int expireDay) {
        // 30 and 1 are accepted; 0 or 31 only log a warning and keep the current value.
        if (expireDay > 30 || expireDay <= 0) {
            Logger.warn("setExpireDay error ，过期天数应该不小于1天并且不大于30天，默认7天");
        } else {
            InfocSdk.expireDay = expireDay;
        }
    }

    /**
     * 更新公共数据
     *
     * @param pubData      公共数据
     * @param useBroadCast 多进程模式下是否通过广播发送
     */
    public static void updatePublicData(Context context, ContentValues pubData, boolean useBroadCast) {
        if (null == pubData) {
            return;
        }
        // Without the broadcast flag the data goes straight to this process's InfocConfig; with
        // it, the code broadcasts only when a context exists and multi-process mode is on, and
        // otherwise falls back to the same local update.
        if (!useBroadCast) {
            InfocConfig.getInstance().updatePublicData(pubData);
        } else {
            if (null != context && InfocSdk.multiProcess) {
                Intent intent = new Intent();
                // This action string matches one of the actions that startMultiProcess registers
                // MyBroadcastReceiver for, so every process of the app that called
                // startMultiProcess can receive the update.
                intent.setAction("com.cm.base.infoc,broadcast.update_public_data");
                // Restricting the intent to the app's own package keeps the public data from
                // reaching other apps' receivers.
                intent.setPackage(context.getPackageName());
                intent.putExtra("publicData", pubData);
                context.sendBroadcast(intent);
                Logger.debug("发送updatePublicData监听广播");
            } else {
                InfocConfig.getInstance().updatePublicData(pubData);
            }
        }
    }

    /**
     * 设置主动活跃表名和服务活跃表名.
     */
    @Deprecated
    public static void setTableNames(String activeTableName, String serviceTableName) {
        // Both names must have the expected suffixes; if either check fails, an error is logged
        // and neither AutoPoster field is changed.
        if (!activeTableName.endsWith("_infoc_active")) {
            Logger.error("初始化失败，主动活跃表名根式错误");
        } else if (!serviceTableName.endsWith("_infoc_sactive")) {
            Logger.error("初始化失败，服务活跃表名根式错误");
        } else {
            AutoPoster autoPoster = AutoPoster.getInstance();
            autoPoster.activeTableName = activeTableName;
            autoPoster.serviceTableName = serviceTableName;

        }
    }

    /**
     * 初始化配置,需要在每个调用此sdk的应用中设置.
     *
     * @param application 当前应用的appliction
     * @param productId   产品id
     * @param publicData  公共数据
     * @param report_mode 上报模式
     * @param callback    回调事件
     */
    public static void init(Application application, String productId, ContentValues publicData, int report_mode, InfocSettings callback) {
        // A missing callback does not stop initialization; it only marks the SDK as not valid, and
        // getCallback keeps whatever an earlier init stored.
        if (null == callback) {
            setValid(false);
        } else {
            InfocSdk.callback = callback;
        }
        InfocConfig config = InfocConfig.getInstance();
        config.productId = productId;
        config.publicData = publicData;
        config.reportMode = report_mode;
        config.initialized = true;
        Context context = application.getBaseContext();
        final AutoPoster autoPoster = AutoPoster.getInstance();
        // The flag is read at this moment, so calling startMultiProcess after init leaves
        // AutoPoster and ProcessHelper with the earlier false value.
        autoPoster.multiProcess = multiProcess;
        autoPoster.context = context;
        ProcessHelper.init(application.getBaseContext(), multiProcess);
        if (null != autoPoster.context) {
            // The handler is assigned before the registrations, so a later init call skips this
            // whole block even if a registration below threw.
            if (null == autoPoster.handler && autoPoster.mainService) {
                autoPoster.handler = new Handler(autoPoster.context.getMainLooper());
                try {
                    Logger.debug("initAutoPoster");
                    IntentFilter netWorkChangedFilter = new IntentFilter();
                    netWorkChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    autoPoster.context.registerReceiver(autoPoster.receiver, netWorkChangedFilter);
                    IntentFilter localeChangedFilter = new IntentFilter();
                    localeChangedFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                    autoPoster.context.registerReceiver(autoPoster.receiver, localeChangedFilter);

                    // From API 24 the AutoPoster timer drives periodic uploads; older versions
                    // instead register a receiver for a private timer action and schedule a
                    // repeating alarm that broadcasts that action.
                    if (Build.VERSION.SDK_INT >= 24) {
                        autoPoster.startTimer();
                    } else {
                        String action = "com.cm.base.infoc.kinfoc.ActivityTimer";
                        IntentFilter timerFilter = new IntentFilter();
                        timerFilter.addAction(action);
                        autoPoster.context.registerReceiver(autoPoster.receiver, timerFilter);
                        Intent intent = new Intent();
                        intent.setAction(action);

                        PendingIntent sender = PendingIntent.getBroadcast(autoPoster.context, 0, intent, 0);
                        AlarmManager am = (AlarmManager) autoPoster.context.getSystemService(Context.ALARM_SERVICE);
                        if (null != am) {
                            // 12秒后首次触发，之后每小时一次
                            am.setRepeating(
                                    AlarmManager.RTC,
                                    System.currentTimeMillis() + 12000L,
                                    3600000L,
                                    sender);
                        }
                    }
                } catch (Exception ex) {
                    // A failed registration or alarm setup is only logged; init carries on and
                    // still registers the lifecycle tracker.
                    Logger.exception(ex);
                }
            }
        }
        // This runs on every init call, whatever happened in the branches above, so each extra
        // call registers one more AppLifecycleTracker.
        application.registerActivityLifecycleCallbacks(new AppLifecycleTracker());
    }

    /**
     * 开启多进程模式，注册广播；非主进程时绑定上报服务
     *
     * @param context application
     * @param isMainService 当前进程是否为负责网络上报的主进程
     */
    public static void startMultiProcess(Context context, boolean isMainService) {
        Logger.debug("startMultiProcessMode:" + isMainService);
        // These flags must be set before init runs, because init reads both multiProcess and
        // mainService.
        InfocSdk.multiProcess = true;
        AutoPoster.getInstance().mainService = isMainService;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cm.base.infoc,broadcast.update_sessionid");// sessionid更变
        filter.addAction("com.cm.base.infoc,broadcast.change_report_state");// 上报状态更变。
        filter.addAction("com.cm.base.infoc,broadcast.update_public_data");// 公共数据更变。
        MyBroadcastReceiver mybroadcast = new MyBroadcastReceiver();
        // From API 33 the receiver is registered as not exported, so only broadcasts from within
        // the app can reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mybroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mybroadcast, filter);
        }
        Logger.debug("注册广播");
        // A process that does not do the network upload binds to InfocService, creating it if
        // needed, and keeps the connection in InfocServiceClient.connection.
        if (false == isMainService) {
            InfocServiceClient.connection = new InfocServiceClient.Connection();
            boolean status = context.bindService(new Intent(context, InfocService.class), InfocServiceClient.connection, Context.BIND_AUTO_CREATE);
            Logger.debug("bindService:" + status);
        }
    }

    /**
     * 执行上报
     *
     * @param tableName       表名
     * @param value           上报数据
     * @param isImmediatelyUp 是否立即上报
     */
    public static void report(String tableName, ContentValues value, boolean isImmediatelyUp) {
        final AutoPoster autoPoster = AutoPoster.getInstance();
        // Rows are dropped here, not queued, while reporting is CLOSED.
        if (autoPoster.reportState == ReportMode.CLOSED) {
            Logger.debug("上报被关闭");
            return;
        }
        Logger.debug("上报数据：tableName:" + tableName);
        ReportRequest request = new ReportRequest();
        // The immediate flag selects request type 4 rather than 1; AutoPoster interprets the type.
        if (isImmediatelyUp) {
            request.type = 4;
        } else {
            request.type = 1;
        }
        request.data = value;
        request.tableName = tableName;
        autoPoster.post(request);
    }

    /**
     * 执行上报，上报数据为字符串，先解析为ContentValues
     *
     * @param tableName       表名
     * @param value           上报数据
     * @param isImmediatelyUp 是否立即上报
     */
    @Deprecated
    public static void reportParsedWithFlag(String tableName, String value, boolean isImmediatelyUp) {
        // The string is parsed into ContentValues first, and then goes through report with its
        // CLOSED check and type choice.
        ContentValues contentVal = ContentParser.parse(value);
        report(tableName, contentVal, isImmediatelyUp);
    }

    /**
     * 执行加密上报，上报数据为字符串，先解析为ContentValues
     *
     * @param tableName 表名
     * @param value     上报数据
     */
    @Deprecated
    public static void reportParsed(String tableName, String value) {
        ContentValues contentVal = ContentParser.parse(value);
        reportEncrypted(tableName, contentVal);
    }

    /**
     * 上报加密数据
     */
    public static void reportEncrypted(String tableName, ContentValues value) {
        final AutoPoster autoPoster = AutoPoster.getInstance();
        if (autoPoster.reportState == ReportMode.CLOSED) {
            Logger.debug("上报被关闭");
            return;
        }
        Logger.debug("上报加密数据：tableName:" + tableName);
        ReportRequest request = new ReportRequest();
        // Encrypted rows use type 5 whatever their urgency, and they are refused while reporting
        // is CLOSED, just as in report.
        request.type = 5;
        request.data = value;
        request.tableName = tableName;
        autoPoster.post(request);
    }

    public static NetworkPolicy getReportLevel() {
        return reportLevel;
    }

    /**
     * 默认All
     */
    public static void setReportLevel(NetworkPolicy reportLevel) {
        InfocSdk.reportLevel = reportLevel;
    }

    /**
     * 设置上报数据的状态
     *
     * @param isUseBroadCast 多进程模式下是否使用广播设置
     */
    public static void setReportState(Context context, ReportMode reportState, boolean isUseBroadCast) {
        Logger.debug("setReportState:" + reportState.toString());
        // reportState must be non-null because it is logged through toString; when it equals this
        // process's current state, nothing is sent, not even a broadcast to other processes.
        if (reportState == AutoPoster.getInstance().reportState) {
            return;
        }
        // The branches mirror updatePublicData: the state goes into a broadcast only when a
        // context is given and multi-process mode is on, and otherwise AutoPoster is updated
        // locally.
        if (!isUseBroadCast) {
            AutoPoster.getInstance().setReportState(reportState);
        } else {
            if (null != context && InfocSdk.multiProcess) {
                Intent intent = new Intent();
                intent.setAction("com.cm.base.infoc,broadcast.change_report_state");
                intent.setPackage(context.getPackageName());
                // The state travels as its toString text, so the receiving side has to turn it
                // back into a ReportMode.
                intent.putExtra("reportState", reportState.toString());
                context.sendBroadcast(intent);
            } else {
                AutoPoster.getInstance().setReportState(reportState);
            }
        }
    }

    public static void setPublicKey(InputStream key) {
        // The stream is stored as given; nothing here reads or closes it.
        AutoPoster.getInstance().publicKey = key;
    }

    public static void reportNow() {
        AutoPoster autoPoster = AutoPoster.getInstance();
        if (autoPoster.reportState == ReportMode.CLOSED) {
            Logger.debug("上报被关闭");
            return;
        }
        ReportRequest request = new ReportRequest();
        // This request carries only type 2, with no table name or data.
        request.type = 2;
        autoPoster.post(request);
    }

    @Deprecated
    public static void reportLater() {
        AutoPoster autoPoster = AutoPoster.getInstance();
        if (autoPoster.reportState == ReportMode.CLOSED) {
            Logger.debug("上报被关闭");
            return;
        }
        ReportRequest request = new ReportRequest();
        // Type 3 is posted with no table name or data, like reportNow.
        request.type = 3;
        autoPoster.post(request);
    }

    @Deprecated
    public static void notifyForeground(Context context) {
    }

    @Deprecated
    public static void notifyBackground(Context context) {
    }
}
