/*
 * Packs a document's media files and thumbnails into a zip, records each file's entry name through
 * DocService, and writes an XML manifest built by PULLDocService as the last entry. addFile shares
 * the entries map across all calls of one zipFiles run. A path added twice is therefore stored
 * once, and distinct files with the same name get distinct entry names.
 */
package com.belvenix.common;

import android.content.Context;
import android.util.Log;

import com.belvenix.data.DocService;
import com.belvenix.model.Doc;
import com.belvenix.model.Good;
import com.belvenix.xml.PULLDocService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把稿件的素材、缩略图和xml清单打成一个zip包
 */
public class ZipUtils {
	private static final String tag = "ZipUtils";

	/**
	 * @param baseName zip包不带后缀的文件名, 清单以 baseName + ".xml" 存入包内
	 */
	public static void zipFiles(Doc doc, File zipFile, Context context, String baseName) throws IOException {
		DocService docService = new DocService(context);
		List<Good> goods = docService.findGoodsByDoc(doc);
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		// 本地路径 -> 包内条目名, 同一文件(如封面与缩略图相同)只存一次
		Map<String, String> entries = new HashMap<String, String>();
		try {
			for (Good good : goods) {
				docService.updateGood(good, "xmlName", addFile(zos, entries, good.getPath()));
				// 音频没有缩略图, 写""
				docService.updateGood(good, "xmlThumb", addFile(zos, entries, good.getFile_thumb_img()));
			}
			docService.updateDoc(doc, "draftThumb", addFile(zos, entries, doc.getGoods_thumb()));

			// The manifest is generated only after all files are stored and their entry names
			// recorded.
			StringWriter writer = new StringWriter();
			try {
				PULLDocService.save(doc, writer, goods);
			} catch (IOException e) {
				throw e;
			} catch (Throwable e) {
				// Any non-IO failure of the XML writer is wrapped, so callers only handle
				// IOException.
				throw new IOException("生成xml失败", e);
			}
			Log.i(tag, "xml=" + writer.toString());
			zos.putNextEntry(new ZipEntry(baseName + ".xml"));
			zos.write(writer.toString().getBytes("UTF-8"));
			zos.closeEntry();
		} finally {
			// Closing in finally releases the file even on failure, which can leave a partial zip
			// behind.
			zos.close();
		}
	}

	/**
	 * 存入一个文件, 返回包内条目名; 路径为空或文件不存在时返回""
	 */
	private static String addFile(ZipOutputStream zos, Map<String, String> entries, String path) throws IOException {
		if (path == null || !new File(path).isFile()) {
			return "";
		}
		if (entries.containsKey(path)) {
			return entries.get(path);
		}
		String name = new File(path).getName();
		// Clashing names get a counter prefix: a second x.jpg from another folder becomes 1_x.jpg,
		// a third 2_x.jpg.
		for (int i = 1; entries.containsValue(name); i++) {
			name = i + "_" + new File(path).getName();
		}
		zos.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int c;
			while ((c = in.read(buffer)) != -1) {
				zos.write(buffer, 0, c);
			}
		} finally {
			in.close();
		}
		zos.closeEntry();
		entries.put(path, name);
		Log.i(tag, "压缩:" + path + " -> " + name);
		return name;
	}
}
