/*
 * Recovers web views after their render process is gone. ProcessReceiver owns one shared blank
 * WebView, which it creates and destroys only through tasks posted to the main looper. Its client
 * reloads a view 200 ms after every loss, with no limit. ProcessGoneHandler also reloads after 200
 * ms, but it counts losses: from the fifth loss without a reset it stops reloading and returns
 * false. onRenderProcessReady schedules the count back to zero after ten seconds without a loss.
 */
package com.alibaba.lightapp.runtime.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.lightapp.runtime.webview.STWebViewTraceCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

public class WebViewProcessHelper {
	public WebViewProcessHelper() {
	}

	public static class ProcessReceiver {
		private static transient IpChange $ipChange;

		/**
		 * Creating and releasing are posted rather than run directly, so they run on the main
		 * looper in the order they were posted; a create followed by a release ends with no view.
		 */
		public static void createStaticWebView() {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "54296")) {
				change.ipc$dispatch("54296", new Object[0]);
			} else {
				WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.mainHandler.post(WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.createTask);
			}
		}

		public static void releaseStaticWebView() {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "54300")) {
				change.ipc$dispatch("54300", new Object[0]);
			} else {
				WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.mainHandler.post(WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.releaseTask);
			}
		}

		private static class StaticWebViewHolder {
			/**
			 * Set and cleared only by the two tasks on the main looper; null means no shared view
			 * exists.
			 */
			private static WebView webView;
			private static final Handler mainHandler = new Handler(Looper.getMainLooper());
			private static final Runnable createTask = new Runnable() {
				private static transient IpChange $ipChange;

				@Override
				public void run() {
					IpChange change = $ipChange;
					if (AndroidInstantRuntime.support(change, "54234")) {
						change.ipc$dispatch("54234", new Object[]{this});
					} else if (WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView == null) {
						Context applicationContext = Foundation.getApplication().getApplicationContext();
						if (applicationContext == null) {
							return;
						}

						STWebViewTraceCenter.trace("render", "onRenderProcessReady - create static webview");

						try {
							WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView = new WebView(applicationContext);
							WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView.setWebViewClient(new WebViewProcessHelper.ProcessReceiver.WebViewClientImpl());
							WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView.loadUrl("about:blank?static");
						} catch (Throwable e) {
							STWebViewTraceCenter.trace("render", "onRenderProcessReady - create static webview failure, context: " + e.getMessage());
							if (WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView != null) {
								WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView.destroy();
								WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView = null;
							}
						}

					}
				}
			};
			private static final Runnable releaseTask = new Runnable() {
				private static transient IpChange $ipChange;

				@Override
				public void run() {
					IpChange change = $ipChange;
					if (AndroidInstantRuntime.support(change, "54251")) {
						change.ipc$dispatch("54251", new Object[]{this});
					} else if (WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView != null) {
						STWebViewTraceCenter.trace("render", "onIsolateRenderProcessReady - release old static webview");
						WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView.destroy();
						WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.webView = null;
					}
				}
			};

			private StaticWebViewHolder() {
			}
		}

		public static class WebViewClientImpl extends WebViewClient {
			private static transient IpChange $ipChange;

			private WebViewClientImpl() {
			}

			@Override
			public boolean onRenderProcessGone(final WebView webView, RenderProcessGoneDetail detail) {
				IpChange change = $ipChange;
				if (AndroidInstantRuntime.support(change, "54281")) {
					return (Boolean)change.ipc$dispatch("54281", new Object[]{this, webView, detail});
				} else if (webView != null) {
					WebViewProcessHelper.ProcessReceiver.StaticWebViewHolder.mainHandler.postDelayed(new Runnable() {
						private static transient IpChange $ipChange;

						@Override
						public void run() {
							IpChange change = $ipChange;
							if (AndroidInstantRuntime.support(change, "54264")) {
								change.ipc$dispatch("54264", new Object[]{this});
							} else {
								if (webView != null && !webView.isDestroied()) {
									webView.reload();
								}

							}
						}
					}, 200L);
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public static class ProcessGoneHandler {
		private static transient IpChange $ipChange;
		private final Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * Number of render process losses since the last reset; resetCountTask sets it back to 0.
		 */
		private int goneCount;
		private final Runnable resetCountTask = new Runnable() {
			private static transient IpChange $ipChange;

			@Override
			public void run() {
				IpChange change = $ipChange;
				if (AndroidInstantRuntime.support(change, "54181")) {
					change.ipc$dispatch("54181", new Object[]{this});
				} else {
					WebViewProcessHelper.ProcessGoneHandler.this.goneCount = 0;
				}
			}
		};

		public boolean onRenderProcessGone(final WebView webView, RenderProcessGoneDetail detail) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "54200")) {
				return (Boolean)change.ipc$dispatch("54200", new Object[]{this, webView, detail});
			} else {
				// Each new loss cancels a pending reset. For example, with losses at 0 s and 3 s,
				// ready at 4 s and another loss at 8 s, the reset due at 14 s is cancelled and the
				// count reaches 3.
				this.handler.removeCallbacks(this.resetCountTask);
				++this.goneCount;
				// A null detail skips only the trace; the loss is still counted.
				if (detail != null) {
					STWebViewTraceCenter.trace("render", "onRenderProcessGone webview: " + webView + ", crash: " + detail.didCrash() + ", priority: " + detail.rendererPriorityAtExit() + ", gone count: " + this.goneCount);
				}

				// Stop reloading once the render process has gone five times without a reset
				if (this.goneCount < 5) {
					// Below the limit a null view still counts as a loss, but nothing is scheduled
					// and false is returned.
					if (webView != null) {
						this.handler.postDelayed(new Runnable() {
							private static transient IpChange $ipChange;

							@Override
							public void run() {
								IpChange change = $ipChange;
								if (AndroidInstantRuntime.support(change, "54192")) {
									change.ipc$dispatch("54192", new Object[]{this});
								} else {
									if (webView != null && !webView.isDestroied()) {
										webView.reload();
									}

								}
							}
						}, 200L);
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}

		public void onRenderProcessReady() {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "54211")) {
				change.ipc$dispatch("54211", new Object[]{this});
			} else {
				STWebViewTraceCenter.trace("render", "onRenderProcessReady");
				// Reset the gone counter after the render process has stayed up for ten seconds
				this.handler.removeCallbacks(this.resetCountTask);
				this.handler.postDelayed(this.resetCountTask, 10000L);
			}
		}
	}
}
