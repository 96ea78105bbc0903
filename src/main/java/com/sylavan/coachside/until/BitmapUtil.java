package com.sylavan.coachside.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

	/** 把图片按格式和质量压缩后写入 path，成功返回 true */
	public static boolean saveBitmapToFile(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality,
			Context context) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			Log.e("BitmapUtil", "save " + path, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
