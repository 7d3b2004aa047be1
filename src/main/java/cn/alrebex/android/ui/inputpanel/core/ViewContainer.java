/*
 * Builds one container view out of ViewElements: onCreateView inflates each element in the order
 * added, attaches it to the container and hands it its view, and the container becomes this
 * object's own view. Destroy and typeface calls are passed on to every element.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewContainer<E extends ViewElement> extends ViewButler{
	protected final List<E> mElementList = new ArrayList<>();

	public ViewContainer() {
	}

	/**
	 * Null elements are ignored, and the same element can be added more than once.
	 */
	void addElement(E element) {
		if (element == null) {
			return;
		}
		mElementList.add(element);
	}

	void createViews(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
		// Each element receives its view during onCreateView, before the container is stored as
		// this object's view.
		onViewCreated(onCreateView(inflater, container));
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
		View v;
		for (E e : mElementList) {
			v = e.onCreateView(inflater, container);
			if (v != null) {
				if (v.getParent() == null) {
					container.addView(v);
					e.onViewCreated(v);
				} else {
					// 已挂到父布局上时，取容器最后一个子 View
					int p = container.getChildCount() - 1;
					// With an empty container the element gets no view, so its show and hide stay
					// no-ops.
					if (p >= 0) {
						e.onViewCreated(container.getChildAt(p));
					}
				}
			}
		}
		return container;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		for (E e : mElementList) {
			e.onDestroyView();
		}
	}

	@Override
	public void setTypeface(Typeface typeface) {
		for (E e : mElementList) {
			e.setTypeface(typeface);
		}
	}
}
