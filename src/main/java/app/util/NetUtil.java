/*
 * Makes blocking HTTP calls over HttpURLConnection: a single-part multipart upload, raw-body
 * posts, a file download, and GET requests that retry against other hosts. httpGet tries the given
 * URL once and on failure passes to httpGetWithFallback with one less try. That method recurses,
 * each round rewriting the host to the next entry of a JSON host list kept in PreferenceStore,
 * until a body arrives or the try count reaches zero. backupIndex, responseCode and errorLog are
 * static and shared by every fallback chain, so they carry the last outcome and the list position
 * from one call to the next.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import com.cmcm.common.tool.MediaFileHelper;
import common.data.pref.store.PreferenceStore;

@SuppressWarnings("deprecation")
public class NetUtil {

	public static final String	TAG			= "NetUtil";

	/**
	 * Swallows any close error, so the finally blocks can release every stream even after a
	 * partial setup.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sends one multipart part named fieldname that holds the whole file, then the closing
	 * boundary. It returns true only when the first line of the response body is exactly "0", and
	 * any error gives false.
	 */
	public static boolean uploadFile(String fieldname, String fileName, String toServerUrl, File inputFile) {

		boolean result = false;

		String BOUNDARY = "***formboundary**";
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		DataInputStream din = null;
		try {
			byte[] buffer = new byte[1024];
			URL url = new URL(toServerUrl);
			con = (HttpURLConnection) url.openConnection();
			// 允许输入输出流
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 使用POST方法
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

			dos = new DataOutputStream(con.getOutputStream());

			// Part header: the opening boundary line, Content-Disposition with the field and file
			// names, then the blank line that separates headers from the file bytes.
			dos.writeBytes(("--" + BOUNDARY + "\r\n"));
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"" + fieldname + "\"; " + "filename=\"" + fileName
					+ "\"\r\n");
			dos.writeBytes("\r\n");
			dos.flush();

			fis = new FileInputStream(inputFile);

			int count = 0;
			while ((count = fis.read(buffer, 0, buffer.length)) > 0) {
				dos.write(buffer, 0, count);
			}

			// The CRLF after the file bytes has to come before the closing boundary, so the
			// boundary starts on its own line.
			dos.writeBytes("\r\n");

			// 这里声明后面数据跟着一个结束符（--****--\r\n）
			dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
			dos.flush();

			din = new DataInputStream(con.getInputStream());
			String s = din.readLine();
			if (s != null && 0 == s.compareTo("0")) {
				result = true;
			}
			fis.close();
			dos.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			closeQuietly(din);
			closeQuietly(fis);
			closeQuietly(dos);
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

	/**
	 * Position in the backup host list. It is only ever incremented, once per failed fallback
	 * round, so later chains carry on further down the list.
	 */
	private static int				backupIndex	= 0;
	/**
	 * Status of the latest fallback request, reported at the start of the next round.
	 */
	private static int				responseCode;
	/**
	 * JSON text of the exceptions from the previous failed round, reported together with
	 * responseCode.
	 */
	private static String			errorLog	= "";

	/**
	 * 拼接http请求参数
	 */
	public static String buildQuery(HashMap<String, String> hm) {
		// Keys follow HashMap order and are not encoded; values are URL-encoded as UTF-8. The '&'
		// goes before every key after the first even when its value is empty, so {a="1", b=""} can
		// give "a=1&" or "&a=1". An encoding error returns whatever was built so far.
		StringBuffer query = new StringBuffer();
		try {
			if (hm != null && !hm.isEmpty()) {
				boolean flag = true;
				for (String key : hm.keySet()) {
					String value = hm.get(key);
					if (flag)
						flag = false;
					else
						query.append("&");
					if (!TextUtils.isEmpty(value)) {
						query.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
					}
				}
			}
		} catch (Exception e) {
		}
		return query.toString();
	}

	public static String httpPost(String url, String param, int requestTime) {
		String result = null;
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			// A null url or a non-positive timeout returns null. Only the connect timeout is set,
			// so reads use the connection's default read timeout.
			if (url == null || requestTime <= 0)
				return null;

			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(requestTime);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "utf8");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			// writeBytes keeps only the low byte of each char, so param has to be ASCII already,
			// such as the output of buildQuery.
			out.writeBytes(param);
			out.flush();
			out.close(); // flush and close
			int rspCode = connection.getResponseCode();
			// Any status from 200 to 207 counts as success. The body is read to the end in 1 KB
			// chunks, and an empty body still leaves result null.
			if (rspCode >= 200 && rspCode <= 207) {
				char[] buf = new char[1024];
				StringBuilder sbContent = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				int readCount = 0;
				while ((readCount = reader.read(buf)) >= 0) {
					if (readCount > 0)
						sbContent.append(buf, 0, readCount);
				}

				if (sbContent.length() > 0) {
					result = sbContent.toString();
				}
			}

			if (connection != null) {
				connection.disconnect();
			}

			if (reader != null) {
				reader.close();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(reader);
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}

	public static boolean postFile(String pUrl, File pFile) {
		boolean suc = false;
		FileInputStream fis = null;
		DataOutputStream dos = null;
		try {
			// Writes the file bytes as the whole request body, with no part header or boundary
			// lines. It returns true only on status 200, and false on any error.
			fis = new FileInputStream(pFile);
			// 读取文件
			byte[] buffer = new byte[1024];
			int count = 0;

			URL url = new URL(pUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// 允许输入输出流
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			// 使用POST方法
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=***formboundary**");

			dos = new DataOutputStream(connection.getOutputStream());

			while ((count = fis.read(buffer, 0, buffer.length)) > 0) {
				// 写入要上传的数据主体
				dos.write(buffer, 0, count);
			}

			dos.flush();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				suc = true;
			}
			fis.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			closeQuietly(dos);
		}
		return suc;
	}

	public static boolean downloadFile(String url, String dir, String file) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(file)) {
			return false;
		}
		MediaFileHelper.ensureDir(dir);
		// dir and file are joined directly, so dir needs a trailing separator, as in "/data/dl/" +
		// "a.bin".
		File saveFile = new File(dir + file);

		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL updateUrl = new URL(url);
			conn = (HttpURLConnection) updateUrl.openConnection();

			is = conn.getInputStream();
			fos = new FileOutputStream(saveFile);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}

			// 获取响应码
			int code = conn.getResponseCode();

			if (code == 200) {
				if (is != null) {
					is.close();
				}
				fos.close();
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
			if (conn != null) {
				conn.disconnect();
			}
		}

		return false;
	}

	/**
	 * 使用http协议GET方式抓取指定URL，失败时换用备用地址重试
	 * 
	 * @param url
	 *            地址
	 * @param requestTime
	 *            超时
	 * @param retryTime
	 *            尝试次数
	 * @return String
	 */
	@SuppressWarnings("deprecation")
	public static String httpGetWithFallback(String url, int requestTime, int retryTime) {
		String result = null;
		JSONObject httpLog = new JSONObject();
		// Reports the previous round's status and error log before the arguments are checked, so
		// even the last call, with retryTime 0 or a null url, reports the last failure.
		DnsReporter.getInstance().report(url, retryTime, responseCode, errorLog);

		// Ends the recursion, since each failed round calls again with retryTime - 1. For example,
		// httpGet(u, 5000, 3) fails, then this method runs with u and 2, then with backup 0 and 1,
		// then with backup 1 and 0, which returns null.
		if (url == null || requestTime <= 0 || retryTime <= 0) {
			return null;
		}

		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			URL u = null;
			if (url.startsWith("https:")) {
				u = new URL(url);
				// Both branches open the connection the same way; for an https: url the cast also
				// checks that it is an HttpsURLConnection.
				connection = (HttpsURLConnection) u.openConnection();
			} else {
				u = new URL(url);
				connection = (HttpURLConnection) u.openConnection();
			}
			Logger.log("url:" + url);
			connection.setConnectTimeout(requestTime);
			connection.setReadTimeout(requestTime);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Charset", "utf8");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.connect();

			int rspCode = connection.getResponseCode();
			// Kept for the report at the start of the next round.
			responseCode = rspCode;
			if (rspCode >= 200 && rspCode <= 207) {
				char[] buf = new char[1024];
				StringBuilder sbContent = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				int readCount = 0;
				while ((readCount = reader.read(buf)) >= 0) {
					if (readCount > 0)
						sbContent.append(buf, 0, readCount);
				}

				if (sbContent.length() > 0) {
					result = sbContent.toString();
					DnsReporter.getInstance().reportSuccess(url, rspCode);
				}
			}

			if (connection != null) {
				connection.disconnect();
			}

			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			try {
				// Exceptions are only recorded in httpLog, which becomes errorLog for the next
				// round's report.
				httpLog.put("exception doGetString", e.toString());
			} catch (JSONException e1) {
			}
		} finally {
			closeQuietly(reader);
			if (connection != null) {
				connection.disconnect();
			}
		}

		// An error, a non-2xx status or an empty body all end up here. If building the backup URL
		// throws, backupUrl stays null and the recursive call reports and returns null.
		if (result == null) {
			String backupUrl = null;
			try {
				backupUrl = initBackupUrl(url, backupIndex++);
			} catch (Exception e) {
				try {
					httpLog.put("exception initBackupUrl", e.toString());
				} catch (JSONException e1) {
				}
			} finally {
				errorLog = httpLog.toString();
				result = httpGetWithFallback(backupUrl, requestTime, retryTime - 1);
			}
		}

		return result;
	}

	private static String initBackupUrl(String url, int index) throws Exception {
		List<String> backup = new ArrayList<String>();
		String backupList = "";
		// Uses the "dns" host list unless the app locale is empty or zh_CN, in which case "dns_cn"
		// is used. The stored value has to be a JSON array of host strings; an empty or malformed
		// value throws. When index is past the end of the list, the url comes back unchanged.
		if (!TextUtils.isEmpty(AppConfig.getLocaleString())&& !AppConfig.getLocaleString().equals("zh_CN")){
			backupList = PreferenceStore.getInstance().getString("dns", "");
		}else {
			backupList = PreferenceStore.getInstance().getString("dns_cn", "");
		}
		JSONArray ja = new JSONArray(backupList);
		for (int i = 0; i < ja.length(); i++) {
			backup.add(ja.getString(i));
		}
		if (backup.size() > index) {
			// A host set by an earlier fallback is mapped back first, so it is replaced as well.
			for (String host : backup) {
				if (!TextUtils.isEmpty(host)) {
					url = url.replace(host, "ups.vendor.example");
				}
			}
			// Both fixed host literals are then replaced by the host at index. For example, with
			// ["h1","h2"] and index 1, a url on h1 becomes one on h2.
			url = url.replace("ups.vendor.example", backup.get(index)).replace("ws.vendor.example",
					backup.get(index));
		}

		return url;
	}

	/**
	 * 使用http协议GET方式抓取指定URL，失败时转用带备用地址的请求
	 * 
	 * @param url
	 *            地址
	 * @param requestTime
	 *            超时
	 * @param retryTime
	 *            尝试次数
	 * @return String
	 */
	public static String httpGet(String url, int requestTime, int retryTime) {
		String result = null;
		if (url == null || requestTime <= 0 || retryTime <= 0) {
			return null;
		}

		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(requestTime);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Charset", "utf8");
			// Asks for gzip and unwraps the stream when the response Content-Encoding says gzip;
			// any other encoding is read as it is.
			connection.addRequestProperty("Accept-Encoding", "gzip");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.connect();

			int rspCode = connection.getResponseCode();
			if (rspCode >= 200 && rspCode <= 207) {
				char[] buf = new char[1024];
				StringBuilder sbContent = new StringBuilder();
				InputStream in = connection.getInputStream();
				if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				// InputStreamReader decodes with the platform default charset, not the Charset
				// header sent with the request.
				reader = new BufferedReader(new InputStreamReader(in));
				int readCount = 0;
				while ((readCount = reader.read(buf)) >= 0) {
					if (readCount > 0)
						sbContent.append(buf, 0, readCount);
				}

				if (sbContent.length() > 0) {
					result = sbContent.toString();
				}
			}

			if (connection != null) {
				connection.disconnect();
			}

			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(reader);
			if (connection != null) {
				connection.disconnect();
			}
		}

		if (result == null) {
			// The first fallback round tries the same url again, with one less try, before any
			// host is swapped.
			result = httpGetWithFallback(url, requestTime, retryTime - 1);
		}

		return result;
	}

}
