package sdk.report.model;

/**
 * 上报状态。AUTHORIZED / UNAUTHORIZED 对应用户是否已授权（InfocReporter 的状态 0 / 其他），
 * CLOSED 时 InfocSdk 丢弃所有上报。以 toString 广播，接收方用 valueOf 还原。
 */
public enum ReportMode {
    AUTHORIZED,
    UNAUTHORIZED,
    CLOSED
}
