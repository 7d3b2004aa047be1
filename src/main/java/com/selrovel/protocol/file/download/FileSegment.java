/*
 * Serializable carrier for one piece of a download as seen by a listener: a local file path or
 * data bytes, its start and end positions, range length, total length, task id, an update auth
 * code and the controller of the task. Every field is a plain getter and setter without checks, so
 * agreement between start, end and the lengths depends on whoever fills the segment. Listeners
 * receive it through onFinish and onProgress.
 */
package com.selrovel.protocol.file.download;

import java.io.Serializable;

/**
 * 表示已经下载完文件分片.<br/>
 * 
 */
public class FileSegment implements Serializable {

	private static final long serialVersionUID = 775839604730089089L;

	private String mFilePath;
	private String mTaskId;
	private long mStart;
	private long mEnd;
	private long mRangeLength;
	private long mTotalLength;
	/**
	 * Stored and returned as the same array reference, so a change made by one holder of the
	 * segment is seen by every other holder.
	 */
	private byte[] mData;
	private String mUpdateAuthCode;
	/**
	 * DownloadController does not extend Serializable, so serializing a segment with a controller
	 * set only works if the implementation behind it is serializable.
	 */
	private DownloadController mController;

	/**
	 * 获取文件分片最后一个字节的位置.
	 * @return 结束位置
	 */
	public long getEnd() {
		return mEnd;
	}

	/**
	 * 获取文件已下载分片本地路径.
	 * @return 文件分片本地路径
	 */
	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * 获取下载URL对应的Range.
	 * @return 返回下载分片的Range范围
	 */
	public long getRangeLength() {
		return mRangeLength;
	}

	/**
	 * 获取文件分片起始位置.
	 * @return 开始位置
	 */
	public long getStart() {
		return mStart;
	}

	/**
	 * 获取下载文件唯一标识.
	 * @return 下载任务ID
	 */
	public String getTaskId() {
		return mTaskId;
	}

	/**
	 * 获取文件总长度
	 * @return 总长度
	 */
	public long getTotalLength() {
		return mTotalLength;
	}

	public void setController(DownloadController controller) {
		this.mController = controller;
	}

	/**
	 * 获取文件分片内容.
	 * @return 文件分片内容
	 */
	public byte[] getData() {
		return mData;
	}

	/**
	 * 获取更新授权码.
	 * @return 更新授权码
	 */
	public String getUpdateAuthCode() {
		return mUpdateAuthCode;
	}


	/**
	 * 获取当前下载任务控制器.
	 * @return 下载任务控制器
	 */
	public DownloadController getController() {
		return mController;
	}

	public void setEnd(long end) {
		this.mEnd = end;
	}


	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public void setRangeLength(long rangeLength) {
		this.mRangeLength = rangeLength;
	}

	public void setStart(long start) {
		this.mStart = start;
	}

	public void setTaskId(String taskId) {
		this.mTaskId = taskId;
	}

	public void setTotalLength(long totalLength) {
		this.mTotalLength = totalLength;
	}

	public void setData(byte[] data) {
		this.mData = data;
	}

	public void setUpdateAuthCode(String updateAuthCode) {
		this.mUpdateAuthCode = updateAuthCode;
	}

}
