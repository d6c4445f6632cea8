package sdk.report.model;

/**
 * 上报 SDK 的回调。InfocSdk.init 保存它，getCallback 交还给调用方。
 */
public interface InfocSettings {
}
