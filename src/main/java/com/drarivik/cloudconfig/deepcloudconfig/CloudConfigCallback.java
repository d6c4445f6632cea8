package com.drarivik.cloudconfig.deepcloudconfig;

/**
 * The outcome of the config pull that {@link DeepCloudConfigManager#init} starts; called once per
 * init, on the SDK's worker thread.
 */
public interface CloudConfigCallback {

    void onSuccess();

    /**
     * @param code one of DeepCloudConfigManager's CODE_* values, e.g. 3 with "timeout"
     */
    void onFailure(int code, String msg);
}
