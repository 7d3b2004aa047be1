/*
 * A popup bar pinned under the status bar that shows a one-based "current of total" label and
 * offers back and remove buttons. The constructor inflates the layout, configures the window, then
 * reads the status bar height, which later becomes the vertical offset in show(). A click on
 * either button dismisses the popup before telling the registered PulldownViewListener.
 * setCurIndex redraws the label only while the popup is showing; otherwise show() renders the
 * stored values the next time it opens.
 */
package com.alibaba.selrovel.photokit.browser;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.selrovel.photokit.utils.ViewUtils;
import com.alibaba.wukong.photokit.R;

/**
 * 下拉菜单
 */
public class PulldownMenuView extends PopupWindow implements View.OnClickListener {
	
	private View parentView;
	
	private View contentView;
	
	private ImageButton backButton;
	
	private ImageButton removeButton;
	
	private int statusBarHeight;
	
	private TextView indexText;
	
	private Activity activity;
	
	private int curIndex;
	
	private int totalSize;
	
	private PulldownViewListener listener;
	
	public PulldownMenuView(Activity activity,LayoutInflater inflater, View parentView) {
		super(activity);
		this.parentView = parentView;
		this.activity = activity;
		
		initViews(inflater);
		setupPopupWindow();
		
		statusBarHeight = getStatusBarHeight();
	}
	
	private void setupPopupWindow(){
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The height is a fixed 100 pixels, not density-scaled, so the bar's physical size varies
		// between screens.
		setHeight(100);
		setFocusable(true);
		setAnimationStyle(R.style.PullDownViewFade);
		// A semi-transparent black background; PopupWindow needs a background drawable to draw one
		// behind the content.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		ViewUtils.setPopupWindowTouchModal(this, false);
	}
	
	private void initViews(LayoutInflater inflater) {
		contentView = inflater.inflate(R.layout.pull_down_menu_view, null);
		indexText = (TextView)contentView.findViewById(R.id.pulldown_index_tv);
		backButton = (ImageButton)contentView.findViewById(R.id.pulldown_back_btn);
		backButton.setOnClickListener(this);
		removeButton = (ImageButton)contentView.findViewById(R.id.pulldown_remove_btn);
		removeButton.setOnClickListener(this);
	}
	
	/**
	 * 获得状态栏的高度
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		if(activity != null){
			Resources res = activity.getResources();
			// Looks up the platform's own dimen by name; a result of 0 means not found, so the
			// height stays 0 and the popup sits at the very top.
			int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = res.getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the listener's callbacks run with the popup already closed.
		this.dismiss();
		if(listener != null){
			if(v == backButton){
				listener.onBack();
			}else if(v == removeButton){
				listener.onRemove();
				// The total shrinks by one after a removal, so the next label shows the reduced
				// count, e.g. "3/5" becomes "3/4" if the index is unchanged.
				totalSize--;
			}
		}
	}
	
	public void setCurIndex(int curIndex) {
		// Stored one-based: passing 0 displays as 1.
		this.curIndex = curIndex + 1;
		if(this.isShowing()){
			String text = activity.getResources().getString(R.string.pulldown_index_text, this.curIndex, totalSize);
			indexText.setText(text);
			indexText.invalidate();
		}
	}
	
	public void setPulldownViewListener(PulldownViewListener listener){
		this.listener = listener;
	}
	
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void show(){
		String text = activity.getResources().getString(R.string.pulldown_index_text, this.curIndex, totalSize);
		indexText.setText(text);
		// Offsetting by the status bar height places the bar directly beneath it instead of under
		// it.
		showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,statusBarHeight);
	}
	
	/**
	 * 下拉菜单监听器
	 */
	public interface PulldownViewListener{
		void onBack();
		void onRemove();
	}
}
