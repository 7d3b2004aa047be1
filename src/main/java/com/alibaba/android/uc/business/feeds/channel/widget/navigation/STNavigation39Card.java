/*
 * Hosts a navigation column list inside a common card and serves as the base for the 40 variant,
 * which overrides only the type and padding. onCreate builds the column list widget, which bind,
 * unbind and determineTouchEventPriority then use, so onCreate must have run before any of them.
 * The card itself is set non-clickable. Type checks go through getCardType, so a subclass override
 * changes which data is accepted.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STNavigation39Card extends CommonSTCard implements TabPager.ScrollableChildView {

    protected STNavigationWidget mColumnListWidget;

    public STNavigation39Card(Context context, IObserver observer) {
        super(context, observer);
    }

    private void initColumnList() {
        mColumnListWidget = new STNavigationWidget(getContext(),mObserver);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        mColumnListWidget.setPadding(padding,0,padding,0);
        addChildView(mColumnListWidget);
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int prevIndex, int newIndex) {

    }

    @Override
    public void bind(int position, AbstractCardData data) {
        // The type forwarded here is getCardType(), so a subclass passes on its own type.
        mColumnListWidget.bind((Article) data, getCardType());
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(data.getStyle_type());
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Returns true only for a non-null Article whose card type equals getCardType(); for
        // example, 40 card data given to this class fails the check.
        return !(data == null
                || !(data instanceof Article)
                || getCardType() != data.getCardType());
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // The card's screen rectangle is compared with the event's raw screen coordinates, so the
        // test holds wherever the card sits in its parent; touches outside it never claim
        // priority.
        Rect rect = STFeedsChannelUiHelper.getRectOnScreen(this);
        if (rect.contains((int)event.getRawX(),(int)event.getRawY())) {
            return mColumnListWidget.determineTouchEventPriority();
        }
        return false;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_NAVIGATION_39_CARD;
    }

    @Override
    public AbstractCardData getData() {
        return mAbstractCardData;
    }

    @Override
    public void onCreate(Context context) {
        setCardClickable(false);
        setBottomDividerStyle(CardDivider.Style.LINE);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setParentLayoutPadding(0,padding,0,padding);
        initColumnList();
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // Replaces the padding set in onCreate: the bottom always gets infoflow_item_padding, and
        // the top gets it only when visible is true, otherwise 0.
        int margin = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        setParentLayoutPadding(0,visible ? margin : 0,0,margin);
    }

    @Override
    public void unbind() {
        mColumnListWidget.unbind();
    }
}
