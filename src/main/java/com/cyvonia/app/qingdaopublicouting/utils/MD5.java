/*
 * Maps a string such as an image URL to a fixed-length lowercase hex name for the disk cache. The
 * name is usable as a file name whatever characters the input holds.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存的文件名：URL 的 MD5
 */
public class MD5 {

	/** key 的 MD5 十六进制串，作磁盘缓存的键 */
	public static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest(key.getBytes())) {
				// Masking with 0xff stops negative bytes from sign-extending. Each of the 16
				// digest bytes becomes two hex digits, giving 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The hashCode fallback can be negative, so the name may then start with a minus sign.
			return String.valueOf(key.hashCode());
		}
	}
}
