package sdk.report.model;

/**
 * 允许上报的网络级别，默认 All。
 */
public enum NetworkPolicy {
    All
}
