/*
 * Formats log messages and appends them to a file, writing warnings and errors to logcat as well.
 * Each logging method first compares the fixed LEVEL threshold against its own level. It then
 * takes the caller's stack frame from the current thread and prefixes the message with thread,
 * file, class, method and line details built by getLogInfo. The result goes through saveLog to
 * saveBytesToDefaultSdPath, which appends it to the file at CrashHandler.LOG_DIR. That file is
 * deleted once it passes MAX_LOG_SIZE, and the next write recreates it. Only w and e also call
 * Log; v, d and i write to the file alone.
 */
package cn.veltanix.sign.android.api.exceptions;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * 日志工具类.
 * 
 * 
 */
public class TLogUtils {
	public static final String TAG = "TrustSign";
	public static final String SEPARATOR = ",";

	/**
	 * Levels rise from VERBOSE (1) to ERROR (5), and each method logs only when LEVEL is at or
	 * below its own level. With LEVEL at 0x01 every check passes. Setting LEVEL to NOTHING (6)
	 * would make every check fail, because no method's level reaches 6.
	 */
	public static final int NOTHING = 0x06;
	public static final int ERROR = 0x05;
	public static final int WARN = 0x04;
	public static final int INFO = 0x03;
	public static final int DEBUG = 0x02;
	public static final int VERBOSE = 0x01;
	// 仅输出以上level之上的日志信息
	public static final int LEVEL = 0x01;

	/*
	 * Thread getStackTrace()返回一个表示该线程堆栈转储的堆栈跟踪元素数组。如果该线程尚未启动或已经终止，则该方法将返回一个零长度数组。如果返回的数组不是零长度，则其第一个元素代表堆栈顶，它是该数组中序列的最新方法调用。最后一个元素代表堆栈底，它是序列中最后一个无底方法调用。
	 */
	// 返回包含文件名称，类名称，方法名称，行数.
	public static String getLogInfo(StackTraceElement stack) {
		// Thread details are read from the current thread rather than from the stack element,
		// which is fine because the element comes from this same thread's trace.
		String threadName = Thread.currentThread().getName();
		long threadId = Thread.currentThread().getId();

		String fileName = stack.getFileName();
		String className = stack.getClassName();
		String methodName = stack.getMethodName();
		int lineNum = stack.getLineNumber();

		StringBuilder s = new StringBuilder();

		// Produces a line such as "[
		// threadID=1,threadName=main,fileName=Foo.java,className=a.b.Foo,methodName=run,lineNumber=42
		// ] \n", and callers append the message after the newline.
		s.append("[ ");
		s.append("threadID=" + threadId).append(SEPARATOR);
		s.append("threadName=" + threadName).append(SEPARATOR);
		s.append("fileName=" + fileName).append(SEPARATOR);
		s.append("className=" + className).append(SEPARATOR);
		s.append("methodName=" + methodName).append(SEPARATOR);
		s.append("lineNumber=" + lineNum).append(" ]");
		s.append(" \n");
		return s.toString();
	}

	public static String getDefaultTag(StackTraceElement stack) {
		String fileName = stack.getFileName();
		// The regex escapes the dot, so "MainActivity.java" splits into ["MainActivity", "java"]
		// and the tag becomes "MainActivity".
		String[] fileNameSplitArr = fileName.split("\\.");

		return fileNameSplitArr[0];
	}

	public static void v(String msg) {
		if (LEVEL <= VERBOSE) {
			// Index 3 skips the frames of the stack-trace call and of this method, so the element
			// describes the code that called v. Calling through an extra helper layer would shift
			// it to the wrong frame.
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			String tag = getDefaultTag(stack);
			// At verbose, debug and info levels the formatted message is only saved to the file;
			// no logcat call is made.
			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void v(String tag, String msg) {
		if (LEVEL <= VERBOSE) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];

			if (TextUtils.isEmpty(tag)) {
				tag = getDefaultTag(stack);
			}
			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void d(String msg) {
		if (LEVEL <= DEBUG) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			String tag = getDefaultTag(stack);
			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void d(String tag, String msg) {
		if (LEVEL <= DEBUG) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];

			if (TextUtils.isEmpty(tag)) {
				tag = getDefaultTag(stack);
			}
			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void i(String msg) {
		if (LEVEL <= INFO) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			String tag = getDefaultTag(stack);

			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= INFO) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			if (TextUtils.isEmpty(tag)) {
				tag = getDefaultTag(stack);
			}

			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void w(String msg) {
		if (LEVEL <= WARN) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			String tag = getDefaultTag(stack);
			// The tag is the caller's file name without extension. getLogInfo is evaluated a
			// second time for the file copy, so both strings carry the same frame details.
			Log.w(tag, getLogInfo(stack) + msg);
			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void w(String tag, String msg) {
		if (LEVEL <= WARN) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			if (TextUtils.isEmpty(tag)) {
				tag = getDefaultTag(stack);
			}
			Log.w(tag, getLogInfo(stack) + msg);
			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static void e(String tag, String msg) {
		if (LEVEL <= ERROR) {
			StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
			// TextUtils.isEmpty treats both null and "" as empty, so either falls back to the
			// caller's file-based tag.
			if (TextUtils.isEmpty(tag)) {
				tag = getDefaultTag(stack);
			}
			Log.e(tag, getLogInfo(stack) + msg);
			String msg4Save = getLogInfo(stack) + msg;
			saveLog(msg4Save, true);
		}
	}

	public static final void printMemoryUsage() {
		// Shifting right by 10 divides a byte count by 1024 to give KB. For example, 2097152 bytes
		// becomes 2048 KB.
		String jMem = String.format(Locale.CHINA, "Memory usage java : "
				+ "vm heap size: %d KB, " + "allocated: %d KB, "
				+ "limit: %d KB",
				(MemoryMonitor.getTotalMemory() >> 10),
				(MemoryMonitor.getAllocatedMemory() >> 10),
				(MemoryMonitor.getHeapSizeLimit() >> 10));
		String nMem = String
				.format(Locale.CHINA, "Memory usage native : "
						+ "native heap allocated: %d KB, " + "free: %d KB",
						(MemoryMonitor.getNativeHeapAllocatedSize() >> 10),
						(MemoryMonitor.getNativeHeapFreeSize() >> 10));

	}

	/**
	 * 1024 * 1024 * 10 = 10485760 bytes. A log file already larger than this is deleted before the
	 * next write, so its old content is dropped rather than rotated.
	 */
	private static final long MAX_LOG_SIZE = 1024 * 1024 * 10;

	public static boolean saveBytesToDefaultSdPath(byte[] data, String filePath,
			boolean append) {
		boolean result = false;
		try {
			File file = new File(filePath);
			// When the parent directory is missing, it and the file are created together, and the
			// size check is skipped because the file cannot exist yet.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} else {
				if (file.length() > MAX_LOG_SIZE) {
					file.delete();
				}
				// createNewFile returns false when the file already exists. That value is
				// overwritten by the success flag after the write, so it does not decide the
				// result.
				result = file.createNewFile();
			}
			// With append true, each message is added to the end of the file. After a
			// size-triggered delete the file starts empty again.
			FileOutputStream fos = new FileOutputStream(file, append);
			try {
				fos.write(data);
				fos.flush();
			} finally {
				fos.close();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * LOG_DIR is passed as the path of the log file itself, so its parent is the directory that
	 * gets created. The message bytes use the platform default charset.
	 */
	public static final void saveLog(String msg, boolean append) {
		// 同步至文件
		saveBytesToDefaultSdPath(msg.getBytes(), CrashHandler.LOG_DIR, append);
	}
}
