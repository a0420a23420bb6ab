/*
 * Uploads one local file over FTP with Apache Commons Net, resuming from the size the server
 * already holds. Call connect first, then upload. upload compares the remote and local sizes and
 * hands uploadFile the byte offset to start at; uploadFile streams the file and reports progress
 * through the caller's Handler. The out field is shared with disconnect, which may run on another
 * thread to abort a transfer.
 */
package com.belvenix.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP上传,支持按远程文件大小断点续传。disconnect()可从其他线程调用以中断正在进行的上传。
 */
public class FtpHelper {
	private static final String tag = "FtpHelper";
	private FTPClient ftpClient = new FTPClient();
	// 正在写的数据流, disconnect时关闭它使上传循环抛出IOException
	private volatile OutputStream out;

	/**
	 * 连接并登录,服务器拒绝或登录失败时抛出IOException
	 */
	public void connect(String host, int port, String user, String password) throws IOException {
		ftpClient.setControlEncoding("UTF-8");
		ftpClient.connect(host, port);
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			// The reply text is read before disconnect, which drops the connection it came from.
			String reply = ftpClient.getReplyString();
			disconnect();
			throw new IOException("ftp服务器拒绝连接: " + reply);
		}
		if (!ftpClient.login(user, password)) {
			String reply = ftpClient.getReplyString();
			disconnect();
			throw new IOException("ftp登录失败: " + reply);
		}
		Log.i(tag, "ftp连接成功 " + host + ":" + port);
	}

	/**
	 * 上传本地文件,远程文件已存在时按大小续传。进度以what=0, arg1=百分比发给handler
	 */
	public UploadStatus upload(Handler handler, String local, String remote) throws IOException {
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		File localFile = new File(local);
		FTPFile[] files = ftpClient.listFiles(remote);
		// Exactly one match means the remote file exists; none or several falls through to a fresh
		// upload from offset 0. A larger remote file is deleted and rewritten, and a smaller one
		// is appended to, e.g. remote 4096 of local 10000 resumes at byte 4096.
		if (files.length == 1) {
			long remoteSize = files[0].getSize();
			long localSize = localFile.length();
			Log.i(tag, "远程文件大小:" + remoteSize + " 本地文件大小:" + localSize);
			if (remoteSize == localSize) {
				// 上次已传完(如通知接口失败后重试),视为续传成功
				return UploadStatus.Upload_From_Break_Success;
			} else if (remoteSize > localSize) {
				if (!ftpClient.deleteFile(remote)) {
					return UploadStatus.Delete_Remote_Faild;
				}
			} else {
				return uploadFile(handler, remote, localFile, remoteSize)
						? UploadStatus.Upload_From_Break_Success : UploadStatus.Upload_From_Break_Failed;
			}
		}
		return uploadFile(handler, remote, localFile, 0)
				? UploadStatus.Upload_New_File_Success : UploadStatus.Upload_New_File_Failed;
	}

	private boolean uploadFile(Handler handler, String remote, File localFile, long offset) {
		long localSize = localFile.length();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(localFile, "r");
			if (offset > 0) {
				ftpClient.setRestartOffset(offset);
				raf.seek(offset);
				out = ftpClient.appendFileStream(remote);
			} else {
				out = ftpClient.storeFileStream(remote);
			}
			if (out == null) {
				Log.e(tag, "打开远程文件失败: " + ftpClient.getReplyString());
				return false;
			}
			byte[] bytes = new byte[8192];
			long uploaded = offset;
			// Starting at -1 makes the first block always report. Percents are sent only when the
			// whole number changes, e.g. 100000 bytes in 8192-byte blocks reports 8, 16, 24 and so
			// on.
			int percent = -1;
			int c;
			while ((c = raf.read(bytes)) != -1) {
				out.write(bytes, 0, c);
				uploaded += c;
				int now = (int) (uploaded * 100 / localSize);
				if (now != percent) {
					percent = now;
					Message msg = handler.obtainMessage(0, percent, 0);
					handler.sendMessage(msg);
				}
			}
			out.close();
			out = null;
			// After a stream transfer the final server reply must be read here; false means the
			// server did not confirm the store.
			return ftpClient.completePendingCommand();
		} catch (IOException e) {
			Log.e(tag, "上传中断", e);
			return false;
		} finally {
			out = null;
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void disconnect() throws IOException {
		// out is read once into a local because the upload thread may set it to null at any
		// moment. Closing it makes the pending write throw, and the finally still disconnects if
		// close fails.
		OutputStream o = out;
		try {
			if (o != null) {
				o.close();
			}
		} finally {
			if (ftpClient.isConnected()) {
				ftpClient.disconnect();
			}
		}
	}
}
