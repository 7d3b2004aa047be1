/*
 * Holds the source checkers and the source adapter for the splash screen, assembled through the
 * nested Builder. Checkers keep insertion order and null checkers are dropped. Builder.create
 * returns the same instance on every call, so Builder calls made after create still change that
 * config.
 */
package com.calteno.open.splashscreen;

import com.calteno.open.splashscreen.adapter.ISplashScreenSourceAdapter;
import com.calteno.open.splashscreen.adapter.ISplashScreenSourceChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashScreenConfig {
	private final List<ISplashScreenSourceChecker> checkers = new ArrayList<>();
	private ISplashScreenSourceAdapter adapter;

	private void addSourceChecker(ISplashScreenSourceChecker checker) {
		if (null == checker) {
			return;
		}
		checkers.add(checker);
	}

	public ISplashScreenSourceAdapter getSplashScreenSourceAdapter() {
		return adapter;
	}

	public List<ISplashScreenSourceChecker> getSplashScreenSourceCheckers() {
		// Read-only view backed by the live list, so callers cannot add checkers except through
		// the Builder.
		return Collections.unmodifiableList(checkers);
	}

	public static class Builder {
		private final SplashScreenConfig config = new SplashScreenConfig();

		public Builder addChecker(ISplashScreenSourceChecker checker) {
			config.addSourceChecker(checker);
			return this;
		}

		public Builder setSplashScreenSourceAdapter(ISplashScreenSourceAdapter adapter) {
			config.adapter = adapter;
			return this;
		}

		public SplashScreenConfig create() {
			return config;
		}
	}
}
