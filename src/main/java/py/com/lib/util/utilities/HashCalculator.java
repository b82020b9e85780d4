package py.com.lib.util.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import py.com.lib.util.values.Values.Constants;

/**
 * Static helpers that return raw digest bytes. SHA-256, SHA-512 and MD5 must be supported by every
 * Java platform, so a missing algorithm is turned into IllegalStateException.
 */
public final class HashCalculator {

	private HashCalculator() {

	}

	/**
	 * Calculate sha-256 hash from a byte array
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] sha256(byte[] bytes) {

		try {

			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			return digest.digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate sha-256 hash from a string (using a UTF-8 charset for encoding
	 * the string)
	 * 
	 * @param string
	 * @return
	 */
	public static byte[] sha256(String string) {

		try {

			// UTF-8 is a required charset, so the same text gives the same digest whatever the
			// platform default encoding.
			return sha256(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate sha-256 hash from a file
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static byte[] sha256(File file) throws IOException {

		try {

			// Each read takes at most BUFFER_SIZE (1 MiB), so memory use does not grow with file
			// size.
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			MessageDigest digest = MessageDigest.getInstance("SHA-256");

			FileInputStream fis = new FileInputStream(file);
			DigestInputStream dis = new DigestInputStream(fis, digest);

			try {
				// The loop body is empty because each read updates the digest as a side effect.
				// read returns -1 at end of file.
				while (dis.read(buffer) > 0) {
				}
			} finally {
				dis.close();
				fis.close();
			}

			// Called only after the whole stream has been consumed.
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate sha-512 hash from a byte array
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] sha512(byte[] bytes) {

		try {

			MessageDigest digest = MessageDigest.getInstance("SHA-512");
			return digest.digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate sha-512 hash from a string (using a UTF-8 charset for encoding
	 * the string)
	 * 
	 * @param string
	 * @return
	 */
	public static byte[] sha512(String string) {

		try {

			return sha512(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate sha-512 hash from a file
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static byte[] sha512(File file) throws IOException {

		try {

			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			MessageDigest digest = MessageDigest.getInstance("SHA-512");

			FileInputStream fis = new FileInputStream(file);
			DigestInputStream dis = new DigestInputStream(fis, digest);

			try {
				// Same read-to-end pattern as sha256(File).
				while (dis.read(buffer) > 0) {
				}
			} finally {
				dis.close();
				fis.close();
			}

			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate MD5 hash from a byte array
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] md5(byte[] bytes) {

		try {

			MessageDigest digest = MessageDigest.getInstance("MD5");
			return digest.digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate MD5 hash from a string (using a UTF-8 charset for encoding the
	 * string)
	 * 
	 * @param string
	 * @return
	 */
	public static byte[] md5(String string) {

		try {

			return md5(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calculate MD5 hash from a file
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static byte[] md5(File file) throws IOException {

		try {

			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			MessageDigest digest = MessageDigest.getInstance("MD5");

			FileInputStream fis = new FileInputStream(file);
			DigestInputStream dis = new DigestInputStream(fis, digest);

			try {
				// Same read-to-end pattern as sha256(File).
				while (dis.read(buffer) > 0) {
				}
			} finally {
				dis.close();
				fis.close();
			}

			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
