package app.util;

/**
 * Logs the outcome of NetUtil's requests against the primary and backup hosts.
 */
public class DnsReporter {

	private static final DnsReporter INSTANCE = new DnsReporter();

	public static DnsReporter getInstance() {
		return INSTANCE;
	}

	public void report(String url, int retry, int code, String errorLog) {
		Logger.log("request " + url + " retry " + retry + " code " + code + " " + errorLog);
	}

	public void reportSuccess(String url, int code) {
		Logger.log("request " + url + " ok, code " + code);
	}
}
