/*
 * Two static file helpers: makeDirs returns true when the directory path exists or could be made,
 * and writeBytesToFile replaces any existing file with the given bytes. Both print exceptions and
 * return false instead of throwing.
 */
package cn.org.bjca.sctelecom.modules.io;

import java.io.File;
import java.io.FileOutputStream;

public final class FileUtils {
	public static boolean makeDirs(String filePath) {
		try {
			File file = new File(filePath);
			return file.exists() || file.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// returns whether the file could be created anew
	public static boolean writeBytesToFile(byte[] data,
			String filePath) {
		boolean result = false;
		try {
			File file = new File(filePath);
			// Deleting first lets createNewFile report true when the path already held a file.
			if (file.exists())
				file.delete();
			// A path without a directory part has no parent, and the resulting exception is
			// caught, so false is returned.
			file.getParentFile().mkdirs();
			result = file.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(
					file);
			try {
				outputStream.write(data);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
