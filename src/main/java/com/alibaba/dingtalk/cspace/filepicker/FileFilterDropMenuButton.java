/*
 * Draws one drop-menu row. All three constructors end in initViews, which inflates the row layout
 * into this FrameLayout and looks up the title, a padding spacer, a badge container, the count
 * text and a red dot. The setters then switch these views: setIcon puts a drawable left of the
 * title, setRedCount chooses between the spacer and the badge container and fills in the count,
 * and setRedCountNumberShow picks count text or a plain dot inside the badge. Each method hands
 * off to ipc$dispatch when AndroidInstantRuntime reports support for its key.
 */
package com.alibaba.dingtalk.cspace.filepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FileFilterDropMenuButton extends FrameLayout {
	private static transient IpChange $ipChange;
	private TextView titleView;
	private TextView unreadCountView;
	private View redDotView;
	private View rightPaddingView;
	private View selectStatusContainer;

	public FileFilterDropMenuButton(Context context) {
		this(context, null);
	}

	public FileFilterDropMenuButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FileFilterDropMenuButton(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * This must finish before any setter is called, because every setter writes to the views found
	 * here.
	 */
	private void initViews() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51668")) {
            ipChange.ipc$dispatch("51668",new Object[]{this});
            return;
        }
		LayoutInflater.from(getContext()).inflate(R.layout.file_filter_drop_menu_item, this);
		titleView = findViewById(R.id.item_text);
		rightPaddingView = findViewById(R.id.item_text_right_padding);
		selectStatusContainer = findViewById(R.id.item_select_status_container);
		unreadCountView = findViewById(R.id.item_unread_count_text);
		redDotView = findViewById(R.id.item_red_dot);
	}

	public void setIcon(int iconResId) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51676")) {
            ipChange.ipc$dispatch("51676",new Object[]{this,iconResId});
            return;
        }
		// Only a positive resource id loads a drawable. A value of 0 or a negative id clears the
		// left drawable, which is how rows without an icon are reset.
		if (iconResId > 0) {
			Drawable icon = getResources().getDrawable(iconResId);
			titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null,
					null, null);
		} else {
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
	}

	public void setRedCount(int count) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51687")) {
            ipChange.ipc$dispatch("51687",new Object[]{this,count});
            return;
        }
		// The spacer and the badge container are shown one at a time. A zero count shows the
		// spacer; any other value, negatives included, shows the badge.
		if (count == 0) {
			rightPaddingView.setVisibility(View.VISIBLE);
			selectStatusContainer.setVisibility(View.GONE);
		} else {
			rightPaddingView.setVisibility(View.GONE);
			selectStatusContainer.setVisibility(View.VISIBLE);
			// Counts above 99 are capped in the text: 150 shows "99+", 99 shows "99" and 7 shows
			// "7".
			if (count > 99) {
			    unreadCountView.setText("99+");
            } else {
                unreadCountView.setText(String.valueOf(count));
            }

		}
	}

	public void setRedCountNumberShow(boolean show) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51695")) {
            ipChange.ipc$dispatch("51695",new Object[]{this,show});
            return;
        }
		// This only toggles views inside the badge container, so it has no visible effect while
		// setRedCount(0) keeps that container gone.
		if (show) {
			unreadCountView.setVisibility(View.VISIBLE);
			redDotView.setVisibility(View.GONE);
		} else {
			unreadCountView.setVisibility(View.GONE);
			redDotView.setVisibility(View.VISIBLE);
		}
	}

	public void setText(int resId) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51725")) {
            ipChange.ipc$dispatch("51725",new Object[]{this,resId});
            return;
        }
		titleView.setText(resId);
	}

	public void setText(String text) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51729")) {
            ipChange.ipc$dispatch("51729",new Object[]{this,text});
            return;
        }
		titleView.setText(text);
	}

}
