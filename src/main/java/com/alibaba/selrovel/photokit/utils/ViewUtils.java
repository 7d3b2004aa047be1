/*
 * View helpers: a child-view lookup cached on the parent view's tag, and a reflective call that
 * sets touch modality on a PopupWindow.
 */
package com.alibaba.selrovel.photokit.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class ViewUtils {

	public static class ViewHolder{
		/**
		 * Add the same logic as ListView adapter getter. using sparse array to cache the same element. for speedup.
		 */
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
		    // The parent's tag must be unused or already this cache; any other tag object makes
		    // this cast fail.
		    SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		    if(viewHolder == null) {
		        viewHolder = new SparseArray<View>();
		        view.setTag(viewHolder);
		    }
		    View childView = viewHolder.get(id);
		    // Only found views stay cached; a missing id gives null and is looked up again on the
		    // next call.
		    if(childView == null) {
		        childView = view.findViewById(id);
		        viewHolder.put(id, childView);
		    }
		    return (T) childView;
		}
	}

	/**
	 * Calls PopupWindow's non-public setTouchModal by reflection; a null window does nothing, and
	 * any reflection failure is printed and otherwise ignored.
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {

		if(null == popupWindow) {
			return;
		}
		Method method;
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal",
					boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
