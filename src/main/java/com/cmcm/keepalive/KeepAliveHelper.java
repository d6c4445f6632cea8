package com.cmcm.keepalive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.cmcm.common.utils.ServiceUtils;
import com.cmcm.keepalive.foreServiceforlive.service.GrayService;
import com.cmcm.keepalive.jobScheduler.CMJobService;
import com.cmcm.keepalive.mediaPlayerForLive.GameResidentService;
import com.cmcm.keepalive.onePxForLive.OnepxReceiver;
import com.cmcm.keepalive.systemService.CMNotificationListenerService;

public class KeepAliveHelper {
    public static final String ACCOUNT_TYPE = "com.nornelia.cmshow.account.type";

    public static final String SERVICE_PROCESS_SUFFIX = ":service";
    public static final String DAEMON_PROCESS_SUFFIX = ":daemon";
    public static final String NON_RESIDENT_ID_KEY = "nonResidentId";
    public static final String IS_RESIDENT_KEY = "isResident";

    static String manualAdditionSucceeded = "isManualAdditionAccountSuccess";
    static String manualAdditionPending = "isManualAdditionAccount";
    /**
     * 检测手动添加账户的过程中，是否新创建了同类型的账户, 该字段必须在manualAdditionPending字段赋值false之前
     */
    static String newManualAdditionPending = "isNewManualAdditionAccount";


    private static KeepAliveConfig currentBuilder;
    public static final String BRAND_HUAWEI = "Huawei";
    public static final String BRAND_SAMSUNG = "samsung";
    public static final String BRAND_ONEPLUS = "ONEPLUS";
    public static final String BRAND_GOOGLE = "google";
    public static final String BRAND_HTC = "htc";

    static KeepAliveConfig getCurrentBuilder() {
        return currentBuilder;
    }

    public static int startKeepAlive(KeepAliveConfig builder) {
        if (builder == null) {
            return 0;
        }
        currentBuilder = builder;
        if (builder.processName.equals(SERVICE_PROCESS_SUFFIX)) {
            if (!SettingsFacade.getInstance().getBoolean(manualAdditionSucceeded, false)) {
                if ((builder.flags & DaemonConstants.FLAG_ACCOUNT) == DaemonConstants.FLAG_ACCOUNT) {
                    addAccountFromConfig(builder);
                } else {
                    clearAccounts(builder);
                }
            }
            if ((builder.flags & DaemonConstants.FLAG_JOB) == DaemonConstants.FLAG_JOB) {
                startJobService(builder);
            } else {
                stopJobScheduler(builder);
            }
            if ((builder.flags & DaemonConstants.FLAG_GRAY_SERVICE) == DaemonConstants.FLAG_GRAY_SERVICE) {
                startGrayService(builder);
            } else {
                stopGrayService(builder);
            }
            if ((builder.flags & DaemonConstants.FLAG_ONEPX) == DaemonConstants.FLAG_ONEPX) {
                startOnePx(builder);
            } else {
                stopOnePx(builder);
            }
        } else {
            if (!builder.isResident) {
                if ((builder.flags & DaemonConstants.FLAG_GRAY_SERVICE) == DaemonConstants.FLAG_GRAY_SERVICE) {
                    startGrayService(builder);
                }
                if ((builder.flags & DaemonConstants.FLAG_ONEPX) == DaemonConstants.FLAG_ONEPX) {
                    startOnePx(builder);
                }
            }
        }

        return 1;
    }

    public static void addAccountFromConfig(KeepAliveConfig configBuilder) {
        addAccount(configBuilder.context, configBuilder.interval, configBuilder.accountName);
    }

    public static void startGrayService(KeepAliveConfig builder) {
        Intent serviceIntent = createServiceIntent(builder);
        if (serviceIntent == null) {
            return;
        }
        serviceIntent.putExtra("Internal", builder.interval);
        ServiceUtils.startServiceSafely(builder.context, serviceIntent);
    }

    public static void startJobService(KeepAliveConfig builder) {
        if (Build.VERSION.SDK_INT >= 21) {
            startJobServiceWithPeriod(builder.context, builder.interval);
        }
    }

    public static void startGameResidentService(KeepAliveConfig builder) {
        Intent serviceIntent = new Intent(builder.context, GameResidentService.class);
        ServiceUtils.startServiceSafely(builder.context, serviceIntent);
    }

    public static void startOnePx(KeepAliveConfig builder) {
        OnepxReceiver.register(builder);
    }

    public static void stopGrayService(KeepAliveConfig builder) {
        Intent serviceIntent = createServiceIntent(builder);
        if (serviceIntent == null) {
            return;
        }
        builder.context.stopService(serviceIntent);
    }

    public static void stopGameResidentService(KeepAliveConfig builder) {
        Intent serviceIntent = new Intent(builder.context, GameResidentService.class);
        builder.context.stopService(serviceIntent);
    }

