/*
 * Returns the path of a new jpg in the YoHoo folder on external storage, named after the current
 * millisecond, and creates the folder first.
 */
package com.bradano.yohoo.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * 新建图片文件（YoHoo目录下，以时间命名）
	 */
	public static File getImageFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "YoHoo");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}
}
