package com.sylavan.coachside.until;

import android.os.Environment;

import java.io.File;

public final class FileUtil {

	/** 拍照、裁剪头像时临时图片所在的目录（相机要能写入，故放在外部存储） */
	public static String getTemporaryPhotoPath() {
		return new File(Environment.getExternalStorageDirectory(), "coachside/temp").getAbsolutePath();
	}
}
