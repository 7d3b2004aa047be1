/*
 * Abstract base implementing SearchEngineListener that declares no members of its own, leaving
 * every listener method to subclasses.
 */
package com.alibaba.android.searchengine.listener;

public abstract class AsyncSearchEngineListener implements SearchEngineListener {
}
