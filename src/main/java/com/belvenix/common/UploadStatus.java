/*
 * Names the outcomes of resumable upload steps: directory creation, new or resumed upload, remote
 * file checks and deletion.
 */
package com.belvenix.common;

/**	
 * 	 说明：断点续传状态枚举类，断点续传表示执行全部断点续传过程中可能存在的错误的状态
 */
public	enum UploadStatus{
	Create_Directory_Fail,
	Create_Directory_Success,
	Upload_New_File_Success,
	Upload_New_File_Failed,
	File_Exits,
	Remote_Bigger_Local,
	Upload_From_Break_Success,
	Upload_From_Break_Failed,
	Delete_Remote_Faild;
};
