/*
 * A FrameLayout tab that shows a live-room menu's link in a WebView, with a loading overlay drawn
 * on top. The constructor resolves the menu, builds the adapter from the processed URL, tags the
 * user agent, colors each layer, installs a WebViewClient and stacks the WebView under the alert
 * view. Loading is deferred: onAttachedToWindow creates the adapter and arms needsLoadOnVisible,
 * and the first visible hint after that shows the overlay and loads the URL. The overlay hides
 * when a page finishes or fails, after a 3-second fallback, or on detach. Each method defers to
 * $ipChange when AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.ILiveRoomView;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomWebThemeConfig;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomAlertViewProxy;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class LiveRoomWebView extends FrameLayout implements ILiveRoomView {

	private static transient IpChange $ipChange;

	
	/**
	 * Holds the processed menu; for an introduction menu this is the theme-specific variant. The
	 * color lookups and the URL loads read it again, and the URL code dereferences its link info
	 * without a null check.
	 */
	private LiveMenu liveMenu;

	
	private String liveRoomId;

	
	private LiveRoomWebThemeConfig themeConfig;

	
	private LiveRoomWebViewAdapter webViewAdapter;

	/**
	 * Set on every attach and cleared by the first visible hint. The URL therefore loads once per
	 * attachment, and only when the tab is shown.
	 */
	private boolean needsLoadOnVisible;

	
	private LiveRoomAlertViewProxy alertView;

	/**
	 * Built once by scheduleAutoHide and reused for both the 3 s fallback and the 200 ms
	 * introduction delay. Because it is the same object, removeCallbacks can cancel it from
	 * anywhere.
	 */
	private Runnable hideAlertRunnable;

	
	public LiveRoomWebView(
			@NonNull Context context,
			LiveMenu menu,
			Article article,
			LiveRoomWebThemeConfig themeConfig) {
		super(context);
		// 主题信息
		this.themeConfig =
				null == themeConfig ? new LiveRoomWebThemeConfig() : themeConfig;

		// The menu is processed against the article before the introduction check runs on the
		// result.
		menu = LiveRoomDataHelper.processMenu(menu, article);

		if (LiveRoomDataHelper.isIntroductionMenu(menu)) {
			// Introduction menus get a second pass keyed by themeType. The resulting link is
			// traced together with the theme's dark flag and type; an absent link is traced as an
			// empty string.
			this.liveMenu = LiveRoomDataHelper.processMenu(menu, this.themeConfig.themeType);
			LiveRoomTraceUtil.info(
				TOCTrackerMsgBean.builder().setInvokeInfo("LiveRoomWebView")
					.addInvokeArgs("isDark", String.valueOf(this.themeConfig.isDark))
					.addInvokeArgs("themeType", String.valueOf(this.themeConfig.themeType))
					.setMsg("fix introductionUrl:" + (this.liveMenu != null  && this.liveMenu.getLinkInfo().getLinkUrl() != null
							? this.liveMenu.getLinkInfo().getLinkUrl() : "")).build());
		} else {
			this.liveMenu = menu;
		}

		// LiveRoom ID
		liveRoomId = LiveRoomDataHelper.getLiveRoomId(article);

		MallStatisticHandleUtils.printLog("横屏直播间内嵌tab加载链接:"
				+ (this.liveMenu != null && liveMenu.getLinkInfo().getLinkUrl() != null
						? liveMenu.getLinkInfo().getLinkUrl()
						: ""));

		// The adapter starts with the URL built from the link, the room id and false.
		// setUserVisibleHint later rebuilds it from the same inputs for loadUrl.
		webViewAdapter =
				new LiveRoomWebViewAdapter(
						context,
						LiveRoomDataHelper.processUrl(
								liveMenu.getLinkInfo().getLinkUrl(), liveRoomId, false));
		appendUserAgent(webViewAdapter.getProcessor().getSettings());

		// The container, the processor and the core view (when it is a View) all take the menu
		// color, as do the alert view and this layout. That color is white unless the menu is an
		// introduction menu.
		webViewAdapter.getWebViewContainer().setBackgroundColor(getWebViewColorByMenu());
		webViewAdapter.getProcessor().setBackgroundColor(getWebViewColorByMenu());

		Object coreView = webViewAdapter.getProcessor().getCoreView();
		if (coreView instanceof View) {
			((View) coreView).setBackgroundColor(getWebViewColorByMenu());
		}

		// This client drives the overlay. A page start shows it, a finish or status-code error
		// schedules hiding, and a request-based error hides it at once.
		webViewAdapter
				.getProcessor()
				.setWebViewClient(
						new WebViewClient() {

							private static transient IpChange $ipChange;

							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) {
								IpChange ipChange = $ipChange;
								if (AndroidInstantRuntime.support(
										ipChange, "88839")) {
									ipChange.ipc$dispatch("88839",
											new Object[]{this, view, url, favicon});
								} else {
									// The color is reapplied on every page start. showAlert does
									// nothing while the overlay is already visible.
									view.setBackgroundColor(getWebViewColorByMenu());
									showAlert();
								}
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								IpChange ipChange = $ipChange;
								if (AndroidInstantRuntime.support(
										ipChange, "88838")) {
									ipChange.ipc$dispatch("88838", new Object[]{this, view, url});
								} else {
									// Introduction menus hide the overlay after 200 ms; every
									// other menu hides it immediately.
									scheduleHideAlert(
											LiveRoomDataHelper.isIntroductionMenu(liveMenu), 200L);
								}
							}

							@Override
							public void onReceivedError(
									WebView webView, WebResourceRequest request, WebResourceError error) {
								IpChange ipChange = $ipChange;
								if (AndroidInstantRuntime.support(ipChange, "88841")) {
									ipChange.ipc$dispatch("88841",
											new Object[]{this, webView, request, error});
								} else {
									hideAlert();
								}
							}

							@Override
							public void onReceivedError(
									WebView webView,
									int statusCode,
									String description,
									String urlString) {
								IpChange ipChange = $ipChange;
								if (AndroidInstantRuntime.support(ipChange, "88840")) {
									ipChange.ipc$dispatch("88840",
											new Object[]{this, webView, statusCode, description, urlString});
								} else {
									scheduleHideAlert(
											LiveRoomDataHelper.isIntroductionMenu(liveMenu), 200L);
								}
							}
						});

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 底部有评论输入或分享点赞时留出边距
		adjustBottomMargin(article, layoutParams);
		// 添加 WebView
		addView(webViewAdapter.getWebViewContainer(), layoutParams);
		// 添加 Loading
		alertView = new LiveRoomAlertViewProxy(context);
		alertView.setBackgroundColor(getWebViewColorByMenu());
		// The alert view is added after the WebView container, so it draws above it. It stays GONE
		// until showAlert.
		addView(alertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		alertView.setVisibility(View.GONE);

		// 默认背景
		setBackgroundColor(getWebViewColorByMenu());
	}

	/** 拼上 WebView 容器信息 */
	private void appendUserAgent(WebSettings webSettings) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88843")) {
			ipChange.ipc$dispatch("88843", new Object[]{this, webSettings});
		} else {
			// A null settings object leaves the user agent untouched. A null UA becomes empty,
			// which gives " ContainerType/liveRoom" with a leading space.
			if (null == webSettings) {
				return;
			}
			String userAgentString = webSettings.getUserAgentString();
			if (null == userAgentString) {
				userAgentString = "";
			}

			webSettings.setUserAgentString(
					userAgentString + " " + "ContainerType/liveRoom");
		}
	}

	private void adjustBottomMargin(Article article, LayoutParams layoutParams) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88845")) {
			ipChange.ipc$dispatch("88845", new Object[]{this, article, layoutParams});
		} else {
			boolean isShowCommentInput = false;
			boolean checkShareOrLikeEnable = false;
			// Without a live room on the article, both flags stay false and the WebView keeps a
			// zero bottom margin.
			if (null != article
					&& null != article.getBean()
					&& null != article.getBean().liveRoom) {
				// The constructor has already dereferenced liveMenu before calling this method, so
				// the first argument is true on that path.
				isShowCommentInput =
						LiveRoomDataHelper.checkShowCommentInputEnable(
								liveMenu != null,
								article,
								LiveRoomTracker.getLiveRoomStatus(
										article.getBean().liveRoom));

				checkShareOrLikeEnable = LiveRoomDataHelper.checkShareOrLikeEnable(article);
			}
			if (isShowCommentInput || checkShareOrLikeEnable) {
				// A 50 dp margin applies when either the comment input or share/like is enabled.
				layoutParams.bottomMargin = ResHelper.dpToPxI(50.0F);
			}
		}
	}

	private void scheduleHideAlert(boolean isIntroductionMenu, long delayMillis) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88846")) {
			ipChange.ipc$dispatch("88846",
					new Object[]{this, Boolean.valueOf(isIntroductionMenu), Long.valueOf(delayMillis)});
		} else {
			// Removing before posting leaves at most one pending hide, so repeated page finishes
			// restart the 200 ms delay instead of stacking.
			if (isIntroductionMenu) {
				removeCallbacks(hideAlertRunnable);
				postDelayed(hideAlertRunnable, delayMillis);
			} else {
				hideAlert();
			}
		}
	}

	private void hideAlert() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88847")) {
			ipChange.ipc$dispatch("88847", new Object[]{this});
		} else {
			// Cancelling pending posts first means no timed hide is left over after an explicit
			// hide.
			removeCallbacks(hideAlertRunnable);
			alertView.setVisibility(GONE);
		}
	}

	private void scheduleAutoHide() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88850")) {
			ipChange.ipc$dispatch("88850", new Object[]{this});
		} else {
			// The fallback hides the overlay after 3 s even if no page callback arrives. Creating
			// the runnable only once keeps its identity stable, so removeCallbacks can match it.
			if (hideAlertRunnable == null) {
				hideAlertRunnable =
						new Runnable() {

							private static transient IpChange $ipChange;

							@Override
							public void run() {
								IpChange ipChange = $ipChange;
								if (AndroidInstantRuntime.support(
										ipChange, "88842")) {
									ipChange.ipc$dispatch("88842", new Object[]{this});
								} else {
									hideAlert();
								}
							}
						};
			}
			// 调用过后记得 remove
			postDelayed(hideAlertRunnable, 3000L);
		}
	}

	private void showAlert() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88853")) {
			ipChange.ipc$dispatch("88853", new Object[]{this});
		} else {
			// Only a change from hidden to visible schedules the auto-hide, so repeated calls
			// while the overlay is visible add no timers.
			if (alertView.getVisibility() != VISIBLE) {
				scheduleAutoHide();
				alertView.setVisibility(VISIBLE);
			}
		}
	}

	private int getWebViewColorByMenu() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88844")) {
			return (int) ipChange.ipc$dispatch("88844", new Object[]{this});
		} else {
			// Introduction menus use the theme background; every other menu is opaque white (alpha
			// 0xFF).
			if (LiveRoomDataHelper.isIntroductionMenu(liveMenu)) {
				return themeConfig.backgroundColor;
			}
			return 0xFFFFFFFF;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88848")) {
			ipChange.ipc$dispatch("88848", new Object[]{this});
		} else {
			super.onAttachedToWindow();
			// Creation and destruction pair with attach and detach. Re-arming the flag lets a
			// reattached tab load again when it is next shown.
			webViewAdapter.handleCreate();
			// 首次加载
			needsLoadOnVisible = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88849")) {
			ipChange.ipc$dispatch("88849", new Object[]{this});
		} else {
			super.onDetachedFromWindow();
			// Hiding first removes the pending hide runnable before the adapter is torn down.
			hideAlert();
			webViewAdapter.handleDestroy();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88851")) {
			ipChange.ipc$dispatch("88851", new Object[]{this, Boolean.valueOf(isVisibleToUser)});
		} else {
			// Before the first attach the flag is false, so early hints do nothing. Hints with
			// false leave it armed, and once the page has loaded, later visible hints do not
			// reload.
			if (isVisibleToUser && needsLoadOnVisible) {
				needsLoadOnVisible = false;
				showAlert();
				webViewAdapter.loadUrl(
						LiveRoomDataHelper.processUrl(liveMenu.getLinkInfo().getLinkUrl(), liveRoomId, false));
			}
		}
	}

	@Override
	public boolean shouldInterceptTouchEvent(MotionEvent event) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88852")) {
			return (boolean) ipChange.ipc$dispatch("88852",
					new Object[]{this, event});
		} else {
			// Only ACTION_MOVE is considered, and the raw screen point is tested against the
			// WebView's on-screen rect. For example, a move at (100, 400) with the WebView at (0,
			// 200)-(1080, 1800) counts as inside.
			boolean isInWebView =
					event.getAction() == MotionEvent.ACTION_MOVE
							&& webViewAdapter != null
							&& webViewAdapter.getWebView() != null;
			// A null rect counts as outside, so the event is not intercepted.
			if (isInWebView) {
				Rect rect =
						ViewUtils.getViewScreenLocation(webViewAdapter.getWebView());
				isInWebView =
						rect != null
								&& rect.contains(
								(int) event.getRawX(), (int) event.getRawY());
			}

			// 移动事件落在 WebView 内，且 WebView 未要求忽略触摸时拦截
			return isInWebView && !webViewAdapter.shouldIgnoreTouchEvent();
		}
	}

	@Override
	public void updateBottomMargin(int safeBottom) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88854")) {
			ipChange.ipc$dispatch("88854",
					new Object[]{this, Integer.valueOf(safeBottom)});
		} else {
			// Does nothing until the adapter and its container exist.
			if (webViewAdapter == null || webViewAdapter.getWebViewContainer() == null) {
				return;
			}

			// New MATCH_PARENT params replace the container's. The margin set in the constructor
			// is overwritten by safeBottom, even when safeBottom is 0.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.bottomMargin = safeBottom;
			webViewAdapter.getWebViewContainer().setLayoutParams(layoutParams);
		}
	}
}
