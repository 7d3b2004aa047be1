/*
 * A single panel part inflated from the layout resource given by getLayoutId; show and hide pass
 * the id set by setId as the owner id, which is empty until setId is called.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class ViewElement extends ViewButler {
	private String id = "";

	@Override
	public void setTypeface(Typeface typeface) {
	}

	final void setId(@NonNull String id) {
		this.id = id;
	}

	public void hide() {
		hideById(id);
	}

	@Override
	public final View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
		// Inflating without attaching returns a view with no parent, so ViewContainer adds it to
		// the container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	public void show() {
		showById(id);
	}

	/**
	 * 获取布局文件ID
	 *
	 * @return 布局文件ID
	 */
	protected abstract int getLayoutId();
}
