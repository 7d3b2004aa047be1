/*
 * Abstract photo grid fragment: onCreate hands the fragment arguments to the subclass's
 * handleBundle, and onCreateView inflates a grid with an empty-state tip and then calls initView.
 * refreshPhotos repeats the same parse-then-initView sequence for a new bundle. initView shows
 * either the empty tip or the grid, depending on whether mPhotoList has entries. When mCurIndex is
 * positive, the grid jumps to that item once, before it is first drawn. Item clicks are forwarded
 * to a listener that must be supplied before the fragment is added.
 */
package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.swipe.SwipeObject;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.wukong.photokit.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridFragment extends Fragment {

	/**
	 * Each method first checks this dispatcher; when AndroidInstantRuntime reports support for the
	 * method's id, the arguments are forwarded to it and the method's own body is skipped.
	 */
	private static transient IpChange $ipChange;

	/**
	 * Argument to pass if you want to scroll to bottom initially
	 */
	public static final String ARGUMENT_SCROLL_TO_BOTTOM = "scroll_to_bottom";

	public static final String ARGUMENT_PHOTOS = "photoList";

	public static final String ARGUMENT_PHOTOS_FETCHER = "photoList_fetcher";


	public static final String ARGUMENT_CURRENT_PHOTO = "current_photo";

	public static final String ARGUMENT_IS_ENCRYPT_FRAGMENT = "is_encrypt_fragment";

	/**
	 * Index of the photo to scroll to; only values above 0 schedule restoreScrollPosition.
	 */
	protected int mCurIndex;
	protected GridView mGridView;
	/**
	 * Only its size is read here, to choose between the empty tip and the grid.
	 */
	protected List mPhotoList = new ArrayList();
	protected int mSize;
	protected AdapterView.OnItemClickListener mOnItemClickListener;
	protected BasePictureListAdapter mAdapter;
	protected View mEmptyTip;

	/**
	 * Called by initView each time the grid is rebuilt, including on every refreshPhotos.
	 */
	protected abstract BasePictureListAdapter getAdapter();

	public abstract ArrayList<SwipeObject> getSwipeObjects();

	/**
	 * Receives the fragment arguments in onCreate and any bundle passed to refreshPhotos, before
	 * initView runs.
	 */
	protected abstract void handleBundle(Bundle bundle);

	private void restoreScrollPosition() {
		IpChange $ipChange = BaseGridFragment.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "13815")) {
			$ipChange.ipc$dispatch("13815", new Object[]{this});
			return;
		}
		// A sticky-header wrapper mixes header rows into its positions, so mCurIndex is converted
		// with deTranslatePosition before setSelection; with any other adapter no scrolling
		// happens.
		if (mGridView.getAdapter() instanceof StickyGridHeadersBaseAdapterWrapper) {
			int de = ((StickyGridHeadersBaseAdapterWrapper) mGridView.getAdapter()).deTranslatePosition(mCurIndex);
			mGridView.setSelection(de);
		}
	}

	protected void initView() {
		IpChange $ipChange = BaseGridFragment.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "13435")) {
			$ipChange.ipc$dispatch("13435", new Object[]{this});
			return;
		}
		// Both views are assigned in onCreateView, so a refreshPhotos call made before the view
		// exists stops here.
		if (mEmptyTip == null || mGridView == null) {
			return;
		}

		// Skipped when the fragment is detached or its activity is finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		if (mPhotoList.size() > 0) {
			mEmptyTip.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mAdapter = getAdapter();
			if (mCurIndex > 0) {
				// Registered before setAdapter so the jump happens after the new data is laid out;
				// the listener removes itself to run only once, and returning false cancels that
				// frame so the grid draws directly at the new position.
				mGridView.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {

							private static transient IpChange $ipChange;

							@Override
							public boolean onPreDraw() {
								IpChange change = $ipChange;
								if (AndroidInstantRuntime.support(change, "13378")) {
									return (Boolean) change.ipc$dispatch("13378", new Object[]{this});
								}
								restoreScrollPosition();
								mGridView.getViewTreeObserver().removeOnPreDrawListener(this);
								return false;
							}
						});
			}
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mEmptyTip.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IpChange $ipChange = BaseGridFragment.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "13474")) {
			$ipChange.ipc$dispatch("13474", new Object[]{this, savedInstanceState});
			return;
		}
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			handleBundle(bundle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IpChange $ipChange = BaseGridFragment.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "13485")) {
			return (View) $ipChange.ipc$dispatch("13485", new Object[]{this, inflater, container, savedInstanceState});
		}
		View rootView = inflater.inflate(R.layout.fragment_layout_grid, container, false);
		mEmptyTip = rootView.findViewById(R.id.empty_tip);
		TypefaceManager.setTextViewDefaultFont((TextView) rootView.findViewById(R.id.tv_empty_title));
		mGridView = (GridView) rootView.findViewById(R.id.gv_pic);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private static transient IpChange $ipChange;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IpChange change = $ipChange;
				if (AndroidInstantRuntime.support(change, "13319")) {
					change.ipc$dispatch("13319", new Object[]{this, parent, view, position, id});
					return;
				}
				// The field is read at click time, so clicks are ignored while no listener is set.
				if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(parent, view, position, id);
			}
		});

		((ImageMagician) Doraemon.getArtifact("IMAGE"))
				.setFastScrollEnabled(mGridView, true);
		// handleBundle has already run in onCreate, so the argument data is shown as soon as the
		// view is created.
		initView();
		return rootView;
	}

	public void refreshPhotos(Bundle bundle) {
		IpChange $ipChange = BaseGridFragment.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "13608")) {
			$ipChange.ipc$dispatch("13608", new Object[]{this, bundle});
			return;
		}
		// A null bundle is logged and ignored, leaving the current grid unchanged.
		if (bundle == null) {
			PKLog.e("BaseGridFragment", "Bad param bundle,it is null");
			return;
		}

		// Parses the bundle, then rebuilds the grid with initView.
		handleBundle(bundle);
		initView();
	}

	/**
	 * Supply an {@link AdapterView.OnItemClickListener} if you want to do something when an
	 * item is clicked.
	 *
	 * @param onItemClickListener The listener
	 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
		IpChange $ipChange = BaseGridFragment.$ipChange;
		if (AndroidInstantRuntime.support($ipChange, "13751")) {
			$ipChange.ipc$dispatch("13751", new Object[]{this, onItemClickListener});
			return;
		}
		// Once the fragment is added the call is only logged and the old listener stays in place.
		if (isAdded()) {
			PKLog.e("BaseGridFragment", "Please set the OnItemClickListener before adding fragment to activity.");
			return;
		}
		this.mOnItemClickListener = onItemClickListener;
	}

}
