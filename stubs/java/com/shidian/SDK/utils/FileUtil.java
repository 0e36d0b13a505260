package com.shidian.SDK.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's SDK FileUtil, done with java.io.
 */
public class FileUtil {

	/**
	 * Copies the file at from to the path to (making its folders, replacing an old file).
	 * Returns false when the copy fails.
	 */
	public static boolean copyFile(String from, String to) {
		File dest = new File(to);
		File dir = dest.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** True when a file or folder exists at path. */
	public static boolean exist(String path) {
		return path != null && new File(path).exists();
	}
}
