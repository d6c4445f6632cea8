/*
 * Keeps one process-wide list of preloadable resource packs parsed from a JSON asset, read and
 * written only while holding that list's own lock. init must run first to store the Context and
 * parse the configs; startLoad then runs loadAll on TaskExecutor, which copies two bundled media
 * files out of the assets and then checks the packs. A config version above the one saved in
 * SettingsFacade logs a download for every pack; otherwise each pack is prepared on disk. Pack
 * paths are the media base directory plus each config's folder.
 */
package com.cmcm.common.resource;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmshow.base.log.CLog;
import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.cmcm.common.tool.MediaFileHelper;
import com.cmcm.common.utils.FileUtils;
import com.cmcm.common.utils.TaskExecutor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceManager {

    /**
     * Holds the config version last handled; a missing value reads as 0, so any positive version
     * counts as new.
     */
    private static final String VERSION_KEY = "key_resource_version";

    /**
     * The JVM builds INSTANCE once, when getInstance first loads this holder class.
     */
    private static final class SingletonHolder {
        private static final ResourceManager INSTANCE = new ResourceManager();
    }

    /**
     * Parses synchronously on the caller's thread; a repeat call swaps the stored context but
     * keeps the first parsed list, because loadConfigs returns early once that list is non-empty.
     */
    public static void init(Context context) {
        ResourceManager.getInstance().context = context;

        ResourceManager.getInstance().loadConfigs(context);
    }

    public static ResourceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context context;


    /**
     * Set by the first startLoad call and cleared nowhere in this class, so later calls only log;
     * volatile makes the write visible across threads.
     */
    private volatile boolean loading = false;

    public void startLoad() {
        if (loading) {
            CLog.e("ResourceMgr", "已经开始加载---");
            return;
        }

        loading = true;

        if (context == null) {
            CLog.e("ResourceMgr", "还没有初始化---");
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadAll();
            }
        });
    }

    /**
     * Gson fills one instance per entry of the "res" array by field name; fileNames are the paths
     * expected inside folder after extracting zipName, in the order getResourceFile indexes them.
     */
    public final class ResourceConfig {
        int resourceId;
        String url;
        String folder;
        List<String> fileNames;
        String zipName;
    }

    private int version;
    private final List<ResourceConfig> resources = new ArrayList<>(3);
    private final String configFileName = "pre_load_resource_configs.json";

    /**
     * Returns true if configs were already loaded or have just been added. A missing or blank
     * asset, bad JSON, an absent "res" array (optJSONArray gives null, so array.toString() throws
     * and is caught) or an empty list returns false and leaves the list empty, so a later call
     * tries again.
     */
    private boolean loadConfigs(Context context) {
        synchronized (resources) {
            if (resources.size() > 0) {
                return true;
            }

            String json = FileUtils.readFromAssets(context, configFileName);
            if (TextUtils.isEmpty(json)) {
                CLog.e("ResourceMgr", "--- parse configs error ---");
                return false;
            }

            try {
                JSONObject root = new JSONObject(json);
                version = root.optInt("version");
                JSONArray array = root.optJSONArray("res");
                Object o = new Gson().fromJson(array.toString(), new TypeToken<List<ResourceConfig>>() {
                }.getType());
                if (!(o instanceof List)) {
                    return false;
                }
                List<ResourceConfig> resources = (List<ResourceConfig>) o;
                if (resources.isEmpty()) {
                    return false;
                }
                this.resources.addAll(resources);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * With duplicate ids the first entry in asset order wins; an unknown id gives null.
     */
    public ResourceConfig findConfig(int resourceId) {
        synchronized (resources) {
            for (ResourceConfig config : resources) {
                if (config.resourceId == resourceId) {
                    return config;
                }
            }
        }

        return null;
    }

    public ResourceManager() {
    }

    private void loadAll() {
        copyDefaultVideo();

        copyBackgroundMusic();

        checkAndLoadResources();
    }

    /**
     * 拷贝默认视频到指定目录
     */
    private void copyDefaultVideo() {
        // The target's own name, default.mp4, is passed alongside its path, so the asset and the
        // copy share that name.
        File videoFile = new File(MediaFileHelper.getRemindVideoDir(), "default.mp4");
        FileUtils.copyFileFromAssets(context, videoFile.getName(), videoFile.getAbsoluteFile());
    }

    /**
     * 拷贝默认背景音乐到指定目录
     */
    private void copyBackgroundMusic() {
        File file = new File(MediaFileHelper.getPreLoadDir(), "goodnight_bgm.ogg");
        FileUtils.copyFileFromAssets(context, file.getName(), file.getAbsoluteFile());
    }

    private void checkAndLoadResources() {
        if (null == context) {
            CLog.e("ResourceMgr", "还没有初始化---");
            return;
        }

        if (!loadConfigs(context)) {
            return;
        }

        // Example: saved version 0 and config version 2 logs a download for every pack, saves 2
        // and skips preparing; the next run finds 2 not below 2 and prepares each pack instead.
        int last = SettingsFacade.getInstance().getInt(VERSION_KEY, 0);
        if (last < version) {
            downloadAllResources();

            SettingsFacade.getInstance().setInt(VERSION_KEY, version);

            return;
        }

        synchronized (resources) {
            for (ResourceConfig config : resources) {
                prepareResource(config);
            }
        }
    }

    /**
     * 准备资源只需要确保资源是可用的状态，即资源文件已经下载 & 已经解压。
     * <p>
     * 可用: true
     * 不可用: false
     */
    private boolean prepareResource(ResourceConfig config) {
        // Ready only means the zip exists in the pack folder. A missing zip is logged and reported
        // unavailable; a present zip with any listed file absent is extracted, and the unzip
        // result is returned.
        boolean ready = isResourceReady(config.resourceId);
        File resourceDir = getResourceDir(config.resourceId);
        if (resourceDir == null) {
            return false;
        }
        if (!ready) {
            logDownloadStart(config.url, resourceDir.getAbsolutePath(), config.zipName, config.resourceId);
            return false;
        } else {
            if (!isResourceUnzipped(config.resourceId)) {
                File resZipFile = new File(resourceDir, config.zipName);
                return FileUtils.unZipFiles(resZipFile.getAbsolutePath(), resourceDir.getAbsolutePath() + "/");
            }

            return true;
        }
    }

    private boolean isResourceReady(int resourceId) {
        ResourceConfig config = findConfig(resourceId);
        if (config == null) {
            return false;
        }

        File resourceDir = getResourceDir(resourceId);
        File resFile = new File(resourceDir, config.zipName);
        return resFile.exists();
    }

    private void downloadAllResources() {
        synchronized (resources) {
            for (ResourceConfig res : resources) {
                File resourceDir = getResourceDir(res.resourceId);
                if (resourceDir == null) {
                    continue;
                }
                logDownloadStart(res.url, resourceDir.getAbsolutePath(), res.zipName, res.resourceId);
            }

        }
    }

    /**
     * Null for an unknown id or a blank folder; otherwise baseDir/folder, e.g. folder "fx" gives
     * <base>/fx, created through MediaFileHelper when absent, so even a lookup can touch the disk.
     */
    private File getResourceDir(int resourceId) {
        ResourceConfig config = findConfig(resourceId);
        if (config == null) {
            return null;
        }

        String folder = config.folder;
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        String baseDir = MediaFileHelper.getBaseDir();
        String dir = baseDir + File.separator + folder;
        File dirFolder = new File(dir);

        if (!dirFolder.exists()) {
            MediaFileHelper.ensureDir(dirFolder.getAbsolutePath());
        }
        return dirFolder;
    }

    /**
     * True only if every name in fileNames exists under the folder; a null or empty list counts as
     * not unzipped, so prepareResource extracts such a pack on every run.
     */
    private boolean isResourceUnzipped(int resourceId) {
        ResourceConfig config = findConfig(resourceId);
        if (config == null) {
            return false;
        }

        List<String> files = config.fileNames;
        if (files == null || files.size() == 0) {
            return false;
        }

        File resourceDir = getResourceDir(resourceId);
        for (String fileName : config.fileNames) {
            File file = new File(resourceDir, fileName);
            if (!file.exists()) {
                return false;
            }
        }

        return true;
    }

    private final String logTag = "ResourceMgr";

    private void unzipIfNeeded(File resZipFile, File resourcesFolder, int id) {
        if (resourcesFolder == null) {
            return;
        }

        if (!resZipFile.exists()) {
            return;
        }

        if (isResourceUnzipped(id)) {
            return;
        }

        FileUtils.unZipFiles(resZipFile.getAbsolutePath(), resourcesFolder.getAbsolutePath() + "/");

        CLog.e("ResourcesMgr --- unzip resources successful ---");
    }


    private void logDownloadStart(String url, String folder, String zipName, int resourceId) {
        CLog.e("ResourceMgr", "--- start download - " + new File(folder + File.separator + zipName).getAbsolutePath());
    }

    /**
     * For example folder "fx", files [a.png, b.png] and index 1 give <base>/fx/b.png; an unknown
     * id, an empty list or an index at or past the end gives null. Unlike getResourceDir it
     * neither creates the folder nor checks that the file exists.
     */
    public File getResourceFile(int resourceId, int index) {
        ResourceConfig config = findConfig(resourceId);
        if (config == null || config.fileNames == null || config.fileNames.size() == 0) {
            return null;
        }

        if (index >= config.fileNames.size()) {
            return null;
        }

        File resourceDir = new File(MediaFileHelper.getBaseDir());
        File folder = new File(resourceDir, config.folder);

        String fileName = config.fileNames.get(index);
        File resFile = new File(folder, fileName);
        return resFile;
    }
}
