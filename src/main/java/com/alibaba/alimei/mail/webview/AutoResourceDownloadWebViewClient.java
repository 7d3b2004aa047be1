/*
 * Serves http(s) image requests from a WebView out of a file cache keyed by a hash of the URL, and
 * fills that cache on first request. Both shouldInterceptRequest overloads go through
 * loadResource; a null from it leaves the request to the default WebViewClient handling. On a
 * cache miss, a worker thread downloads the image and writes each chunk both to a pipe behind the
 * returned response and to a temporary file. That file is renamed into the cache only after the
 * copy loop ends. On a hit, the cached file is streamed back directly.
 */
package com.alibaba.alimei.mail.webview;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import unnamed.AppLogger;
import unnamed.CacheDirectory;
import unnamed.UrlHasher;
import unnamed.WorkerThread;
import unnamed.TaskExecutor;

public abstract class AutoResourceDownloadWebViewClient extends WebViewClient {

	/**
	 * android 5.0及以上系统走这个回调。
	 * 
	 * @param view 作用于哪个WebView
	 * @param request 用来携带网络请求信息
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// WebResourceRequest exists only from API 21, so older systems reach the String overload
		// instead.
		if (Build.VERSION.SDK_INT >= 21 && request != null && request.getUrl() != null) {
			WebResourceResponse response = loadResource(request.getUrl().toString());
			if (response != null) {
				return response;
			}
		}
		return super.shouldInterceptRequest(view, request);
	}

	/**
	 * 这个方法是Deprecated的，老的系统主要用来辅助做资源加载支持
	 * 
	 * @param view        作用于哪个WebView
	 * @param originalUrl 请求的URL
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String originalUrl) {
		WebResourceResponse response = loadResource(originalUrl);
		if (response == null) {
			response = super.shouldInterceptRequest(view, originalUrl);
		}
		return response;
	}

	/**
	 * 加载http图片资源：本地缓存存在时直接返回，否则边下载边返回并写入缓存。
	 * 
	 * @param url 资源Request字符串。
	 */
	private WebResourceResponse loadResource(String url) {
		if (url == null || Uri.parse(url) == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		if (url.startsWith("cid")) {
			return null;
		}

		final String resUrl = url;
		// startsWith("http") admits both http and https; any other scheme is left to the WebView.
		if (TextUtils.isEmpty(resUrl) || !resUrl.startsWith("http")) {
			return null;
		}
		String style = null;
		String mimeTp = null;
		// Matched against the end of the whole URL, so "…/a.png?x=1" has no matching extension and
		// is not intercepted.
		if (resUrl.endsWith(".png")) {
			style = ".png";
			mimeTp = "image/png";
		} else if (resUrl.endsWith(".gif")) {
			style = ".gif";
			mimeTp = "image/gif";
		} else if (resUrl.endsWith(".jpg")) {
			style = ".jpg";
			mimeTp = "image/jpeg";
		} else if (resUrl.endsWith(".jpeg")) {
			style = ".jpeg";
			mimeTp = "image/jpeg";
		} else {
			return null;
		}

		// Cache path is cache directory + URL hash + extension; the worker's rename and
		// createResourceResponse use the same formula and must stay in sync.
		File file = new File(CacheDirectory.getPath() + UrlHasher.hash(resUrl) + style);
		if (!file.exists()) {
			final String iStyle = style;
			try {
				// 下载的数据通过管道同时交给WebView
				final PipedOutputStream os = new PipedOutputStream();
				// The response wraps the pipe's read end, so the WebView can start reading before
				// the download ends; writes to the pipe block while its buffer is full until the
				// WebView consumes data.
				PipedInputStream in = new PipedInputStream(os);
				WebResourceResponse response = new WebResourceResponse(mimeTp, "utf-8", in);
				WorkerThread thread = TaskExecutor.getThread(ThreadPriority.NORMAL);
				// Runs the download off the calling thread, so the response below is returned at
				// once.
				thread.execute(new Runnable() {

					@Override
					public void run() {
						OutputStream outputStream = null;
						InputStream inputStream = null;
						try {
							URL realUrl = new URL(resUrl);
							URLConnection connection = realUrl.openConnection();
							connection.setRequestProperty("accept", "*/*");
							connection.setRequestProperty("connection", "Keep-Alive");
							connection.setRequestProperty("user-agent",
									"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
							connection.connect();
							inputStream = connection.getInputStream();
							byte[] buffer = new byte[4096];
							int length = 0;
							// Including the worker thread id keeps concurrent downloads of the
							// same URL on different threads from sharing one temp file.
							File tempFile = new File(
									CacheDirectory.getPath() + UrlHasher.hash(resUrl) + "_temp"
											+ Thread.currentThread().getId() + iStyle);
							outputStream = new FileOutputStream(tempFile);
							while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
								os.write(buffer, 0, length);
								outputStream.write(buffer, 0, length);
							}
							// Reached only if the copy loop finished without an exception, so a
							// partial download never appears under the cache name.
							tempFile.renameTo(new File(CacheDirectory.getPath() + UrlHasher.hash(resUrl) + iStyle));

						} catch (MalformedURLException e) {
							e.printStackTrace();
							AppLogger.logError(AutoResourceDownloadWebViewClient.class.getSimpleName(), e);
						} catch (IOException e) {
							e.printStackTrace();
							AppLogger.logError(AutoResourceDownloadWebViewClient.class.getSimpleName(), e);
						} catch (Exception e) {
							e.printStackTrace();
							AppLogger.logError(AutoResourceDownloadWebViewClient.class.getSimpleName(), e);
						} finally {
							if (null != outputStream) {
								try {
									outputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (null != inputStream) {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Closing the write end gives the WebView's reader end-of-stream, also
							// after a failed download, so the response ends instead of waiting.
							if (null != os) {
								try {
									os.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				return response;
			} catch (IOException e) {
				e.printStackTrace();
				AppLogger.logError(AutoResourceDownloadWebViewClient.class.getSimpleName(), e);
				return null;
			}
		}

		// 本地缓存已存在，直接返回
		return createResourceResponse(resUrl, mimeTp, style);
	}

	/**
	 * @param view    作用于哪个WebView
	 * @param request 用来携带网络请求信息
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// On API 21+ delegates to the String overload, so URL handling lives in one place.
		return Build.VERSION.SDK_INT >= 21 ? shouldOverrideUrlLoading(view, request.getUrl().toString())
				: super.shouldOverrideUrlLoading(view, request);
	}

	/**
	 * Returns null if the file cannot be opened, e.g. removed after the exists check; callers then
	 * fall back to default loading.
	 */
	private static WebResourceResponse createResourceResponse(String url, String mimeType, String style) {
		WebResourceResponse response = null;
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					new FileInputStream(new File(CacheDirectory.getPath() + UrlHasher.hash(url) + style)));
			response = new WebResourceResponse(mimeType, "UTF-8", bufferedInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return response;
	}
}
