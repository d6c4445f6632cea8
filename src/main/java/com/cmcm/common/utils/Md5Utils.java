/*
 * Computes lowercase hex MD5 digests of files, byte arrays, streams and strings. Most entry points
 * return "" on null, empty or failing input instead of throwing. md5OfFileSample instead returns
 * null when reading fails, and md5OfBytesStrict passes NoSuchAlgorithmException to its caller.
 * toHexString and bytesToHex both turn the 16-byte digest into the same 32 lowercase characters.
 * md5OfString and md5OfStringCharset route through md5OfBytesStrict.
 */
package com.cmcm.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	/**
	 * Indexed by a 4-bit value from 0 to 15.
	 */
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Size of each of the three windows hashed by md5OfFileSample.
	 */
	private static final int BUFFER_SIZE = 2048;

	public static String md5OfFile(final File file) {
		if (file == null) {
			return "";
		}

		if (!file.exists()) {
			return "";
		}

		FileInputStream fis = null;
		String md5Value = "";
		try {
			// The whole file is mapped read-only and fed to the digest in one update, with no read
			// loop.
			fis = new FileInputStream(file);
			FileChannel fc = fis.getChannel();
			MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY,
					0, file.length());
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(byteBuffer);

			md5Value = bytesToHex(digest.digest());

		} catch (NoSuchAlgorithmException e) {

			System.err.print(Md5Utils.class.getName() + ":\n"
					+ "NoSuchAlgorithmException:\n" + e.getMessage());
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.err.print(Md5Utils.class.getName() + ":\n"
					+ "FileNotFoundException:\n" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {

			System.err.print(Md5Utils.class.getName() + ":\n"
					+ "IOException:\n" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return md5Value;
	}

	/**
	 * Hashes the first, middle and last 2048 bytes. For a 10,000-byte file it reads bytes 0–2047,
	 * 5000–7047 and 7952–9999; for a 1,000-byte file it reads 0–999, then 500–999, then 0–999
	 * again, so small files are hashed with overlap.
	 */
	public static String md5OfFileSample(File file) {
		String md5Value = null;
		// 文件大小
		final long size = file.length();
		byte[] buff = new byte[BUFFER_SIZE];
		RandomAccessFile raFile = null;
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			raFile = new RandomAccessFile(file, "r");
			// 将文件开头 BUFFER_SIZE 字节的数据读入缓冲区
			int readedLen = raFile.read(buff, 0, BUFFER_SIZE);
			// read returns -1 at end of file, for example on an empty file, and that window is
			// then skipped.
			if (readedLen != -1) {
				messageDigest.update(buff, 0, readedLen);
			}
			// 读取中间 BUFFER_SIZE 字节的数据
			raFile.seek(size / 2);
			readedLen = raFile.read(buff, 0, BUFFER_SIZE);
			if (readedLen != -1) {
				messageDigest.update(buff, 0, readedLen);
			}
			// 读取最后 BUFFER_SIZE 字节的数据
			raFile.seek(Math.max(0, size - BUFFER_SIZE));
			readedLen = raFile.read(buff, 0, BUFFER_SIZE);
			if (readedLen != -1) {
				messageDigest.update(buff, 0, readedLen);
			}
			raFile.close();
		} catch (Exception e) {
			// 发生异常返回 null
			return null;
		} finally {
			if (raFile != null) {
				try {
					raFile.close();
				} catch (IOException e) {

				}
			}
		}
		// Reached only when no exception occurred, so messageDigest is assigned.
		byte[] bytes = messageDigest.digest();
		md5Value = toHexString(bytes);
		return md5Value;
	}

	public static String md5OfBytes(byte[] bytes) {
		// An empty array returns "" rather than the digest of empty input.
		if (bytes == null || bytes.length <= 0) {
			return "";
		}

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.err.print(Md5Utils.class.getName() + ":\n"
					+ "NoSuchAlgorithmException:\n" + e.getMessage());
			e.printStackTrace();
			return "";
		}
		digest.update(bytes);

		String mdbytesString = toHexString(digest.digest());

		return mdbytesString;
	}

	public static String md5OfBytesStrict(byte[] bytes)
			throws NoSuchAlgorithmException {
		if (bytes == null || bytes.length <= 0) {
			return "";
		}
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(bytes);
		String mdbytesString = toHexString(digest.digest());
		return mdbytesString;
	}

	private static String toHexString(final byte[] b) {

		final int len = b.length;
		final char str[] = new char[len * 2];
		// t advances two characters per byte. The & 0xF strips sign extension, so byte 0xAB (-85)
		// gives (-85 >>> 4) & 0xF = 0xA and then 0xB, producing "ab".
		for (int t = 0, k = 0; k < len; ++k) {
			final byte i = b[k];
			str[t++] = HEX_DIGITS[i >>> 4 & 0xF];
			str[t++] = HEX_DIGITS[i & 0xF];
		}
		return new String(str);
	}

	/**
	 * 计算流的MD5值，计算完成后关闭流
	 *
	 * @param fis
	 * @return
	 */
	public static String md5OfStream(InputStream fis) {
		// The stream is closed in finally on both success and failure, so callers must not reuse
		// it.
		if (fis == null) {
			return "";
		}

		byte[] tmpBuffer = new byte[1024];
		int len = 0;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The loop also stops on a read that returns 0, not only on -1.
			while ((len = fis.read(tmpBuffer)) > 0) {
				digest.update(tmpBuffer, 0, len);
			}
			return bytesToHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String md5OfString(String src) {
		// Input that StringUtils.isEmpty rejects yields "" without hashing.
		if(StringUtils.isEmpty(src)) {
			return "";
		} else {
			return md5OfStringCharset(src, null);
		}
	}

	public static String md5OfStringCharset(String src, String charset) {
		try {
			if (StringUtils.isEmpty(charset)) {
				// With no charset given, getBytes uses the platform default, which is UTF-8 on
				// Android.
				return md5OfBytesStrict(src.getBytes());
			} else {
				// An unknown charset name throws UnsupportedEncodingException, which is caught
				// below and yields "".
				return md5OfBytesStrict(src.getBytes(charset));
			}
		} catch (Exception e) {
			System.err.print(Md5Utils.class.getName() + ":\n" + "Exception:\n"
					+ e.getMessage());
			e.printStackTrace();
		}
		return "";
	}

	private static String bytesToHex(final byte[] b) {
		return bytesToHexRange(b, 0, b.length);
	}

	private static String bytesToHexRange(final byte[] b, int offset, int length) {
		// Sized for two hex characters per byte.
		StringBuffer result = new StringBuffer(2 * length);

		for (int i = offset, j = offset+length; i < j; i++) {
			appendHexByte(b[i], result);
		}
		return result.toString();
	}

	private static void appendHexByte(final byte b, final StringBuffer result) {
		// Masking promotes the byte to an int in 0–240 before the shift, so the index stays within
		// 0–15.
		char high = HEX_DIGITS[(0xf0 & b) >> 4];
		char low = HEX_DIGITS[0x0f & b];
		result.append(high);
		result.append(low);
	}
}
