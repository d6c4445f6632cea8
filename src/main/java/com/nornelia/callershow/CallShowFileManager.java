/*
 * Builds and creates the app's storage paths and runs the file operations around them: copy,
 * delete, size, rename, zip and unzip. Paths hang off three roots: a folder on shared external
 * storage (getAppRootDir), the cache directory (getCacheDir, external first with an internal
 * fallback), and the internal or app-specific files directories. Most file names come from
 * getHashedName, an MD5 of the id plus a fixed suffix, so the same id always maps to the same file
 * across calls. Many directory getters create missing folders as a side effect, and some also
 * write or remove a .nomedia marker. Several helpers report failure as false or null, while
 * unzipFile and zipFiles throw instead.
 */
package com.nornelia.callershow;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CallShowFileManager {
    private static final String gifSuffix = ".gif";
    public static final String mp3Suffix = ".mp3";
    public static final String zipSuffix = ".zip";
    private static final String dyResDirName = "dy_res";
    private static final String appDirName = "HappyCookies";
    /**
     * Appended by getHashedName before hashing. Changing it changes every hashed name, so files
     * already saved under the old names would no longer be found.
     */
    private static final String appPackageName = "com.example.app";
    private static final String theme3dDirName = "theme3d";
    private static final String tagsDirName = "tags";
    private static final String tagsFileName = "tags.json";

    private static final String videoDirName = "video";

    private static final String audioDirName = "audio";
    private static final String ttDirName = "tt";
    private static final String btnDirName = "btn";
    private static final String lockerDirName = "locker";
    private static final String ringtoneDirName = "ringtone";
    private static final String pendantDirName = "pendant";
    private static final String splashDirName = "splash";
    private static final String entranceDirName = "entrance";
    private static final String pictureDirName = "picture";
    private static final String videoFolderName = "video";
    private static final String tmpDirName = "tmp";
    private static final String assistantCallDirName = "assistant_call";
    private static final String seTmpFileName = "se_tmp.mp4";
    private static final String seTmp2FileName = "se_tmp2.mp4";
    private static final String introVideoDirName = "intro_video";
    private static final String defaultRingtoneDirName = "default_ringtone";
    public static final String defaultZipFileName = "default.zip";
    /**
     * An empty file with this name in a directory asks the Android media scanner to skip that
     * directory's media.
     */
    private static final String nomediaFileName = ".nomedia";
    public static final String aacSuffix = ".aac";

    private static final String mp4Suffix = ".mp4";

    /**
     * Path of the audio folder under the app root. The .nomedia marker is removed only when the
     * folder already existed, since isDirReady returns true only in that case; a folder created by
     * this call has no marker to remove.
     */
    public static String getAudioDirPath() {
        String dir = getAppRootDir() + File.separator + audioDirName;
        if (isDirReady(dir)) {
            new File(dir + File.separator + nomediaFileName).delete();
        }
        return dir;
    }

    /**
     * Prefers the app's external cache and falls back to internal cache when external storage is
     * unavailable and getExternalCacheDir returns null.
     */
    public static File getCacheDir() {
        File dir = BaseApp.getContext().getExternalCacheDir();
        if (dir == null) {
            return BaseApp.getContext().getCacheDir();
        }
        return dir;
    }

    /**
     * 获取默认铃声目录下的文件
     */
    public static File getDefaultRingtoneFile(String filename) {
        File dir = getDefaultRingtoneDir();
        if (dir == null)
            return null;
        return new File(dir.getAbsolutePath() + File.separator + filename);
    }

    /**
     * Uses mkdirs, so missing parents are created too; returns null only when the folder is absent
     * and cannot be created.
     */
    public static File getDefaultRingtoneDir() {
        File dir = new File(getAppRootDir() + File.separator + defaultRingtoneDirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 获取引导页视频文件
     */
    public static File getIntroVideoFile(String filename) {
        File dir = getIntroVideoDir();
        if (dir == null)
            return null;
        return new File(dir.getAbsolutePath() + File.separator + filename);
    }

    public static File getTtFile(String fileName) {
        return new File(getCacheDir(), ttDirName + File.separator + fileName);
    }

    /**
     * Keeps the trailing separator: "a/b/c.mp4" gives "a/b/". A path with no separator gives "",
     * because lastIndexOf returns -1.
     */
    public static String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf(File.separator) + 1);
    }

    public static String getHashedName(String name) {
        return Md5Utils.md5OfString(name + appPackageName);
    }

    /**
     * Nests the file in a folder named after its base name under cache/tt; for ".../pack.zip" the
     * result is cache/tt/pack/pack.zip. hasTtFile builds the same path to test for it.
     */
    public static File getTtFileByUrl(String url) {
        return new File(getTtFile(getBaseName(url)), getFileName(url));
    }

    public static long getCacheSize() {
        return getFileSize(getCacheDir());
    }

    /**
     * Lives in internal files storage rather than on the external app root, and is created with
     * mkdirs on first use.
     */
    public static File getIntroVideoDir() {
        File filesDir = BaseApp.getContext().getFilesDir();
        if (filesDir == null) {
            return null;
        }
        File dir = new File(filesDir.getAbsolutePath() + File.separator + introVideoDirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * The .nomedia marker is created only when isDirReady has just made the folder. A folder that
     * already existed is left as it is, and a failed create is ignored.
     */
    public static String getLockerDir() {
        String dir = getAppRootDir() + File.separator + lockerDirName;
        if (!isDirReady(dir)) {
            File nomedia = new File(dir + File.separator + nomediaFileName);
            try {
                nomedia.createNewFile();
            } catch (IOException ignore) {
            }
        }
        return dir;
    }

    /**
     * Uses the app-specific external files folder when present, otherwise a private internal
     * folder from getDir. The file name is hashed, so any string id works as a name.
     */
    public static File getTheme3dFile(String name) {
        File folder = BaseApp.getContext().getExternalFilesDir(theme3dDirName);
        if (folder == null) {
            folder = BaseApp.getContext().getDir(theme3dDirName, 0);
        }

        return new File(folder, getHashedName(name));
    }

    public static String getPendantDir() {
        String dir = getAppRootDir() + File.separator + pendantDirName;
        if (!isDirReady(dir)) {
            File nomedia = new File(dir + File.separator + nomediaFileName);
            try {
                nomedia.createNewFile();
            } catch (IOException ignore) {
            }
        }
        return dir;
    }

    public static String getRingtoneDir() {
        return getAppRootDir() + File.separator + ringtoneDirName;
    }

    /**
     * Returns an empty string when external storage is absent or not writable. Helpers that
     * prepend it then build paths that start with the separator.
     */
    public static String getAppRootDir() {
        File appDir;
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard != null && sdCard.canWrite()) {
            appDir = new File(sdCard.getAbsolutePath() + File.separator + appDirName);
            // ensureDir uses mkdir, so this works only when the storage directory itself exists.
            return ensureDir(appDir.getAbsolutePath());
        }
        return "";

    }

    /**
     * Creates one level only (mkdir, not mkdirs) and ignores failure. It always returns the same
     * path it was given.
     */
    public static String ensureDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dirPath;
    }

    /**
     * Returns true only if the folder existed before the call. When it is missing it tries to
     * create it and returns false whether or not mkdir worked, and callers read false as "just
     * created".
     */
    public static boolean isDirReady(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
            return false;
        } else {
            return true;
        }
    }

    public static String getVideoDir() {
        String dir = getAppRootDir() + File.separator + videoDirName;
        if (!isDirReady(dir)) {
            File nomedia = new File(dir + File.separator + nomediaFileName);
            try {
                nomedia.createNewFile();
            } catch (IOException ignore) {
            }
        }
        return dir;
    }

    /**
     * Internal files subfolder, created one level deep when missing; null only if getFilesDir
     * returns null.
     */
    public static File getEntranceDir() {
        File parent = BaseApp.getContext().getFilesDir();
        if (parent == null) return null;
        File dir = new File(parent + File.separator + entranceDirName);
        if (!dir.exists()) ensureDir(dir.getPath());
        return dir;
    }

    /**
     * Unlike getSplashDir, this does not create the picture subfolder; it only builds its path.
     */
    public static File getPictureDir() {
        File splashDir = getSplashDir();
        if (splashDir == null) return null;
        return new File(splashDir + File.separator + pictureDirName);
    }

    public static File getSplashVideoDir() {
        File splashDir = getSplashDir();
        if (splashDir == null) return null;
        return new File(splashDir + File.separator + videoFolderName);
    }

    /**
     * Returns null for an empty name or a missing cache folder, and otherwise creates cache/audio
     * if needed.
     */
    @Nullable
    public static File getAudioFile(String name) {
        if(TextUtils.isEmpty(name)) return null;
        File file = getCacheDir();
        if(file == null || !file.exists()){
            return null;
        }
        File dir = new File(getCacheDir(), audioDirName);
        if (!dir.exists()) {
            isDirReady(dir.getAbsolutePath());
        }
        // The last path segment becomes the name. "h/s/tone.mp3" gives "tone.mp3.aac", and a name
        // ending in the separator has an empty segment and so gets the hashed name plus ".aac".
        // The test is contains, so ".aac" anywhere in the name counts.
        String fileName = getFileName(name);
        if(TextUtils.isEmpty(fileName)){
            fileName = getHashedName(name) + aacSuffix;
        }else if(!fileName.contains(aacSuffix)){
            fileName = fileName + aacSuffix;
        }
        return new File(dir, fileName);
    }

    /**
     * "a/b/c.mp4" gives "c". If there is no dot, or the last dot is before the last separator, as
     * in "a.b/c", end falls below start and the whole last segment is returned.
     */
    public static String getBaseName(String path) {
        int start = path.lastIndexOf(File.separator) + 1;
        int end = path.lastIndexOf(".");
        return path.substring(start, end < start ? path.length() : end);
    }


    /**
     * Picks the md5-based name when that file exists or no url is given, and the url-hash name
     * otherwise. An empty md5 with a url goes straight to the url-hash name. The btn folder is
     * created on the external app root first.
     */
    public static File getButtonImageFile(String md5, String url, boolean oriRatio) {
        File dir = new File(getAppRootDir() + File.separator + btnDirName);
        ensureDir(dir.getAbsolutePath());
        if (TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url)) {
            return new File(dir, buildImageName(
                    Md5Utils.md5OfString(url), oriRatio));
        } else {
            File file = new File(dir, buildImageName(md5, oriRatio));
            if (file.exists()) {
                return file;
            } else {
                if (TextUtils.isEmpty(url)){
                    return file;
                }else{
                    return new File(dir, buildImageName(
                            Md5Utils.md5OfString(url), oriRatio));
                }
            }
        }

    }


    /**
     * 生成挂件文件
     *
     * @param entityId 挂件id
     * @param name     挂件名
     */
    public static File getPendantFile(String entityId, String name) {
        if (TextUtils.isEmpty(entityId) || TextUtils.isEmpty(name)) {
            return null;
        }
        String fileName = getHashedName(entityId + name);
        return new File(getPendantDir(), fileName);
    }

    /**
     * App-specific external Downloads folder, or a private internal folder from getDir when
     * external storage is unavailable.
     */
    public static File getDownloadDir() {
        File folder = BaseApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = BaseApp.getContext().getDir(Environment.DIRECTORY_DOWNLOADS, 0);
        }
        return folder;
    }

    private static File getSplashDir() {
        File parent = BaseApp.getContext().getFilesDir();
        if (parent == null) return null;
        File dir = new File(parent + File.separator + splashDirName);
        if (!dir.exists()) ensureDir(dir.getPath());
        return dir;
    }

    /**
     * Type 1 maps to .mp4 and types 3 and 5 to .gif; any other type gets the bare hash with no
     * suffix. All results sit directly in the cache folder.
     */
    public static File getMediaFile(int type, String showId) {
        File ret;
        if (type == 1) {
            ret = new File(getCacheDir(), getHashedName(showId) + mp4Suffix);
        } else if (type == 3 || type == 5) {
            ret = new File(getCacheDir(), getHashedName(showId) + gifSuffix);
        } else {
            ret = new File(getCacheDir(), getHashedName(showId));
        }
        return ret;
    }

    public static File getCacheFile(String url) {
        String name = getFileName(url);
        return new File(getCacheDir(), name);
    }


    /**
     * Unlike most names here, this hashes the url with plain MD5, without the getHashedName
     * suffix.
     */
    public static File getVideoCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = Md5Utils.md5OfString(url) + mp4Suffix;
        return new File(getDyResDir(), fileName);
    }

    /**
     * Ensures the file exists, creating an empty one if needed, so callers can open it for reading
     * without a missing-file case.
     */
    public static File getTagsFile() {
        File folder = BaseApp.getContext().getExternalFilesDir(tagsDirName);
        if (folder == null) {
            folder = BaseApp.getContext().getDir(tagsDirName, 0);
        }

        File file = new File(folder, tagsFileName);
        if (!file.exists()) {
            touchFile(file);
        }
        return file;
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1, path.length());
    }

    /**
     * Both temp files share cache/tmp. This one and getSeTmp2File differ only in the file name, so
     * two results can exist at the same time.
     */
    @Nullable
    public static File getSeTmpFile() {
        final File folder = getCacheDir();
        if (folder == null) return null;
        File path = new File(folder.getAbsolutePath(), tmpDirName);
        if (!path.exists()) path.mkdir();
        return new File(path.getAbsolutePath(), seTmpFileName);
    }

    @Nullable
    public static File getSeTmp2File() {
        final File folder = getCacheDir();
        if (folder == null) return null;
        File path = new File(folder.getAbsolutePath(), tmpDirName);
        if (!path.exists()) path.mkdir();
        return new File(path.getAbsolutePath(), seTmp2FileName);
    }

    /**
     * Returns false without trying when the source is missing or the target is null; otherwise
     * returns the result of File.renameTo.
     */
    public static boolean renameFile(File oldFile, File newFile) {
        if (oldFile != null && oldFile.exists() && newFile != null) {
            return oldFile.renameTo(newFile);
        }
        return false;
    }

    public static File getAudioFileByName(String mp3) {
        if(TextUtils.isEmpty(mp3)) return null;
        String fileName = getHashedName(mp3) + aacSuffix;
        return new File(CallShowFileManager.getAudioDirPath(), fileName);
    }

    public static boolean hasTtFile(String url) {
        return new File(getTtFile(getBaseName(url)), getFileName(url)).exists();
    }


    /**
     * Sums file lengths recursively. A path that is neither a file nor a listable folder,
     * including one that does not exist, counts as 0.
     */
    public static long getFileSize(File dir) {
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return size;
        }

        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else {
                size += getFileSize(file);
            }
        }
        return size;
    }

    public static boolean isTtFileExists(String url, String fileName) {
        return new File(getTtFile(getBaseName(url)), getFileName(fileName)).exists();
    }

    /**
     * Same choice of name as getButtonImageFile, but under cache/btn, and this method does not
     * create that folder.
     */
    public static File getButtonFile(String md5, String url, boolean oriRatio) {
        if (TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url)) {
            return new File(getCacheDir(), btnDirName +
                    File.separator + buildImageName(
                    Md5Utils.md5OfString(url), oriRatio));
        } else {
            File file = new File(getCacheDir(), btnDirName +
                    File.separator + buildImageName(md5, oriRatio));
            if (file.exists()) {
                return file;
            } else {
                if (TextUtils.isEmpty(url)){
                    return file;
                }else{
                    return new File(getCacheDir(), btnDirName +
                            File.separator + buildImageName(
                            Md5Utils.md5OfString(url), oriRatio));
                }

            }
        }

    }

    /**
     * Turns an IOException, such as a bad archive or an entry that resolves outside outDir, into
     * false; contents already extracted stay on disk.
     */
    public static boolean unzipQuietly(String filePath, String outDir) {
        try {
            CallShowFileManager.unzipFileByPath(filePath, outDir);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFileOrDir(File src, File dst) {
        if (src != null && src.exists()) {
            if (src.isDirectory()) {
                return copyDir(src, dst);
            } else {
                return copyFile(src, dst);
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes src itself only when it is not the same File object as foldInc; the comparison is by
     * reference. Passing one object as both empties the folder and keeps it. Subfolders are
     * different objects, so they are removed.
     */
    public static boolean deleteFilesRecursively(File src, File foldInc) {
        if (src.exists()) {
            File[] tempList = src.listFiles();
            // An existing src that cannot be listed, such as a plain file or an unreadable folder,
            // returns false here and is not deleted.
            if (tempList == null) {
                return false;
            }
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].isDirectory()) {
                    deleteFilesRecursively(tempList[i], foldInc);
                } else {
                    tempList[i].delete();
                }
            }
        }
        if (foldInc != src) {
            src.delete();
        }
        return true;
    }

    public static String getAudioPath(String entityId) {
        return getAudioDirPath() + File.separator + getHashedName(entityId)
                + aacSuffix;
    }

    /**
     * Type 2 resolves to the theme3d store, types 1 and 4 to an .mp4 in the video folder, and any
     * other type to a .gif there.
     */
    public static String getVideoPathByType(int type, String entityId) {
        if (type == 2) {
            return getTheme3dFile(entityId).getAbsolutePath();
        } else if (type == 1 || type == 4) {
            return getVideoDir() + File.separator + getHashedName(entityId)
                    + mp4Suffix;
        } else {
            return getVideoDir() + File.separator + getHashedName(entityId)
                    + gifSuffix;
        }
    }

    private static boolean copyDir(File src, File dst) {
        if (src != null && src.exists() && src.isDirectory()) {
            // File.delete removes only an empty folder, so a non-empty dst is kept and its files
            // are overwritten one by one by copyFile.
            if (dst.exists()) {
                dst.delete();
            }
            dst.mkdir();
            File[] files = src.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        copyDir(file, new File(dst, file.getName()));
                    } else {
                        copyFile(file, new File(dst, file.getName()));
                    }
                }
            } else {
                // An empty source returns false even though dst has been created. Results of
                // nested copies are not checked.
                return false;
            }
        } else {
          return false;
        }
        return true;
    }

    /**
     * Suffix "img0" marks the original aspect ratio and "img1" the other variant, so both images
     * of one md5 can be stored side by side.
     */
    private static String buildImageName(String md5, boolean oriRatio) {
        if (oriRatio) {
            return getHashedName(md5) + "img0";
        } else {
            return getHashedName(md5) + "img1";
        }
    }

    public static void touchFile(File file) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignore) {

            }
        }
    }


    /**
     * 生成挂件文件
     *
     * @param entityId 挂件id
     * @param name     挂件名
     */
    public static File getPendantFileOf(String entityId, String name) {
        if (TextUtils.isEmpty(entityId) || TextUtils.isEmpty(name)) {
            return null;
        }
        String fileName = getHashedName(entityId + name);
        return new File(CallShowFileManager.getPendantDir(), fileName);
    }

    /**
     * Divides by 1024 while the value stays strictly above 1. For 1536 bytes with 1 decimal, the
     * loop stops at i=1 and "1.5KB" comes out. Exactly 1024 is not above 1, so it stays at 1024 in
     * bytes.
     */
    public static String formatFileSize(long sizeB, int deicimal, boolean isMultiplyOfByte) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        float count = 1024;
        int i = 0;
        for (i = 0; i < units.length; i++) {
            float numcurrent = sizeB / count;
            if (numcurrent > 1) {
                count = 1024 * count;
                continue;
            }
            break;
        }

        count = count / 1024;
        // Each requested decimal adds one fixed digit: 2 gives "##0.00".
        String def = "##0";
        if (deicimal > 0) {
            for (int k = 0; k < deicimal; k++) {
                if (k == 0) {
                    def = def + ".0";
                } else {
                    def = def + "0";
                }
            }
        }


        java.text.DecimalFormat df = new java.text.DecimalFormat(def);
        String result = df.format((sizeB / count));


        // When isMultiplyOfByte is false, trailing zeros are cut, and the dot too if nothing
        // follows it: "2.50" becomes "2.5" and "1024.0" becomes "1024". When it is true the
        // formatted text is kept unchanged.
        for (int j = result.toCharArray().length - 1; j >= 0; j--) {
            if (result.charAt(j) != '0' || result.charAt(j) == '.') {
                if (!isMultiplyOfByte && result.indexOf('.') >= 0) {
                    result = result.substring(0, result.charAt(j) != '.' ? j + 1 : j);
                }
                break;
            }
        }

        return result + units[i];
    }

    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Copies the whole file in one transferTo call through file channels. Any exception is logged
     * and gives false, and both streams and channels are closed in every case.
     */
    private static boolean copyFile(File src, File saveFile) {
        if (src == null || !src.exists()) {
            return false;
        }

        if (saveFile.exists()) {
            saveFile.delete();
        }
        FileInputStream inputStream = null;
        FileChannel in = null;
        FileOutputStream outputStream = null;
        FileChannel out = null;

        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(saveFile);
            in = inputStream.getChannel();
            out = outputStream.getChannel();
            in.transferTo(0, in.size(), out);
            return true;
        } catch (Exception exception) {
            Logger.error(exception);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private static String getDyResDir() {
        String dir = getCacheDir() + File.separator + dyResDirName;
        isDirReady(dir);
        return dir;
    }

    public static boolean deleteFileByPath(String filePath) {
        return deleteFile(new File(filePath));
    }

    /**
     * Opens the target before the asset, so a target that cannot be created returns false without
     * touching the asset. An existing target is truncated.
     */
    public static boolean copyAssetToFile(Context context, String assetPathName, String targetFilePath) {
        if (TextUtils.isEmpty(targetFilePath)) {
            return false;
        }
        File targetFile = new File(targetFilePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        AssetManager assetMgr = context.getAssets();
        InputStream in = null;
        try {
            in = assetMgr.open(assetPathName);
            int len = -1;
            byte[] buffer = new byte[4096];
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        } finally {
            try {
                fos.close();
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    private static void unzipFileByPath(String filePath, String outDir) throws IOException {
        unzipFile(new File(filePath), outDir);
    }

    /**
     * 解压一个压缩文档 到指定位置
     *
     * @param zipFile 压缩包
     * @param dir     指定解压目录
     */
    public static void unzipFile(File zipFile, String dir) throws IOException {
        // dir gets a trailing separator because entry names are appended to it as they are.
        File pathFile = new File(dir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        if (!dir.endsWith("/") && !dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        ZipFile zip = new ZipFile(zipFile);
        String canonicalDir = pathFile.getCanonicalPath();
        // getCanonicalPath drops a trailing separator. It is put back because dir always ends
        // with one here, so the prefix check below compares like with like.
        if (dir.endsWith("/") || dir.endsWith(File.separator)) {
            if (!canonicalDir.endsWith(File.separator)) {
                canonicalDir = canonicalDir + File.separator;
            }
        }

        try {
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();

                //指定解压后的文件夹+当前zip文件的名称
                String outPath = (dir + zipEntryName).replaceAll("\\*", "/");
                // Rejects any entry whose resolved path leaves the target folder, such as "../x".
                // The throw stops extraction, and entries written before it are kept.
                if (!new File(outPath).getCanonicalPath().startsWith(canonicalDir)) {
                    throw new IOException("Zip entry is outside of the target dir: " + zipEntryName);
                }
                //判断路径是否存在,不存在则创建文件路径
                File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                if (!file.exists()) {
                    file.mkdirs();
                }
                //判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
                if (new File(outPath).isDirectory()) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(outPath);
                    try {
                        byte[] buf1 = new byte[1024];
                        int len;
                        while ((len = in.read(buf1)) > 0) {
                            out.write(buf1, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zip.close();
        }

    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Entries are named relative to the parent of srcPath, so the first path part is the source's
     * own name. For "/a/b/res", a file "/a/b/res/x.png" is stored as "res/x.png".
     */
    public static void zipFiles(String srcPath, String zipFileName, List<String> ignoreFileNames) throws Exception {
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileName));
        try {
            File file = new File(srcPath);
            zipFileRecursive(file.getParent() + File.separator, file.getName(), outZip, ignoreFileNames);
            outZip.finish();
        } finally {
            outZip.close();
        }
    }

    private static void zipFileRecursive(String basePath, String relativePath, ZipOutputStream zip,
                                         List<String> ignoreFileNames) throws Exception {
        if (zip == null) {
            return;
        }
        File file = new File(basePath + relativePath);
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(relativePath);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zip.putNextEntry(entry);
                int len = -1;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zip.write(buffer, 0, len);
                }
                zip.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            // An empty folder is stored as an entry ending in the separator so that it survives in
            // the archive.
            String fileList[] = file.list();
            if (fileList.length <= 0) {
                zip.putNextEntry(new ZipEntry(relativePath + File.separator));
                zip.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                boolean isIgnore = false;
                for (String name : ignoreFileNames) {
                    if ((relativePath + File.separator + fileList[i]).contains(name)) {
                        isIgnore = true;
                    }
                }
                if (isIgnore) {
                    zipFileRecursive(basePath, relativePath + File.separator + fileList[i], zip, ignoreFileNames);
                }
            }
        }
    }
}
