/*
 * Static helpers for the cube engine. They join and normalise URL paths, detect http and https
 * URLs, and find the node a message should reach. The node lookup goes through the engine stack by
 * wrapped app id and then through that engine's router by render id.
 */
package com.mpaas.mriver.engine.cube.utils;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.antcube.AntCubeUtils;
import com.mpaas.mriver.engine.EngineType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CubeUtils {

	/**
	 * Compiled lazily on first use and shared by every call to removeUrlDotSegments; each match is
	 * one optional slash plus the following non-slash run.
	 */
	private static Pattern pattern;

	private static Pattern getPattern() {
		if (pattern == null) {
			pattern = Pattern.compile("/?([^/]*)");
		}
		return pattern;
	}

	/**
	 * Returns the non-null argument if either is null, and otherwise joins the two with exactly
	 * one slash at the seam, e.g. "a/" + "/b" gives "a/b" and "a" + "b" gives "a/b".
	 */
	public static String connectUrl(String url1, String url2) {
		if (url1 == null) {
			return url2;
		}
		if (url2 == null) {
			return url1;
		}
		if (url1.endsWith("/")) {
			if (url2.startsWith("/")) {
				return url1 + url2.substring(1);
			} else {
				return url1 + url2;
			}
		} else {
			if (url2.startsWith("/")) {
				return url1 + url2;
			} else {
				return url1 + "/" + url2;
			}
		}
	}

	public static RVEngine getTargetEngine(String appId) {
		return EngineStack.getInstance().getByInstanceId(EngineType.CUBE.name(), appId);
	}

	/**
	 * Resolves the most specific node available: the render's page, then the engine's node, then
	 * the node of the engine registered under a null instance id, and finally null.
	 */
	public static Node getTargetNode(String appId, String renderId) {
		// Only a non-empty appId is passed through AntCube.wrapAppId, because engines are looked
		// up under the wrapped form; an empty or null id is passed as is.
		RVEngine rvEngine = getTargetEngine(!TextUtils.isEmpty(appId) ? AntCube.wrapAppId(appId) : appId);
		if (rvEngine == null) {
			rvEngine = getTargetEngine(null);
			return rvEngine == null ? null : rvEngine.getNode();
		}
		// The renderId is matched against each render's id, which for cube views is the CKView
		// page instance id.
		Render render = rvEngine.getEngineRouter().getRenderById(renderId);
		if (render == null || render.getPage() == null) {
			return rvEngine.getNode();
		}
		return render.getPage();
	}

	public static boolean isOnlineUrl(String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static boolean isSupportCubePage(String appId, String pageName) {
		return AntCubeUtils.isSupportPage(appId, pageName);
	}

	/**
	 * 移除url中的'/./'或'/../'等
	 */
	public static String removeUrlDotSegments(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		Matcher segmentMatcher = CubeUtils.getPattern().matcher(path);
		Deque<String> outputSegments = new ArrayDeque<String>();
		while (segmentMatcher.find()) {
			String matchStr = segmentMatcher.group();
			String matchStrPart = segmentMatcher.group(1);
			switch (matchStrPart) {
			case ".":
				break;
			case "..":
				if (!outputSegments.isEmpty()) {
					outputSegments.removeLast();
				}
				break;
			default:
				outputSegments.add(matchStr);
				break;
			}
		}
		StringBuilder outputBuffer = new StringBuilder();
		for (String segment : outputSegments) {
			outputBuffer.append(segment);
		}
		String targetUrl = outputBuffer.toString();
		// 删掉首位的'/'
		if (targetUrl.length() > 1 && targetUrl.startsWith("/")) {
			targetUrl = targetUrl.substring(1);
		}
		return targetUrl;
	}
}
