/*
 * Adapts a list of DataItem entries to picker rows of three kinds (files, directories and a back
 * entry), chosen by each item's type. getView reuses a recycled row only when its tagged holder
 * has the same type; otherwise it builds a new holder, inflates its layout and tags the view with
 * it, then binds the item. Check state lives in the Hashtable handed out by the FileFilterManager
 * singleton, so it outlives this adapter. updateCheckState writes that table and any visible
 * checkbox, and file rows read it when bound.
 */
package com.alibaba.dingtalk.cspace.filepicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Hashtable;

public class FilePickerAdapter extends ArrayListAdapter<DataItem> {
	private static transient IpChange $ipChange;
	private static final String TAG = FilePickerAdapter.class.getSimpleName();
	
	/**
	 * This is the same object as FileFilterManager.getFilePathMap(), not a copy. Keys are file
	 * paths, and presence alone means checked.
	 */
	private final Hashtable<String, Boolean> selectedPaths;

	public FilePickerAdapter(Context context) {
		super(context);
		this.selectedPaths = FileFilterManager.getInstance().getFilePathMap();
	}

	private boolean isSelected(DataItem item) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51835")) {
            return (boolean)ipChange.ipc$dispatch("51835",new Object[]{this,item});
        }
		// Matches on filePath only, so two items with the same path share one check state.
		return selectedPaths.containsKey(item.filePath);
	}

	void updateCheckState(ListView lv, boolean isChecked, String filePath) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51840")) {
            ipChange.ipc$dispatch("51840",new Object[]{this,lv,isChecked,filePath});
            return;
        }
		// Finds the checkbox through the tag that FileViewHolder.bindData sets to the file path.
		// Rows scrolled off screen have no such view, so for them only the map is updated.
		CheckBox cb = lv.findViewWithTag(filePath);
		if (cb != null) {
			if (isChecked) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}
		// Unchecking removes the key instead of storing false, because isSelected tests presence,
		// not the value.
		if (isChecked) {
			selectedPaths.put(filePath, true);
		} else {
			selectedPaths.remove(filePath);
		}
	}

	@Override
	public int getItemViewType(int position) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51817")) {
            return (int)ipChange.ipc$dispatch("51817",new Object[]{this,position});
        }
		// A missing item at this position is treated as type 0, a directory row.
		DataItem item = getItem(position);
		if (item == null) {
			return 0;
		}
		return item.type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51821")) {
            return (View)ipChange.ipc$dispatch("51821",new Object[]{this,position,convertView,parent});
        }
		int viewType = getItemViewType(position);

		BaseViewHolder2 holder = null;
		View view = convertView;
		// A recycled view keeps its holder only when that holder was built for the same view type.
		// On a mismatch both are dropped, so a fresh layout of the right kind is inflated below.
		if (convertView == null) {
			view = null;
		} else {
			if (convertView.getTag() instanceof BaseViewHolder2) {
				holder = (BaseViewHolder2)convertView.getTag();
				if (holder.mViewType != viewType) {
					holder = null;
					view = null;
				} else {
					view = convertView;
				}
			}
		}

		// 1 为文件，2 为返回上级，其余为目录
		if (holder == null) {
			switch (viewType) {
			case 1:
				holder = new FileViewHolder();
				break;
			case 0:
				holder = new DirViewHolder();
				break;
			case 2:
				holder = new BackViewHolder();
				break;
			default:
				holder = new DirViewHolder();
				break;
			}
		}

		if (view == null) {
			// Tagging the new view with its holder is what lets the check above recognise and
			// reuse it later.
			view = holder.createView(mContext);
			view.setTag(holder);
		}

		DataItem dataItem = getItem(position);
		// Binding is skipped when there is no item, so a reused row then keeps its previous
		// content.
		if (dataItem != null) {
			holder.bindData(mContext, position, dataItem, parent);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"51831")) {
            return (int)ipChange.ipc$dispatch("51831",new Object[]{this});
        }
		// The list keeps separate recycle pools for types 0, 1 and 2, matching the holders getView
		// builds.
		return 3;
	}

	/**
	 * Each holder records the view type it serves, and getView compares mViewType with the current
	 * row's type before reusing it. createView must run before bindData, since bindData uses the
	 * views found there.
	 */
	abstract class BaseViewHolder2 {
		public final int mViewType;

		public BaseViewHolder2(int viewType) {
			mViewType = viewType;
		}

		public abstract View createView(Context context);

		public abstract void bindData(Context context, int position,
				DataItem item, ViewGroup parent);
	}

	public final class FileViewHolder extends BaseViewHolder2 {
		private static transient IpChange $ipChange;
		protected ImageView mIconImageView;
		protected TextView mNameTextView;
		protected TextView mSizeTextView;
		protected CheckBox mSelectedImageView;

		public FileViewHolder() {
			super(1);
		}

		@Override
		public View createView(Context context) {
			IpChange ipChange = $ipChange;
			if (AndroidInstantRuntime.support(ipChange,"51815")) {
                return (View)ipChange.ipc$dispatch("51815",new Object[]{this,context});
            }
			View view = View.inflate(context,
					R.layout.alm_filepicker_file_list_item, null);
			mIconImageView = (ImageView) view.findViewById(R.id.icon_token);
			mNameTextView = (TextView) view.findViewById(R.id.file_name);
			mSizeTextView = (TextView) view.findViewById(R.id.file_size);
			mSelectedImageView = (CheckBox) view.findViewById(R.id.icon_select);
			view.setBackgroundResource(R.drawable.ui_common_cell_bg);
			return view;
		}

		@Override
		public void bindData(Context context, int position, DataItem dataItem,
				ViewGroup parent) {

			IpChange ipChange = $ipChange;
			if (AndroidInstantRuntime.support(ipChange,"51814")) {
                ipChange.ipc$dispatch("51814",new Object[]{this,context,position,dataItem,parent});
                return;
            }
			mNameTextView.setText(dataItem.fileName);
			// The second line reads "owner time size" when an owner is set, and "time size"
			// otherwise, with spaces between the parts.
			DDStringBuilder sizeString = new DDStringBuilder();
			if (!TextUtils.isEmpty(dataItem.fileOwner)) {
				sizeString.append(dataItem.fileOwner);
				sizeString.append(" ");
				sizeString.append(dataItem.getFormatTime());
			} else {
				sizeString.append(dataItem.getFormatTime());
			}
			sizeString.append(" ");
			sizeString.append(FileUtils.getFileSize(dataItem.size));
			mSizeTextView.setText(sizeString.toString());

			ImageMagician imageMagician = (ImageMagician) Doraemon
					.getArtifact("IMAGE");

			// Called with a null URL ahead of the new icon, so a reused row starts from no image
			// URL.
			imageMagician.setImageDrawable(mIconImageView, null, (parent instanceof AbsListView ? (AbsListView)parent : null));

			String ext = MimeUtils.getFileNameExtension(dataItem.fileName);

			int iconId = MimeUtils.getSmallFileIconByFileNameAndMineType(
					dataItem.fileName, ext);

			mIconImageView.setImageResource(iconId);
			// Only rows whose extension maps to the picture icon, inside an AbsListView, load the
			// file itself as the image and centre it unscaled. Every other row shows the type icon
			// scaled to fit with CENTER_INSIDE.
			if((parent instanceof AbsListView) && (iconId == R.drawable.file_pic_36)){
				String url = dataItem.filePath;
				imageMagician.setImageDrawable(mIconImageView, url, (AbsListView)parent);
				mIconImageView.setScaleType(ImageView.ScaleType.CENTER);
			}else{
				mIconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}

			
			if (isSelected(dataItem)) {
				mSelectedImageView.setChecked(true);
			} else {
				mSelectedImageView.setChecked(false);
			}
			// The tag lets updateCheckState find this checkbox by file path. It is reset on each
			// bind because the row may have shown another file.
			mSelectedImageView.setTag(dataItem.filePath);
		}
	}

	public class DirViewHolder extends BaseViewHolder2 {
		private static transient IpChange $ipChange;
		protected ImageView mIconImageView;
		protected TextView mNameTextView;

		public DirViewHolder() {
			super(0);
		}

		/**
		 * Lets BackViewHolder reuse the directory layout while reporting type 2.
		 */
		public DirViewHolder(int viewType) {
			super(viewType);
		}

		@Override
		public View createView(Context context) {
			IpChange ipChange = $ipChange;
			if (AndroidInstantRuntime.support(ipChange,"51806")) {
                return (View)ipChange.ipc$dispatch("51806",new Object[]{this,context});
            }
			View view = View.inflate(context,
					R.layout.alm_filepicker_dir_list_item, null);
			mIconImageView = (ImageView) view.findViewById(R.id.icon_token);
			mNameTextView = (TextView) view.findViewById(R.id.file_name);
			view.setBackgroundResource(R.drawable.cspace_list_item_selected);
			return view;
		}

		@Override
		public void bindData(Context context, int position, DataItem dataItem,
				ViewGroup parent) {
			IpChange ipChange = $ipChange;
			if (AndroidInstantRuntime.support(ipChange,"51800")) {
                ipChange.ipc$dispatch("51800",new Object[]{this,context,position,dataItem,parent});
                return;
            }
			ImageMagician imageMagician = (ImageMagician) Doraemon
					.getArtifact("IMAGE");

			imageMagician.setImageDrawable(mIconImageView, null, (parent instanceof AbsListView ? (AbsListView)parent : null));

			if (dataItem != null) {
				mNameTextView.setText(dataItem.fileName);
			} else {
				mNameTextView.setText("");
			}

			// Set after the image call so the folder icon is what a directory row shows;
			// BackViewHolder replaces it afterwards.
			mIconImageView.setImageResource(R.drawable.cspace_folder_icon);
		}
	}

	public final class BackViewHolder extends DirViewHolder {
		private static transient IpChange $ipChange;

		public BackViewHolder() {
			super(2);
		}

		@Override
		public void bindData(Context context, int position, DataItem dataItem,
				ViewGroup parent) {
			IpChange ipChange = $ipChange;
			if (AndroidInstantRuntime.support(ipChange,"51788")) {
                ipChange.ipc$dispatch("51788",new Object[]{this,context,position,dataItem,parent});
                return;
            }
			// Runs the directory binding for the name first and only then replaces the folder
			// icon, so the order of these two calls matters.
			super.bindData(context, position, dataItem, parent);
			mIconImageView.setImageResource(R.drawable.alm_filepicker_back_icon);
		}
	}
}