    public static void stopOnePx(KeepAliveConfig builder) {
        OnepxReceiver.unregister(builder);
    }

    public static void stopJobScheduler(KeepAliveConfig builder) {
        if (Build.VERSION.SDK_INT >= 21) {
            stopJobService(builder.context);
        }
    }

    public static void startNotificationListener(KeepAliveConfig builder) {
        if (Build.VERSION.SDK_INT >= 18) {
            if (!isNotificationListenerEnabled(builder.context)) { //先判断用户是否开启了，没有就让用户设置
                openNotificationSettings(builder.context);
            }
            ServiceUtils.startServiceSafely(builder.context, new Intent(builder.context, CMNotificationListenerService.class));
        }
    }

    public static void stopNotificationListener(KeepAliveConfig builder) {
        if (Build.VERSION.SDK_INT >= 18) {
            builder.context.stopService(new Intent(builder.context, CMNotificationListenerService.class));
        }
    }

    /**
     * 如果是非常驻进程，其所有服务都需要停止
     */
    public static int stopNonResidentServices(KeepAliveConfig builder) {
        if (builder.isResident) {
            return 0;
        }
        if ((builder.flags & DaemonConstants.FLAG_GRAY_SERVICE) == DaemonConstants.FLAG_GRAY_SERVICE) {
            stopGrayService(builder);
        }
        if ((builder.flags & DaemonConstants.FLAG_ONEPX) == DaemonConstants.FLAG_ONEPX) {
            stopOnePx(builder);
        }
        return 1;
    }

    @Nullable
    private static Intent createServiceIntent(KeepAliveConfig builder) {
        Intent intent;
        if (builder.isResident) {
            intent = new Intent(builder.context, GrayService.class);
        } else {
            Class<?> grayService = loadClass(GrayService.class.getName(), builder.nonResidentId);
            if (grayService == null) {
                return null;
            }
            intent = new Intent(builder.context, grayService);
            intent.putExtra(NON_RESIDENT_ID_KEY, builder.nonResidentId);
        }
        intent.putExtra(IS_RESIDENT_KEY, builder.isResident);
        return intent;
    }

    public static void clearAccounts(KeepAliveConfig builder) {
        removeAccounts(builder.context);
    }

    private static void removeAccounts(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (accountManager == null) {
            return;
        }
        try {
            Account[] accounts = accountManager.getAccounts();
            for (int i = 0; i < accounts.length; i++) {
                if (accounts[i].type.intern() == ACCOUNT_TYPE) {
                    accountManager.removeAccount(accounts[i], null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static Class<?> loadClass(String className, int num) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> targetClass = null;
        try {
            targetClass = num > 0 ? Class.forName(className + String.valueOf(num)) : Class.forName(className);
        } catch (Exception e) {
        }
        return targetClass;
    }

    private static boolean isLegacyBrand() {
        int sdkInt = Build.VERSION.SDK_INT;
        String brand = Build.BRAND;
        if (brand == null || sdkInt < 22) {
            return false;
        } else if (sdkInt < 24) {
            if (brand.equals(BRAND_GOOGLE)) {
                return true;
            }
            if (brand.equals(BRAND_SAMSUNG)) {
                return true;
            }
            if (brand.equals(BRAND_HTC)) {
                return true;
            }
        }
        return false;
    }

    private static void stopJobService(Context context) {
        CMJobService.cancel(context);
        context.stopService(new Intent(context, CMJobService.class));
    }

    private static void addAccount(final Context context, int interval, String accountName) {
        boolean isManualAdditionAccount = SettingsFacade.getInstance().getBoolean(manualAdditionPending, false);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (accountManager == null) {
            return;
        }
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
            SettingsFacade.getInstance().setBoolean(newManualAdditionPending, false);
        } else {
            account = new Account(accountName, ACCOUNT_TYPE);
            SettingsFacade.getInstance().setBoolean(newManualAdditionPending, true);
            if (isManualAdditionAccount) {
                SettingsFacade.getInstance().setBoolean(manualAdditionSucceeded, true);
            }
        }
        //手动添加同步账户完成
        SettingsFacade.getInstance().setBoolean(manualAdditionPending, false);
        try {
            if (accountManager.addAccountExplicitly(account, null, null)) {
                Bundle extras = new Bundle();
                ContentResolver.setIsSyncable(account, BuildConfig.PROVIDER_AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(account, BuildConfig.PROVIDER_AUTHORITY, true);
                ContentResolver.addPeriodicSync(account, BuildConfig.PROVIDER_AUTHORITY, extras, interval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startJobServiceWithPeriod(Context context, int interval) {
        CMJobService.schedule(context, interval);
        ServiceUtils.startServiceSafely(context, new Intent(context, CMJobService.class));
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            if (flat.contains(pkgName)) {
                return true;
            }
        }
        return false;
    }

}
