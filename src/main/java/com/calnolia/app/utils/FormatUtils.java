/*
 * Maps file names to a display type string and an icon resource by extension, through the
 * FormatEnum table. getFormatName extracts the extension, FormatEnum.getFormat looks it up
 * ignoring case, and initIcon applies the result to an ImageView; extensions not in the table fall
 * back to UNKNOWN.
 */
package com.calnolia.app.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.calnolia.app.R;

import java.io.File;

public class FormatUtils {

	/**
	 * 取得文件格式名称
	 * @param filename
	 * @return 文件格式名称
	 */
	public static String getFormatName(String filename) {
		// With no dot, lastIndexOf gives -1, so the whole trimmed name is returned; for example
		// "readme" yields "readme". Only a blank name or a name ending in "." yields an empty
		// string.
		filename = filename.trim();
		return filename.substring(filename.lastIndexOf(".") + 1);
	}

	/**
	 * 取得文件相应的ICON图片
	 * 
	 * @param filename 文件名
	 * @return 图片的id
	 */
	public static int getFileIcon(String filename) {

		File file = new File(filename);
		// Directories are checked on disk first, so a folder named "a.pdf" still gets the folder
		// icon.
		if (file.isDirectory()) {
			return FormatEnum.FOLDER.ICON;
		}

		String format = getFormatName(filename).toLowerCase();
        if(TextUtils.isEmpty(format)){	//无后缀名按照未知类型展示
            return FormatEnum.UNKNOWN.ICON;
        }
		return FormatEnum.getFormat(format).ICON;
	}

	/**
	 * 取得文件类型
	 * @param filename 文件名
	 * @return 文件类型
	 */
	public static String getFileType(String filename) {
		String format = getFormatName(filename).toLowerCase();
		// Unlike getFileIcon, this never checks the disk, so an empty extension, as from "notes.",
		// is reported as the folder type.
		if (TextUtils.isEmpty(format)){    //为空按照文件夹展示
			return FormatEnum.FOLDER.TYPE;
		}
		return FormatEnum.getFormat(format).TYPE;
	}

    public static int getFileIcon(File file) {
        return getFileIcon(file.getPath());
    }

    public static String getForamtName(File file) {
        return getFormatName(file.getName());
    }

	/**
	 * 格式常量枚举
	 */
	public enum FormatEnum {
		
		/**
		 * 文件夹
		 */
		FOLDER("folder",R.drawable.normal_dir),
		/**
		 * 图片
		 */
		IMG("img",R.mipmap.file_image, "jpg", "jpeg", "gif", "png", "bmp", "tiff"),
		/**
		 * 文本
		 */
		TXT("txt",R.mipmap.file_txt, "txt"),
		/**
		 * word文档
		 */
		WORD("word",R.mipmap.file_doc, "docx", "dotx", "doc", "dot", "pagers"),
		/**
		 * excel
		 */
		EXCEL("excel",R.mipmap.file_xls, "xls", "xlsx", "xlt", "xltx"),
		/**
		 * PowerPoint
		 */
		PPT("ppt",R.mipmap.file_ppt, "ppt", "pptx", "pps"),
		/**
		 * Portable Document Format
		 */
		PDF("pdf",R.mipmap.file_pdf, "pdf"),
		/**
		 * 音频
		 */
		MP3("mp3",R.mipmap.file_audio, "mp3", "wav", "wma"),
		/**
		 * 视频
		 */
		VIDEO("video",R.mipmap.file_video, "avi", "wmv", "rm", "rmvb", "mpeg1", "mpeg2", "mpeg4", "mp4", "3gp", "asf", "vob",
				"mov", "m4v", "flv", "f4v", "mkv", "mts", "ts"),
       /**
	   * 浏览器
	   */
		HTML("html",R.mipmap.file_html, "html"),
        /**
		 * 设计软件
		 */
		CAD("cad",R.mipmap.file_cad, "dwg", "dxf", "dwt"),
        /**
         * ps软件
         */
        PS("ps",R.mipmap.file_ps, "psd", "pdd"),
        /**
         * 3DMax软件
         */
        MAX3D("3DMax",R.mipmap.file_3dmaxs, "max"),
        /**
         * 压缩包
         */
        ZIP("zip",R.mipmap.file_zip, "zip", "jar","rar", "7z"),
		/**
		 * 本地专有出版物格式
		 */
		OCS("ocs",R.mipmap.file_ocs,"ocs"),
		/**
		 * 网络专有出版物格式
		 */
		OCF("ocf",R.mipmap.file_ocf,"ocf"),
		/**
		 * 未知
		 */
		UNKNOWN("unknown",R.mipmap.file_unknown);

        /** 日志标签 */
        private static final String TAG = "FormatEnum";

        /** 类型 **/
		public String TYPE;

		/** 对应图标 **/
		public int ICON;

		/** 文件格式 **/
		public String[] FORMATS;

		/**
		 * Each constant lists the lowercase extensions it owns; FOLDER and UNKNOWN list none, so
		 * getFormat never returns FOLDER.
		 */
		FormatEnum(String type,int icon, String... formats) {
			TYPE = type;
			ICON = icon;
			FORMATS = formats;
		}

		public static FormatEnum getFormat(String type) {

			// Scans the constants in declaration order and returns the first one whose list holds
			// the given string, ignoring case; no extension appears under two constants, so the
			// order does not change the result.
			for (FormatEnum format : FormatEnum.values()) {
				for (String s : format.FORMATS) {
                    if (s.equalsIgnoreCase(type)) {
						return format;
					} 
				}
			}
			return FormatEnum.UNKNOWN;
		}
	}

	public static void initIcon(ImageView holder, String filePath) {
			String type = getFileType(filePath);
			// Image files take the IMG icon without touching the disk; other paths go through
			// getFileIcon, which also checks for a directory.
			if (type.equalsIgnoreCase(FormatEnum.IMG.TYPE)) {
                holder.setImageResource(FormatEnum.IMG.ICON);
			} else{
                holder.setImageResource(FormatUtils.getFileIcon(filePath));
			}
	}
}
