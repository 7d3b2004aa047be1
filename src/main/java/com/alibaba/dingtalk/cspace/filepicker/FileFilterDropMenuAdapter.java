/*
 * Feeds a list of filter choices into drop-down menu rows. Each Item holds an id, a label, an icon
 * resource and red-dot settings, and getView copies them onto a FileFilterDropMenuButton, reusing
 * the recycled button when one is passed in. Every overridden method first asks
 * AndroidInstantRuntime whether its key is supported, and if so returns the ipc$dispatch result
 * instead of running its own body. A null list or a position outside the list gives a count of
 * zero, a null item and a blanked button.
 */
package com.alibaba.dingtalk.cspace.filepicker;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class FileFilterDropMenuAdapter extends BaseAdapter {
	private static transient IpChange $ipChange;
	private List<FileFilterDropMenuAdapter.Item> items;
	private Context context;

	private SparseArray<FileFilterDropMenuButton> buttonCache;

	/**
	 * Keeps the caller's list by reference, so later changes to it appear on the next getView; a
	 * null list is allowed and acts as empty.
	 */
	public FileFilterDropMenuAdapter(Context context,
                                     List<FileFilterDropMenuAdapter.Item> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51616")) {
            return (int)ipChange.ipc$dispatch("51616",new Object[]{this});
        }
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51626")) {
            return ipChange.ipc$dispatch("51626",new Object[]{this,position});
        }
		if (items != null && position >= 0 && position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51641")) {
            return (long)ipChange.ipc$dispatch("51641",new Object[]{this,position});
        }
		// The position, not Item.mId, is returned as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51647")) {
            return (View)ipChange.ipc$dispatch("51647",new Object[]{this,position,convertView,parent});
        }
		FileFilterDropMenuButton btn;
		// A convertView is cast without a check, so it must be a button made by this adapter.
		if (convertView == null) {
			btn = new FileFilterDropMenuButton(this.context);
		} else {
			btn = (FileFilterDropMenuButton)convertView;
		}


		if(buttonCache == null){
			buttonCache = new SparseArray<FileFilterDropMenuButton>();
		}

		//记录每个位置对应的按钮
		buttonCache.append(position,btn);

		if (this.items != null && position >= 0 && position < this.items.size())
		{
			Item item = items.get(position);
			btn.setIcon(item.mIcon);
			btn.setText(item.mText);
			// setRedCount runs before setRedCountNumberShow. A zero count hides the whole badge
			// container, so the show flag only matters for nonzero counts.
			btn.setRedCount(item.mRedDotNumber);
			btn.setRedCountNumberShow(item.mShowRedDotNumber);
		}
		else
		{
			// Out-of-range rows are blanked. setRedCount(0) already hides the badge, so the
			// number-or-dot flag is left untouched here.
			btn.setIcon(0);
			btn.setText("");
			btn.setRedCount(0);
		}


		return btn;
	}


	public static class Item {
		public int mId;
		public String mText;
		public int mIcon;
		public int mRedDotNumber;//小圆点显示的数字
		public boolean mShowRedDotNumber;//是否显示小圆点数字
		public Item(int id, String text) {
			this(id, text, 0);
		}

		public Item(int id, String text, int icon) {
			this(id,text,icon,0,false);
		}

		public Item(int id, String text, int icon, int redDotNumber, boolean showRedDotNumber) {
			this.mId = id;
			this.mText = text;
			this.mIcon = icon;
			this.mRedDotNumber = redDotNumber;
			this.mShowRedDotNumber = showRedDotNumber;
		}
	}

}
