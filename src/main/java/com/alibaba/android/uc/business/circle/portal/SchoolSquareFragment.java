/*
 * Shows the school-circle square page and, while the subscription guide still needs showing,
 * listens for subscription changes from the we-media data service so the guide can appear. The
 * listener is registered in onResume only when the guide is needed and removed in onPause.
 * onDestroyView saves the fact that a guide was shown.
 */
package com.alibaba.android.uc.business.circle.portal;

import androidx.fragment.app.Fragment;

import com.alibaba.android.uc.business.circle.portal.widget.SchoolSubscribeGuideHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

/**
 * 学圈广场
 */
public class SchoolSquareFragment extends BaseSchoolPortalFragment implements STSubscriptionChangedListener {

    static Fragment newInstance() {
        return new SchoolSquareFragment();
    }

    @Override
    public void onChanged(List<STSubscriptionInfo> subscriptionList) {
        // A null or empty list has no subscription to react to, so nothing happens.
        if (CollectionUtil.isEmpty(subscriptionList)) {
            return;
        }

        // Stops at the first entry with wmType 4 that is followed, so showGuide runs at most once
        // per change, anchored on the portal tab layout found in the activity.
        for (STSubscriptionInfo subscriptionInfo : subscriptionList) {
            if (subscriptionInfo.wmType == 4 && subscriptionInfo.isFollowed) {
                SchoolSubscribeGuideHelper.showGuide(getActivity().findViewById(R.id.circle_portal_tab_layout));
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This saves the shown flag only if showGuide actually displayed the guide; otherwise the
        // call writes nothing.
        SchoolSubscribeGuideHelper.recordHasShowGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on every pause keeps the listener silent while the page is hidden;
        // onResume registers it again if the guide is still needed.
        Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the guide has been shown, needShowGuide returns false, so later resumes stop
        // listening.
        if (SchoolSubscribeGuideHelper.needShowGuide()) {
            Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(this);
        }
    }
}
