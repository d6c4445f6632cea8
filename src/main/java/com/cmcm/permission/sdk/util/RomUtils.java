/*
 * Identifies the ROM family and version from Build fields and system properties, and checks the
 * system-alert-window app op on MIUI and EMUI. System properties are read by reflection on
 * android.os.SystemProperties, either through PackageUtil.getSystemProperty or through this
 * class's own getSystemProperty and readSystemProperty. The version predicates compare property
 * strings by prefix, equality or regex, and the MIUI V5–V7 checks also require
 * isIncrementalAtLeastBase. getRawRomVersion picks a property by manufacturer from romPropMap, and
 * getRomName, getRomVersion and getRomMajorVersion split that string further. The only shared
 * state is the pair of property maps, which are filled during class initialization.
 */
package com.cmcm.permission.sdk.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RomUtils {

    /**
     * MIUI上检查悬浮窗相关状态：v6、v7通过反射检查op，其余通过appInfo的flags判断
     */
    public static boolean checkMiuiOverlayOp(Context context) {
        boolean result = false;
        // Runs only on a device that looks like MIUI, or that reports MIUI V5–V7 with a new enough
        // incremental build; everywhere else the method returns false.
        if (isMiuiDevice() || isMiuiV5To7()) {
            Context applicationContext = context.getApplicationContext();
            String packageName = applicationContext.getPackageName();
            try {
                ApplicationInfo appInfo = applicationContext.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                // On V6 and V7 the answer comes from checkOpReflect, which returns true when the
                // overlay op is not MODE_ALLOWED.
                if (isMiuiV6OrV7()) {
                    return checkOpReflect(applicationContext, appInfo.uid, packageName);
                }
                // Other versions test a single bit of ApplicationInfo.flags and return true when
                // it is clear. The bit is 1<<25 from API 19 on and 1<<27 below that.
                if (Build.VERSION.SDK_INT >= 19) {
                    return (FLAG_MASK_KITKAT & appInfo.flags) == 0;
                }
                result = (FLAG_MASK_LEGACY & appInfo.flags) == 0;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    /**
     * The numeric build threshold used by isIncrementalAtLeastBase.
     */
    private static final String VERSION_LIMIT = "3.3.29";

    private static final int FLAG_MASK_KITKAT = 1 << 25;
    private static final int FLAG_MASK_LEGACY = 1 << 27;
    private static final String GUIDE_TYPE_KEY = "guide_type";

    public static boolean isEmui() {
        // True if any of the EMUI predicates matches. EMUI 2.3 is recognised either from the
        // property or from Build.DISPLAY together with the Huawei brand.
        return isEmui23() || isHuaweiEmui23() || isEmui3() || isEmui31() || isEmui4() || isEmui5();
    }

    /*是否华为emui3系统*/
    public static boolean isEmui3() {
        // When the property is missing, the fallback default matches none of the EmotionUI
        // prefixes tested in this class.
        return PackageUtil.getSystemProperty("ro.build.version.emui", "unkonw").startsWith("EmotionUI_3");
    }

    /*是否华为emui3.1系统*/
    public static boolean isEmui31() {
        // A case-insensitive exact match; any value it accepts also satisfies the prefix test in
        // isEmui3.
        return PackageUtil.getSystemProperty("ro.build.version.emui", "unkonw").equalsIgnoreCase("EmotionUI_3.1");
    }

    /*是否华为emui4系统*/
    public static boolean isEmui4() {
        return PackageUtil.getSystemProperty("ro.build.version.emui", "unkonw").startsWith("EmotionUI_4");
    }

    public static boolean isEmui5() {
        // Matches only 5.0 builds; for example, "EmotionUI_5.1" is not accepted.
        return PackageUtil.getSystemProperty("ro.build.version.emui", "unkonw").startsWith("EmotionUI_5.0");
    }

    // 通过反射调用AppOpsManager.checkOp，结果不是MODE_ALLOWED时返回true
    private static boolean checkOpReflect(Context context, int uid, String packageName) {
        // Looks up AppOpsManager and its checkOp(int, int, String) by reflection, then calls it
        // with OP_SYSTEM_ALERT_WINDOW for the given uid and package. Its polarity is the opposite
        // of isOverlayAllowed: true means the returned mode differs from MODE_ALLOWED. Any
        // reflection or call failure, or a service name that is not a String, gives false.
        boolean returnValue = false;
        try {
            Class<?> contextClass = Class.forName("android.content.Context");

            Field appOpsServiceField = contextClass.getDeclaredField("APP_OPS_SERVICE");
            appOpsServiceField.setAccessible(true);
            // APP_OPS_SERVICE is static, so the object passed to get is ignored.
            Object obj = appOpsServiceField.get(contextClass);
            if (!(obj instanceof String)) {
                return false;
            }
            String appOpsService = (String) obj;
            Method getSystemServiceMethod = contextClass.getMethod("getSystemService", String.class);
            Object opsManager = getSystemServiceMethod.invoke(context, appOpsService);

            Class<?> opsManagerClass = Class.forName("android.app.AppOpsManager");

            Field modeAllowedField = opsManagerClass.getDeclaredField("MODE_ALLOWED");
            modeAllowedField.setAccessible(true);
            int modeAllowedKey = modeAllowedField.getInt(opsManagerClass);

            Method checkOpMethod = opsManagerClass.getMethod("checkOp", int.class, int.class, String.class);
            Object rs = checkOpMethod.invoke(opsManager, OP_SYSTEM_ALERT_WINDOW, uid, packageName);
            // Unboxes the returned Integer; a null result throws and ends in the catch, giving
            // false.
            if ((int) rs != modeAllowedKey) {
                returnValue = true;
            }
            return returnValue;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls checkOp on the runtime class of the "appops" service for op OP_SYSTEM_ALERT_WINDOW.
     * Returns true only for MODE_ALLOWED; a missing service or any reflection failure gives false.
     */
    public static boolean isOverlayAllowed(Context context) {
        boolean returnValue = false;
        try {
            Object systemService = context.getSystemService("appops");
            if (systemService == null) {
                return false;
            }
            Class opsClass = systemService.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = OP_SYSTEM_ALERT_WINDOW;
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid.
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(systemService, args);
            returnValue = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return returnValue;
    }

    public static boolean isXiaomiBrand() {
        String brand = Build.BRAND;
        // A case-insensitive exact brand match.
        if ("xiaomi".equalsIgnoreCase(brand)) {
            return true;
        }
        return false;
    }

    public static boolean isMiuiDevice() {
        String display = Build.DISPLAY;
        // A Build.DISPLAY containing MIUI in any case is enough; the remaining tests catch early
        // model, device and product identifiers.
        if (display != null && display.toUpperCase().contains("MIUI")) {
            return true;
        }
        if (Build.MODEL != null && Build.MODEL.contains("MI-ONE")) {
            return true;
        }
        if (Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            return true;
        }
        if (Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
            return true;
        }

        return false;
    }

    public static boolean isXiaomi() {
        if (isMiuiDevice()) {
            return true;
        }
        // Falls back to an exact case-insensitive manufacturer match when the MIUI heuristics
        // fail.
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return true;
        }
        return false;
    }

    public static boolean isMiui() {
        // A missing or empty MIUI version name means the device is not MIUI.
        if (TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", null))) {
            return false;
        }
        return true;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // Invoked as a static method with a null receiver. If reflection fails, defaultValue
            // is returned unchanged.
            value = (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {

        }
        return value;
    }

    public static boolean isMiuiV5To7() {
        String miuiSystem = "ro.miui.ui.version.name";
        String systemVersionName = PackageUtil.getSystemProperty(miuiSystem, "unkonw");
        // Version names V5, V6 or V7 match in any case, but the result still depends on the
        // incremental build check.
        if (systemVersionName.equalsIgnoreCase("V5") || systemVersionName.equalsIgnoreCase("V6") || systemVersionName.equalsIgnoreCase("V7")) {
            return isIncrementalAtLeastBase();
        }
        return false;
    }

    public static boolean isMiuiV6OrV7() {
        String miuiSystem = "ro.miui.ui.version.name";
        String systemVersionName = PackageUtil.getSystemProperty(miuiSystem, "unkonw");
        if (systemVersionName.equalsIgnoreCase("V6") || systemVersionName.equalsIgnoreCase("V7")) {
            return isIncrementalAtLeastBase();
        }
        return false;
    }

    public static boolean isMiuiV8() {
        String miuiSystem = "ro.miui.ui.version.name";
        String systemVersionName = PackageUtil.getSystemProperty(miuiSystem, "unkonw");
        if (systemVersionName.equalsIgnoreCase("V8")) {
            return true;
        }
        return false;
    }

    public static boolean isSamsung() {
        String manufacturer = Build.BRAND;
        // A case-sensitive substring test on Build.BRAND, so "Samsung" with a capital S does not
        // match.
        if (manufacturer != null && manufacturer.contains("samsung")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isKnownDevice() {
        return SUPPORTED_MODELS.contains(Build.MODEL);
    }

    public static boolean isVivoY66() {
        return "vivo Y66".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isNexus() {
        String model = Build.MODEL;
        return model != null && model.contains("Nexus");
    }

    /**
     * 是否MIUI 9
     *
     * @return true - MIUI 9
     */
    public static boolean isMiuiV9() {
        String miuiSystem = "ro.miui.ui.version.name";
        String systemVersionName = PackageUtil.getSystemProperty(miuiSystem, "unkonw");
        if (systemVersionName.equalsIgnoreCase("V9")) {
            return true;
        }
        return false;
    }

    public static boolean isOppoRomV2() {
        String romVersion = PackageUtil.getSystemProperty("ro.build.version.opporom", "");
        // A missing property gives an empty string, which never starts with "v2".
        if (romVersion.toLowerCase().startsWith("v2")) {
            return true;
        }
        return false;
    }

    public static boolean isOppoRomV3() {
        String romVersion = PackageUtil.getSystemProperty("ro.build.version.opporom", "");
        if (romVersion.toLowerCase().startsWith("v3")) {
            return true;
        }
        return false;
    }

    public static boolean isOppoRomV14() {
        String r = PackageUtil.getSystemProperty("ro.build.version.opporom");
        // Requires the manufacturer to be exactly "OPPO" and "V1.4" anywhere in the property, in
        // that case. For example, "V1.4.0" matches.
        return Build.MANUFACTURER.equals("OPPO") && r.indexOf("V1.4") >= 0;
    }

    public static boolean isOppoRomV140() {
        String romVersion = PackageUtil.getSystemProperty("ro.build.version.opporom", "");
        // A prefix test on the lowercased value; "V1.4.0" matches, but "V1.4" alone does not.
        if (romVersion.toLowerCase().startsWith("v1.4.0")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOppoOsV2() {
        String systemDisplayVersionName = "ro.build.version.opporom";
        String systemVersionName = PackageUtil.getSystemProperty(systemDisplayVersionName, "unkonw");
        String currentBrandName = Build.BRAND;
        // Requires an OPPO brand in any case and a rom property starting with v2.
        if (systemVersionName != null && currentBrandName != null && currentBrandName.toLowerCase().equalsIgnoreCase("oppo")) {
            if (systemVersionName.toLowerCase().startsWith("v2")) {
                return true;
            }
            return false;
        }
        return false;
    }

    /* 华为emui2.3状态 */
    public static boolean isEmui23() {
        String emuiSystem = "ro.build.version.emui";
        String systemVersionName = PackageUtil.getSystemProperty(emuiSystem, "unkonw");
        String currentBrandName = Build.BRAND;
        // The first test is an exact case-insensitive property match; the second accepts
        // Build.DISPLAY containing EMUI2.3 when the brand is Huawei.
        if (systemVersionName.equalsIgnoreCase("EmotionUI_2.3")) {
            return true;
        }

        String currentDisplayName = Build.DISPLAY;
        if (currentDisplayName.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(currentBrandName)) {
            return true;
        }
        return false;
    }

    /* 根据DISPLAY判断华为emui2.3 */
    public static boolean isHuaweiEmui23() {
        String currentBrandName = Build.BRAND;
        String currentDisplayName = Build.DISPLAY;
        if (currentDisplayName.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(currentBrandName)) {
            return true;
        }
        return false;
    }

    public static boolean isAsus() {
        String model = Build.MODEL;
        // Looks for "ASUS_" case-sensitively in Build.MODEL first, then in Build.DEVICE.
        if (!TextUtils.isEmpty(model) && model.contains("ASUS_")) {
            return true;
        }

        String phoneInfo = Build.DEVICE;
        return (!TextUtils.isEmpty(phoneInfo) && phoneInfo.contains("ASUS_"));
    }

    /* 是否flyme4 */
    public static boolean isFlyme4() {
        String display = Build.DISPLAY;
        return display.matches("Flyme OS 4.\\d{1,2}.\\d{1,2}.*");

    }

    /* 是否flyme5 */
    public static boolean isFlyme5() {
        String display = Build.DISPLAY;
        // Accepts both the "Flyme OS 5." and the "Flyme 5." forms of the display string.
        return display.matches("Flyme OS 5.\\d{1,2}.\\d{1,2}.*") || display.matches("Flyme 5.\\d{1,2}.\\d{1,2}.*");
    }

    /* 是否flyme6 */
    public static boolean isFlyme6() {
        String display = Build.DISPLAY;
        return display.matches("Flyme 6.\\d{1,2}.\\d{1,2}.*");
    }

    public static boolean isLeX620() {
        return "Le X620".equals(Build.MODEL);
    }

    public static boolean isFuntouchOs2Only() {
        // True when the id contains os_2 but none of the markers that isFuntouchOsNewer looks for.
        // For example, "Funtouch OS_2.0" qualifies, while "Funtouch OS_2.5" does not.
        if (isFuntouchOs2() && !isFuntouchOsNewer()) {
            return true;
        }
        return false;
    }

    /* 是否funtouch os2 */
    public static boolean isFuntouchOs2() {
        String displayId = getVivoDisplayId();
        if (TextUtils.isEmpty(displayId)) {
            return false;
        }
        // Lowercased before the test, so "Funtouch OS_2.0" becomes "funtouch os_2.0" and contains
        // "os_2".
        return (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("os_2"));
    }

    /* 是否funtouch os3 */
    public static boolean isFuntouchOs3() {
        String displayId = getVivoDisplayId();
        if (TextUtils.isEmpty(displayId)) {
            return false;
        }
        return (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("os_3"));
    }

    /*
     * 大于等于os2.5的vivo机型
     */
    public static boolean isFuntouchOsNewer() {
        String displayId = getVivoDisplayId();
        if (TextUtils.isEmpty(displayId)) {
            return false;
        }
        // Accepts os_2.5 and os_2.6 and any os_3. or os_4. marker. For example, "Funtouch OS_3.1"
        // is accepted and "Funtouch OS_2.0" is not.
        return (!TextUtils.isEmpty(displayId) && (displayId.toLowerCase().contains("os_2.6") || displayId.toLowerCase().contains("os_2.5.1")|| displayId.toLowerCase().contains("os_2.5")
                || displayId.toLowerCase().contains("os_3.") || displayId.toLowerCase().contains("os_4.")));
    }

    public static String getVivoDisplayId() {
        String vivoDisplayId = "ro.vivo.os.build.display.id";
        // The empty default makes every Funtouch predicate return false on devices without this
        // property.
        return readSystemProperty(vivoDisplayId, "");
    }

    private static String readSystemProperty(String propName, String defValue) {
        String value;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // get is static, so the class object passed as receiver is ignored. Any failure
            // returns defValue.
            value = (String) get.invoke(clz, propName, defValue);
        } catch (Exception e) {
            return defValue;
        }
        return value;
    }

    /*
     * 判断系统incremental版本是否满足要求
     */
    private static boolean isIncrementalAtLeastBase() {
        // Decides whether the incremental build is at least the threshold. Letter-bearing builds
        // pass unless they start with JLB and the number after JLB is below 22. All-numeric builds
        // are compared field by field with VERSION_LIMIT. An empty value fails; any exception
        // passes.
        try {
            String miuiSystem = "ro.build.version.incremental";
            String systemVersionName = PackageUtil.getSystemProperty(miuiSystem, "unkonw");
            if (TextUtils.isEmpty(systemVersionName)) {
                return false;
            }

            if (hasLetter(systemVersionName)) {
                if (systemVersionName.startsWith("JLB")) {
                    // Parses everything after JLB as a float. For example, "JLB22.0" gives 22.0
                    // and passes, "JLB21" fails, and a tail that is not numeric throws into the
                    // catch, which returns true.
                    String ver = systemVersionName.substring(3, systemVersionName.length());
                    Float verNum = Float.valueOf(ver);
                    return !(verNum < 22f);
                }
                return true;
            } else {
                // Splits both versions on dots and compares only the shared number of fields. For
                // example, "4.1.5" passes because 4 > 3, and "3.3.20" fails because 20 < 29.
                String[] arrayLocalVersionName = systemVersionName.split("\\.");
                String[] arrayTargetVersionName = VERSION_LIMIT.split("\\.");
                //两种长度取小的值进行比较。
                int length = arrayLocalVersionName.length > arrayTargetVersionName.length ? arrayTargetVersionName.length : arrayLocalVersionName.length;
                for (int i = 0; i < length; i++) {
                    // Fields that are empty or not digits-only are skipped instead of ending the
                    // comparison.
                    if (TextUtils.isEmpty(arrayLocalVersionName[i]) || !TextUtils.isDigitsOnly(arrayLocalVersionName[i])
                            || TextUtils.isEmpty(arrayTargetVersionName[i]) || !TextUtils.isDigitsOnly(arrayTargetVersionName[i])) {
                        continue;
                    }
                    int localNum = Integer.parseInt(arrayLocalVersionName[i]);
                    int targetNum = Integer.parseInt(arrayTargetVersionName[i]);
                    if (localNum != targetNum) {
                        return localNum > targetNum;
                    }
                }
                // Equal over every compared field counts as passing; for example, "3.3" against
                // "3.3.29" passes.
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    private static boolean hasLetter(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // Character.isLetter accepts any Unicode letter, not only ASCII.
            if (Character.isLetter(c)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] KNOWN_DEVICES = new String[]{
            "Xiaomi:MI 3",
            "Xiaomi:MI 3W",
            "samsung:SM-G9250",
    };

    private static List<String> SUPPORTED_MODELS = new ArrayList<String>();
    /**
     * The app-op code passed to checkOp by both checkOpReflect and isOverlayAllowed.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * EMUI上通过反射检查悬浮窗op(24)的状态
     *
     * @param context
     * @return
     */
    public static boolean checkOverlayOp(Context context) {
        // Only EMUI devices are checked, and the result follows checkOpReflect: true means the op
        // is not MODE_ALLOWED. Non-EMUI devices and failed package lookups give false.
        if (RomUtils.isEmui()) {
            context = context.getApplicationContext();
            String packageName = context.getPackageName();
            try {
                ApplicationInfo ai = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                int uid = ai.uid;
                return checkOpReflect(context, uid, packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    private static final Map<String, String> versionPropMap = new HashMap<>();
    private static final Map<String, String> romPropMap = new HashMap<>();

    static {
        // Keys are matched against Build.MANUFACTURER exactly and case-sensitively, so a
        // manufacturer reported as "Huawei" does not hit the HUAWEI entry.
        versionPropMap.put("HUAWEI", "ro.build.display.id");
        versionPropMap.put("OPPO", "sys.mediatek.version.release");
        versionPropMap.put("vivo", "ro.vivo.product.version");
        versionPropMap.put("Xiaomi", "ro.build.version.incremental");
        versionPropMap.put("Meizu", "ro.build.display.id");

        romPropMap.put("HUAWEI", "ro.build.version.emui");
        romPropMap.put("OPPO", "ro.build.version.opporom");
        romPropMap.put("vivo", "ro.vivo.os.build.display.id");
        romPropMap.put("Xiaomi", "ro.miui.ui.version.name");
        romPropMap.put("Meizu", "ro.build.display.id");
        // The "default" entry is the fallback used by getRawRomVersion for manufacturers with no
        // entry.
        romPropMap.put("default", "ro.build.display.id");
    }

    public static int getRomMajorVersion(){
        // Takes the digits before the first dot. For example, "3.1" gives 3. A value such as "V8"
        // fails to parse and gives 0, as do null and empty values.
        String  ver=getRomVersion();
        if(ver==null||ver.isEmpty()){
            return 0;
        }
        try{
            if(ver.contains(".")){
                return Integer.parseInt(ver.substring(0, ver.indexOf(".")));
            }else{
                return Integer.parseInt(ver);
            }

        }catch (Exception e){

        }
        return 0;
    }

    public static String getRawRomVersion(){
        // A manufacturer missing from the map, including one that differs only in case, falls back
        // to the default property.
        String key =romPropMap.get(android.os.Build.MANUFACTURER);
        if( TextUtils.isEmpty(key)){
            key=romPropMap.get("default");
        }
        return PackageUtil.getSystemProperty(key,"unknown");
    }
    public static String getRomName(){
        try{
            String rom = getRawRomVersion();
            // Flyme is detected by substring, and OPPO returns the manufacturer itself. Any other
            // value keeps the part before the first underscore: "EmotionUI_3.1" gives "EmotionUI",
            // and a value with no underscore is returned whole.
            if (rom.contains("Flyme")){
                return "Flyme";
            }else if (android.os.Build.MANUFACTURER.equals("OPPO")){
                return android.os.Build.MANUFACTURER;
            }
            return rom.split("_")[0];
        }catch (Exception e){
            return getRawRomVersion();
        }
    }
    public static String getRomVersion(){
        try{
            String rom = getRawRomVersion();
            if (rom.contains("Flyme")){
                return rom.replace("Flyme", "").trim();
            }else if (android.os.Build.MANUFACTURER.equals("OPPO")){
                return getRawRomVersion();
            }
            // Keeps only the part between the first and second underscore, so "EmotionUI_3.1"
            // gives "3.1". With no underscore, the index throws and the catch returns the raw
            // value.
            return getRawRomVersion().split("_")[1];
        }catch (Exception e){
            return getRawRomVersion();
        }
    }
    public static String getDisplayVersion(){

        String version = "";
        String key ="ro.build.display.id";
        // Uses the manufacturer-specific version property when the exact manufacturer string is a
        // key, otherwise ro.build.display.id.
        if (versionPropMap.containsKey(android.os.Build.MANUFACTURER)) {
            key=versionPropMap.get(android.os.Build.MANUFACTURER);
        }
        version= PackageUtil.getSystemProperty(key,"unknown");
        // The "unknown" default signals a missing property, and Build.DISPLAY is used instead.
        if(version.equals("unknown")){
            version = android.os.Build.DISPLAY;
        }
        return version;
    }

    public static void logBuildProperties(){
        Field[] fields = android.os.Build.class.getDeclaredFields();
        StringBuilder sb=new StringBuilder();
        for(Field field:fields){
            // Keeps only public static final String fields of Build, such as MODEL or DISPLAY;
            // fields of other types and non-constant fields are skipped.
            if(!Modifier.isFinal(field.getModifiers())
                    ||!Modifier.isPublic(field.getModifiers())
                    ||!Modifier.isStatic(field.getModifiers())
                    ||!field.getType().getSimpleName().equals("String")){
                continue;
            }
            try {
                sb.append(field.getName()+" = "+field.get(null)+"\n");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Logs one "NAME = value" line per kept field, followed by the raw ROM version string.
        Logger.debug("RomUtils", sb.toString()+"\n"+RomUtils.getRawRomVersion());
    }
}
