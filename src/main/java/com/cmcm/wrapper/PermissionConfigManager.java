package com.cmcm.wrapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.common.utils.FileUtils;
import com.cmcm.common.utils.TaskExecutor;
import com.cmcm.permission.app.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 权限配置包 ({@link CMPermissionConfig#getConfigZipUrl()}) 的本地目录。
 * 配置包每个进程解压一次: "assets://&lt;name&gt;" 从 assets 里取, http(s) 地址在后台下载后解压。
 * 没有配置包(或 SDK 未初始化)时目录为空, 各加载方改用 assets 里的文件。
 */
public class PermissionConfigManager {

	private static final String TAG = "PermissionConfigManager";
	private static final String ASSETS_SCHEME = "assets://";
	private static final String CONFIG_DIR = "permission_config";
	private static final String ZIP_NAME = "permission_config.zip";

	private static PermissionConfigManager sInstance;

	/**
	 * 已解压(或已开始下载)的配置包地址
	 */
	private String unpackedUrl;

	private PermissionConfigManager() {
	}

	/**
	 * 取得实例, 并在配置包地址有变化时解压它
	 */
	public static synchronized PermissionConfigManager getInstance() {
		if (sInstance == null) {
			sInstance = new PermissionConfigManager();
		}
		sInstance.unpackIfNeeded();
		return sInstance;
	}

	/**
	 * 配置目录下的文件; relPath 为 "" 时即配置目录本身。还没有 Context 时为 null。
	 */
	public static File getPermissionFile(String relPath) {
		Context context = ContextHolder.getInstance().getContext();
		if (context == null) {
			return null;
		}
		File dir = new File(context.getFilesDir(), CONFIG_DIR);
		if (TextUtils.isEmpty(relPath)) {
			return dir;
		}
		return new File(dir, relPath);
	}

	private void unpackIfNeeded() {
		CMPermissionConfig config = CMPermissionSDK.getInstance().getConfig();
		Context context = ContextHolder.getInstance().getContext();
		if (config == null || context == null) {
			return;
		}
		final String url = config.getConfigZipUrl();
		if (TextUtils.isEmpty(url) || url.equals(unpackedUrl)) {
			return;
		}
		unpackedUrl = url;
		final File dir = getPermissionFile("");
		dir.mkdirs();
		final File zip = new File(context.getCacheDir(), ZIP_NAME);
		if (url.startsWith(ASSETS_SCHEME)) {
			zip.delete();
			if (FileUtils.copyFileFromAssets(context, url.substring(ASSETS_SCHEME.length()), zip)) {
				unzip(zip, dir);
			} else {
				Log.e(TAG, "no config asset " + url);
			}
		} else if (url.startsWith("http")) {
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (download(url, zip)) {
						unzip(zip, dir);
					}
				}
			});
		} else {
			Log.e(TAG, "unsupported config url " + url);
		}
	}

	private static void unzip(File zip, File dir) {
		if (!FileUtils.unZipFiles(zip.getAbsolutePath(), dir.getAbsolutePath() + File.separator)) {
			Log.e(TAG, "unzip failed: " + zip);
		}
		zip.delete();
	}

	private static boolean download(String url, File out) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			try {
				FileOutputStream fos = new FileOutputStream(out);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
				} finally {
					fos.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + url, e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
