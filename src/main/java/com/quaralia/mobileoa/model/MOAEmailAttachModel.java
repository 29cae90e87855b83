/*
 * Holds one attachment's guid, file name, length, download URL and big-file flag as strings; it is
 * Serializable.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 邮件附件
 */
public class MOAEmailAttachModel implements Serializable {
	public String AttachGuid;
	public String ATTACHFILENAME;
	public String AttachLength;
	public String DownLoadUrl;
	public String isBigFile;
}
