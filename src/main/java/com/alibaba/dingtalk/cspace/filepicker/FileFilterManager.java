/*
 * Holds process-wide file-picker state in one lazily created instance. That state is a set of
 * allowed file extensions, filled from a fixed default list at construction, plus two Hashtables,
 * one of Uris and one of selected file paths, which other classes read and change through the
 * getters. isFiltered checks a path's extension against the set, and clear empties both tables but
 * keeps the extensions. getInstance is synchronized, so concurrent first calls share one instance.
 */
package com.alibaba.dingtalk.cspace.filepicker;

import android.content.Context;
import android.net.Uri;

import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashSet;
import java.util.Hashtable;

public class FileFilterManager {
	private static transient IpChange $ipChange;
	/**
	 * Lowercase extensions without a dot, copied into filters by the constructor; isFiltered
	 * matches against the lowercase form.
	 */
	private static final String[] fileExtensions = new String[] { "doc",
			"docx", "ppt", "pptx", "xls", "pdf", "doc", "txt", "xml", "htm",
			"html", "zip", "rar", "apk", "gz", "iso", "exe", "tmp", "mdf",
			"jpg", "png", "gif", "pic", "tif", "psd", "zar", "avi", "mp3",
			"mp4", "mov", "swf", "jar", "java", "mod", "mid" };

	private static FileFilterManager instance;
	private final Hashtable<String, Uri> dataItemMap = new Hashtable<String, Uri>();
	/**
	 * Shared with FilePickerAdapter, which keeps its checked paths here keyed by file path with
	 * the value true.
	 */
	private final Hashtable<String, Boolean> filePathMap = new Hashtable<String, Boolean>();
	private final HashSet<String> filters = new HashSet<String>();
	private Object lock = new Object();
	private Context context;

	private FileFilterManager() {
		addDefaultFilters();
	}

	private void addDefaultFilters() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51766")) {
            ipChange.ipc$dispatch("51766",new Object[]{this});
            return;
        }
		for (int i = 0; i < fileExtensions.length; i++) {
			addFilter(fileExtensions[i]);
		}
	}

	public synchronized static FileFilterManager getInstance() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51764")) {
            return (FileFilterManager)ipChange.ipc$dispatch("51764",new Object[0]);
        }
		if (instance == null) {
			instance = new FileFilterManager();
		}
		return instance;
	}

	/**
	 * 添加文件后缀扩展名过滤器
	 */
	public void addFilter(String ext) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51755")) {
            ipChange.ipc$dispatch("51755",new Object[]{this,ext});
            return;
        }
		// The extension is stored as given, while isFiltered lowercases before looking it up, so
		// an entry with capitals never matches.
		filters.add(ext);
	}

	public void clear() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51757")) {
            ipChange.ipc$dispatch("51757",new Object[]{this});
            return;
        }
		// Only the two tables are emptied, which also drops every checked path seen by
		// FilePickerAdapter instances; extensions added with addFilter stay.
		dataItemMap.clear();
		filePathMap.clear();
	}

	public Hashtable<String, Uri> getDataItemMap() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51760")) {
            return (Hashtable<String, Uri>)ipChange.ipc$dispatch("51760",new Object[]{this});
        }
		return dataItemMap;
	}

	public Hashtable<String, Boolean> getFilePathMap() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51762")) {
            return (Hashtable<String, Boolean>)ipChange.ipc$dispatch("51762",new Object[]{this});
        }
		return filePathMap;
	}

	/**
	 * Returns true when a path should be left out: a null or empty path, no extension, or an
	 * extension not in filters. For example, if MimeUtils yields "PDF" for "report.PDF", it is
	 * lowercased to "pdf", found among the defaults, and the result is false.
	 */
	public boolean isFiltered(String filePath) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51768")) {
            return (boolean)ipChange.ipc$dispatch("51768",new Object[]{this,filePath});
        }
		if (filePath == null || filePath.isEmpty()) {
			return true;
		}
		String file_name_extension = MimeUtils.getFileNameExtension(filePath);
		if (file_name_extension == null || file_name_extension.isEmpty()) {
			return true;
		}
		return !filters.contains(file_name_extension.toLowerCase());
	}

	public FileFilterManager setContext(Context context) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51772")) {
            return (FileFilterManager)ipChange.ipc$dispatch("51772",new Object[]{this,context});
        }
		// Stores the application context rather than the given one; a null argument throws here.
		this.context = context.getApplicationContext();
		return instance;
	}

	

}
