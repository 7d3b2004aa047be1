/*
 * A lazily created singleton that forwards every IPageWatcher call to one PageWatcher and also
 * derives page metadata from a page object. For an Activity the values come from its launch
 * Intent, mostly the bundle under the seer extra, falling back to annotations or the class simple
 * name. For a View they come from maps fetched by PagerHelper.getSeerMap with ViewArgs keys. Any
 * other page type yields an empty string or an empty map.
 */
package com.calteno.open.pagedetector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.pagedetector.EventConstant.SpmConstant;
import com.calteno.open.pagedetector.EventConstant.ViewArgs;
import com.calteno.open.pagedetector.model.PageInfo;
import com.calteno.open.pagedetector.model.ViewInfo;
import com.calteno.open.pagedetector.util.ground.SeerActivityLifecycleHandler;
import com.calteno.open.seer.annotation.AnnotationUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PageServiceManager implements IPageWatcher {

	/**
	 * Created once in the constructor; all IPageWatcher methods here pass their arguments to it
	 * unchanged.
	 */
	private final PageWatcher watcher;

	/**
	 * Merges three maps from the intent in order: the ut-map extra, the page_args extra, then the
	 * args map inside the seer bundle, so a later map overrides earlier keys; for example ut-map
	 * {a=1} then page_args {a=2} leaves a=2. A null intent or absent extras gives an empty map,
	 * and any exception while reading goes to AssertUtil.fail and the entries merged so far are
	 * returned.
	 */
	private Map<String, String> parseIntentArgs(Intent intent) {
		Map<String, String> argsMap = new HashMap<>(20);
		if (intent == null) {
			return argsMap;
		}
		Bundle bundle = intent.getExtras();
		try {
			if (bundle != null) {
				Serializable utMap = bundle.getSerializable(SpmConstant.UT_MAP);
				Serializable pageArgs = bundle.getSerializable(SpmConstant.PAGE_ARGS);
				if (utMap instanceof Map) {
					argsMap.putAll((Map<String, String>) utMap);
				}
				if (pageArgs instanceof Map) {
					argsMap.putAll((Map<String, String>) pageArgs);
				}
			}
			Bundle seerBundle = intent.getBundleExtra(SpmConstant.SEER);
			if (seerBundle != null) {
				Serializable args = seerBundle.getSerializable(SpmConstant.ARGS);
				if (args instanceof Map) {
					argsMap.putAll((Map<String, String>) args);
				}
			}
		} catch (ClassCastException e) {
			AssertUtil.fail(e);
		} catch (Throwable t) {
			AssertUtil.fail(t);
		}
		return argsMap;
	}


	public static PageServiceManager instance() {
		return SingletonHolder.instance;
	}

	public Map<String, String> getArgs(Object page) {
		Map<String, String> args = new HashMap<>();
		// An Activity's parsed map replaces the new one; for a View, PAGE_ARGS entries are added
		// after SEER_ARGS and win on duplicate keys.
		if (page instanceof Activity) {
			args = parseIntentArgs(((Activity) page).getIntent());
		} else if (page instanceof View) {
			args.putAll(PagerHelper.getSeerMap((View) page, ViewArgs.SEER_ARGS));
			args.putAll(PagerHelper.getSeerMap((View) page, ViewArgs.PAGE_ARGS));
		}
		return args;
	}

	/**
	 * Uses biz_page from the seer bundle, then the page's annotation via AnnotationUtils when that
	 * string is empty or the intent or bundle is missing; other page types return an empty string.
	 */
	public String getBizPage(Object page) {
		String bizPage = "";
		if (page instanceof Activity) {
			Activity activity = (Activity) page;
			if (activity.getIntent() != null
					&& activity.getIntent().getBundleExtra(SpmConstant.SEER) != null) {
				bizPage = activity.getIntent().getBundleExtra(SpmConstant.SEER).getString(SpmConstant.BIZ_PAGE, "");
				if (TextUtils.isEmpty(bizPage)) {
					bizPage = AnnotationUtils.getBizPage(page);
				}
			} else {
				bizPage = AnnotationUtils.getBizPage(page);
			}
		} else if (page instanceof View) {
			// Map.get yields null for an absent key, which TextUtils.isEmpty treats as empty, so
			// the annotation fallback still applies.
			Map<String, String> map = PagerHelper.getSeerMap((View) page, ViewArgs.SEER_PAGE);
			bizPage = map.get(SpmConstant.BIZ_PAGE);
			if (TextUtils.isEmpty(bizPage)) {
				bizPage = AnnotationUtils.getBizPage(page);
			}
		}

		return bizPage;
	}

	/**
	 * Resolves biz_type with the same order and fallbacks as getBizPage.
	 */
	public String getBizType(Object page) {
		String bizType = "";
		if (page instanceof Activity) {
			Activity activity = (Activity) page;
			if (activity.getIntent() != null && activity.getIntent().getBundleExtra(SpmConstant.SEER) != null) {
				bizType = activity.getIntent().getBundleExtra(SpmConstant.SEER).getString(SpmConstant.BIZ_TYPE, "");
				if (TextUtils.isEmpty(bizType)) {
					bizType = AnnotationUtils.getBizType(page);
				}
			} else {
				bizType = AnnotationUtils.getBizType(page);
			}
		} else if (page instanceof View) {
			Map<String, String> map = PagerHelper.getSeerMap((View) page, ViewArgs.SEER_PAGE);
			bizType = map.get(SpmConstant.BIZ_TYPE);
			if (TextUtils.isEmpty(bizType)) {
				bizType = AnnotationUtils.getBizType(page);
			}
		}

		return bizType;
	}

	/**
	 * No fallback here: an Activity without an intent or seer bundle gives an empty string, and a
	 * View map without container_id gives null.
	 */
	public String getPageContainerId(Object page) {
		String containerId = "";

		if (page instanceof Activity) {
			Activity activity = (Activity) page;
			if (activity.getIntent() != null && activity.getIntent().getBundleExtra(SpmConstant.SEER) != null) {
				containerId = activity.getIntent().getBundleExtra(SpmConstant.SEER).getString(SpmConstant.CONTAINER_ID, "");
			}
		} else if (page instanceof View) {
			Map<String, String> map = PagerHelper.getSeerMap((View) page, ViewArgs.SEER_PAGE);
			containerId = map.get(SpmConstant.CONTAINER_ID);
		}
		return containerId;
	}

	/**
	 * Uses page_id when present, else the runtime class's simple name, so an Activity subclass
	 * named MainActivity with no page_id reports "MainActivity".
	 */
	public String getPageName(Object page) {
		String pageName = "";
		if (page instanceof Activity) {
			Activity activity = (Activity) page;
			if (activity.getIntent() != null && activity.getIntent().getBundleExtra(SpmConstant.SEER) != null) {
				pageName = activity.getIntent().getBundleExtra(SpmConstant.SEER).getString(SpmConstant.PAGE_ID, "");
				if (TextUtils.isEmpty(pageName)) {
					pageName = activity.getClass().getSimpleName();
				}
			} else {
				pageName = activity.getClass().getSimpleName();
			}
		} else if (page instanceof View) {
			Map<String, String> map = PagerHelper.getSeerMap((View) page, ViewArgs.SEER_PAGE);
			pageName = map.get(SpmConstant.PAGE_ID);
			if (TextUtils.isEmpty(pageName)) {
				pageName = page.getClass().getSimpleName();
			}
		}
		return pageName;
	}

	@Override
	public String getPageUniqueIdentity(Object page) {
		return watcher.getPageUniqueIdentity(page);
	}

	@Override
	public void notifyPageChanged() {
		watcher.notifyPageChanged();
	}

	@Override
	public void onJsPageLoaded(PageInfo pageInfo) {
		watcher.onJsPageLoaded(pageInfo);
	}

	@Override
	public void onJsPageUpdate(PageInfo pageInfo) {
		watcher.onJsPageUpdate(pageInfo);
	}

	@Override
	public void registerPageObserver(IPageChangeObserver pageChangeWatcher) {
		watcher.registerPageObserver(pageChangeWatcher);
	}

	@Override
	public void registerPageView(View view) {
		watcher.registerPageView(view);
	}

	@Override
	public void unRegisterPageObserver(IPageChangeObserver pageChangeWatcher) {
		watcher.unRegisterPageObserver(pageChangeWatcher);
	}

	@Override
	public void unregisterPageView(View view) {
		watcher.unregisterPageView(view);
	}

	@Override
	public void updatePageUniqueIdentity(Object page) {
		watcher.updatePageUniqueIdentity(page);
	}

	/**
	 * The holder class is initialized only on the first instance() call, so the manager is built
	 * once and lazily through JVM class initialization. Its constructor sets up the lifecycle
	 * handler with the application and then creates the watcher.
	 */
	private static final class SingletonHolder {
		static final PageServiceManager instance = new PageServiceManager();

	}

	private PageServiceManager() {
		SeerActivityLifecycleHandler.init(Foundation.getApplication());
		watcher = new PageWatcher();
	}

	@Override
	public void registerPageView(@NonNull ViewInfo viewInfo) {
		watcher.registerPageView(viewInfo);
	}

	/**
	 * Empty body; calling instance().init() only forces the constructor's setup if it has not run
	 * yet.
	 */
	public void init() {
	}
}
