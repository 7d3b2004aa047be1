/*
 * Shows a non-cancelable bottom-sheet guide whose layout, height and text styling are fixed here,
 * and reports its dismissal to an optional observer. The "immersive_beginner_guid_audio" argument
 * is read when the dialog is created and later sent back in the dismissal event. The close and
 * confirm buttons both end the sheet through dismissAllowingStateLoss. Both dismissal paths then
 * call notifyObserver, which sends event 1340 carrying that flag.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class ImmersiveListenVideoGuideDialog extends BottomSheetDialog {

  private boolean beginnerGuideAudio;

  /**
   * May be null (the no-arg constructor passes null), in which case dismissal is not reported.
   */
  private IObserver observer;

  public ImmersiveListenVideoGuideDialog(IObserver observer) {
    this.observer = observer;
    // With cancel turned off, the close and confirm buttons are the sheet's own ways out.
    this.setCancelable(false);
  }

  public ImmersiveListenVideoGuideDialog() {
    this(null);
  }

  @Override
  public int initLayoutId() {
    return R.layout.dialog_beginner_guide_sheet_layout;
  }

  @Override
  public int getBottomSheetDialogHeight() {
    // The height is computed from fixed dimensions rather than measured from the inflated layout.
    int h = computeSheetHeight();
    return h;
  }

  /**
   * Adds fixed dimensions for each section of the layout: close bar, animation, title, content and
   * confirm button. It then adds the top spacing (dimen_8) and the bottom spacing (dimen_4 +
   * dimen_6 + dimen_32 + dimen_8). Any change to the layout's sections or margins has to be
   * mirrored here, or the sheet will clip or leave a gap.
   */
  private int computeSheetHeight() {
    // R.dimen.infoflow_common_dimen_51
    int closeHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_51);
    // R.dimen.infoflow_common_dimen_120
    int lottieHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_120);
    // R.dimen.infoflow_common_dimen_26
    int titleHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_26);
    // R.dimen.infoflow_common_dimen_40
    int contentHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40);
    // R.dimen.infoflow_common_dimen_44
    int confirmHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
    // R.dimen.infoflow_common_dimen_8
    int dp8 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
    // R.dimen.infoflow_common_dimen_4
    int dp4 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
    // R.dimen.infoflow_common_dimen_6
    int dp6 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
    //R.dimen.infoflow_common_dimen_32
    int dp32 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32);
    int topGuide = dp8;
    int bottomGuide = dp4 + dp6 + dp32 + dp8;
    return closeHeight + lottieHeight + titleHeight + contentHeight + confirmHeight + topGuide
        + bottomGuide;
  }

  @Override
  public boolean isBackgroundTransparent() {
    return false;
  }

  @Override
  public boolean extendMoveUpCondition() {
    return false;
  }

  @Override
  public void initDataOnDialogCreated() {
    // Without arguments the flag keeps its default of false.
    if (getArguments() == null) {
      return;
    }
    beginnerGuideAudio = getArguments().getBoolean("immersive_beginner_guid_audio", false);
  }

  @Override
  public void initViewOnViewCreated() {
    View closeView = getView().findViewById(R.id.immersive_guide_close);
    // The cast fails with ClassCastException unless the layout declares these ids with the
    // framework TextView class.
    TextView confirmView = (com.alibaba.android.uc.framework.ui.widget.TextView) getView()
        .findViewById(R.id.immersive_guide_confirm);
    TextView titleView = (com.alibaba.android.uc.framework.ui.widget.TextView) getView()
        .findViewById(R.id.immersive_guide_tip);
    TextView subTitleView = (com.alibaba.android.uc.framework.ui.widget.TextView) getView()
        .findViewById(R.id.immersive_guide_subTip);
    confirmView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    subTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    // Both buttons go through dismissAllowingStateLoss, so the dismissal can run after state is
    // saved and still notifies the observer.
    closeView.setOnClickListener(new ThrottleClickListener() {
      @Override
      public void onSafeClick(View v) {
        dismissAllowingStateLoss();
      }
    });
    confirmView.setOnClickListener(new ThrottleClickListener() {
      @Override
      public void onSafeClick(View v) {
        dismissAllowingStateLoss();
      }
    });
  }

  @Override
  public void dismiss() {
    super.dismiss();
    notifyObserver();
  }

  @Override
  public void dismissAllowingStateLoss() {
    super.dismissAllowingStateLoss();
    notifyObserver();
  }

  /**
   * Called after either dismissal path has finished in the superclass. Any exception thrown by the
   * observer is caught and passed to AssertUtil.fail, so a failing observer does not break
   * dismissal.
   */
  private void notifyObserver() {
    try {
      if (observer != null) {
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO, beginnerGuideAudio);
        // 1340: guide dialog dismissed event
        observer.handleEvent(1340, eventParams, null);
        // The params object is recycled right after handleEvent returns, so the observer must read
        // it synchronously and not keep it.
        eventParams.recycle();
      }
    } catch (Throwable e) {
      AssertUtil.fail(e);
    }
  }
}
