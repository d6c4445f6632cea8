/*
 * Builds paths for media files under a "happycookies" folder in the app's private files directory
 * and creates the folders as they are needed. getBaseDir creates the base folder, resolveSubDir
 * joins a subfolder name to it, and the folder getters create pre_load or remind_video. The file
 * getters only build File objects and never create the files. Each getter returns null when the
 * base folder cannot be resolved.
 */
package com.cmcm.common.tool;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.common.utils.StringUtils;

import java.io.File;

public class MediaFileHelper {
    private static final String DIR_NAME = "happycookies";
    private static final String PRE_LOAD_DIR = "pre_load";
	private static final String REMIND_VIDEO_DIR = "remind_video";
    private static final String ALARM_VIDEO_FILE = "alarm_clock.mp4";
    private static final String CALLER_SHOW_VIDEO_FILE = "caller_show_video.mp4";
	public static final String DEFAULT_VIDEO_FILE = "default.mp4";
    public static final String GOODNIGHT_BGM_FILE = "goodnight_bgm.ogg";

    /**
     * Returns null when the files directory is unavailable or the base folder cannot be created;
     * otherwise it returns the absolute path.
     */
    public static String getBaseDir() {
        File dir = BaseApp.getContext().getFilesDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, DIR_NAME);
        if (!file.exists()) {
            if (StringUtils.isEmpty(ensureDir(file.getAbsolutePath()))) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Creates no folder itself; the caller decides whether to create it.
     */
    private static File resolveSubDir(String sub) {
        String baseDir = getBaseDir();
        if (StringUtils.isEmpty(baseDir)) {
            return null;
        }
        return new File(baseDir, sub);
    }

    public static File getPreLoadDir() {
        File dir = resolveSubDir(PRE_LOAD_DIR);
        if (dir == null) return null;

        if (!dir.exists()) {
            ensureDir(dir.getAbsolutePath());
        }

        return dir;
    }

	public static File getRemindVideoDir() {
		File dir = resolveSubDir(REMIND_VIDEO_DIR);
		if (dir == null) return null;

		if (!dir.exists()) {
			ensureDir(dir.getAbsolutePath());
		}

		return dir;
	}

	@Nullable
    public static File getCallerShowVideoFile() {
        // The returned path may point to a file that does not exist yet.
        File dir = getPreLoadDir();
        if (dir == null) return null;
        return new File(dir, CALLER_SHOW_VIDEO_FILE);
    }

	@Nullable
	public static File getAlarmVideoFile() {
		File dir = getPreLoadDir();
		if (dir == null) return null;
		return new File(dir, ALARM_VIDEO_FILE);
	}

	public static File getRemindVideoFile(String fileName) {
		// A null or empty name gives null before any folder is touched.
		if (TextUtils.isEmpty(fileName)) return null;
		File dir = getRemindVideoDir();
		if (dir == null) return null;
		return new File(dir, fileName);
	}


	@Nullable
    public static String ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdir()) {
                return null;
            }
        }
        return dir;
    }

}
