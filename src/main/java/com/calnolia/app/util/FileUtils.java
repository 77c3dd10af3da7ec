package com.calnolia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.calnolia.app.AppContext;
import com.calnolia.app.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Files of the old screens. Relative directories are under the download root AppContext.path;
 * read/write(Context, ...) use the app's private files.
 */
public class FileUtils {

	public static void RecursionDeleteFile(File file) {
		FileUtil.RecursionDeleteFile(file);
	}

	public static void deleteFilePath(String path) {
		FileUtil.deleteFile(new File(path));
	}

	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Makes the folder root + dir. */
	public static File createSDDir(String root, String dir) {
		return FileUtil.createSDDir(root, dir);
	}

	/** Makes the folder dir under the download root. */
	public File createSDDir(String dir) {
		return FileUtil.createSDDir(AppContext.path, dir);
	}

	/** Whether fileName exists under the download root. */
	public static boolean isFileExist(String fileName) {
		return FileUtil.isFileExist(AppContext.path + fileName);
	}

	public static boolean isFileExist(String dir, String name) {
		return FileUtil.isFileExist(dir + name);
	}

	/** Bytes of all the files under file. */
	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/** e.g. 512 gives "512B", 2048 gives "2.00KB", 3145728 gives "3.00MB". */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024) + "MB";
		}
		return df.format(size / 1024.0 / 1024 / 1024) + "GB";
	}

	/** Free bytes on the volume of path; 0 when it cannot be read. */
	public static long getFreeDiskSpace(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The text of the private file name; "" when it cannot be read. */
	public static String read(Context context, String name) {
		try {
			InputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void write(Context context, String name, String text) {
		try {
			try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
				out.write(text.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes text to dir + name under the download root. */
	public static File write2SDFromInput(String dir, String name, String text) {
		return write2SDFromInput(dir, AppContext.path, name, text);
	}

	/** Writes text to root + dir + name. */
	public static File write2SDFromInput(String dir, String root, String name, String text) {
		File file = null;
		try {
			FileUtil.createSDDir(root, dir);
			file = new File(root + dir + name);
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(text.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/** The picture at url; null when it cannot be fetched. */
	public Bitmap getImage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Saves bitmap as dir/name under the download root, as png when format is png, else jpeg. */
	public void savePic(Bitmap bitmap, String name, String dir, String format) {
		try {
			File folder = createSDDir(dir);
			if (folder == null) {
				return;
			}
			OutputStream out = new FileOutputStream(new File(folder, name));
			bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
