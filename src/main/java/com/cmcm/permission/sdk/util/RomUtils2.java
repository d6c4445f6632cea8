package com.cmcm.permission.sdk.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class RomUtils2 {
    /**
     * Maps each manufacturer string, matched case-sensitively against Build.MANUFACTURER, to the
     * system property that holds its display version.
     */
    private static final Map<String, String> versionPropMap = new HashMap<>();
    /**
     * Keyed the same way, but the property gives the ROM name and version, usually joined as
     * "name_version".
     */
    private static final Map<String, String> romPropMap = new HashMap<>();

    static {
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
        romPropMap.put("default", "ro.build.display.id");
    }

    /**
     * Uses reflection because SystemProperties is not public API. Any lookup or invoke failure
     * returns defaultValue.
     */
    public static String getSystemProperty(String key,String defaultValue){
        try {
            Class<?>clazz= Class.forName("android.os.SystemProperties");

            Method getMethod = clazz.getMethod("get", String.class, String.class);
            String value = (String) getMethod.invoke(null, key, defaultValue);

            return value;
        } catch (Exception ignored) {

        }
        return defaultValue;
    }

    /**
     * Returns the integer before the first dot: "10.2.1" gives 10 and "9" gives 9. An empty or
     * non-numeric version gives 0.
     */
    public static int getRomMajorVersion(){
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
        String key =romPropMap.get(android.os.Build.MANUFACTURER);
        // A manufacturer missing from romPropMap gives a null key, which is replaced here.
        if( TextUtils.isEmpty(key)){
            key=romPropMap.get("default");
        }
        return PackageUtil.getSystemProperty(key,"unknown");
    }
    /**
     * The name is the text before the first underscore, so "abc_2.5" gives "abc". Two
     * manufacturer-specific cases return before the split.
     */
    public static String getRomName(){
        try{
            String rom = getRawRomVersion();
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
    /**
     * The version is the text after the first underscore, so "abc_2.5_x" gives "2.5". With no
     * underscore, index 1 throws and the raw value is returned.
     */
    public static String getRomVersion(){
        try{
            String rom = getRawRomVersion();
            if (rom.contains("Flyme")){
                return rom.replace("Flyme", "").trim();
            }else if (android.os.Build.MANUFACTURER.equals("OPPO")){
                return getRawRomVersion();
            }
            return getRawRomVersion().split("_")[1];
        }catch (Exception e){
            return getRawRomVersion();
        }
    }
    public static String getDisplayVersion(){

        String version = "";
        String key ="ro.build.display.id";
        if (versionPropMap.containsKey(android.os.Build.MANUFACTURER)) {
            key=versionPropMap.get(android.os.Build.MANUFACTURER);
        }
        // The manufacturer's property is preferred. The "unknown" default triggers the
        // Build.DISPLAY fallback, so a property literally set to "unknown" also falls back.
        version= PackageUtil.getSystemProperty(key,"unknown");
        if(version.equals("unknown")){
            version = android.os.Build.DISPLAY;
        }
        return version;
    }

    /**
     * Only public static final String fields declared directly on Build are logged. Nested classes
     * such as Build.VERSION are not included.
     */
    public static void logBuildProperties(){
        Field[] fields = android.os.Build.class.getDeclaredFields();
        StringBuilder sb=new StringBuilder();
        for(Field field:fields){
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
        Logger.debug("RomUtils", sb.toString()+"\n"+RomUtils2.getRawRomVersion());
    }
}
