/*
 * Shows a feed card with a title, a "more" link and a horizontal row of the user's light labels,
 * or an empty-state image and text when no labels are found. bind checks that the data is an
 * Article, sets the title and the more listener, registers a change listener with ISTLightService,
 * stores the module position in the adapter and queries the labels. Each light change queries
 * again, and unbind removes the listener. Taps on a label or on "more" log a Seer click event and
 * then pass a URL and card data to the observer as event 47.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.lightlabel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.light.bean.STMyLightChange;
import com.alibaba.android.uc.service.dataservice.light.service.ISTLightService;
import com.alibaba.android.uc.service.dataservice.light.service.STMyLightChangedListener;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;
import com.calteno.open.theme.extra.widget.ThemeCompatTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class STMyLight110Card extends CommonSTCard implements TabPager.ScrollableChildView, STMyLightChangedListener {

    private final int maxLabelCount = 10;

    /**
     * Built in onCreate and may be null, in which case setTextTypeFace falls back to the bold
     * system default.
     */
    private Typeface typeface;
    private View emptyImageView;
    private RecyclerView labelRecyclerView;
    private TextView emptyTitleTextView;
    private TextView titleTextView;
    private ThemeCompatTextView moreTitleTextView;
    private ThemeCompatImageView moreImageView;

    private LightLabelListAdapter labelAdapter;
    /**
     * Resolved in onCreate, so onCreate must run before bind, unbind or refreshLabels use it.
     */
    private ISTLightService lightService;

    public STMyLight110Card(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    /**
     * @return 返回我的亮点结果，不包括“我的亮点”title
     */
    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // Returns true only when the touch's raw screen point lies inside the label list's
        // on-screen rect, so touches on the title or the empty-state views return false.
        return STFeedsChannelUiHelper.getRectOnScreen(labelRecyclerView).contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public void onCreate(Context context) {
        setCardClickable(false);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        // Inflation must come first because the init methods look up views from this layout;
        // typeface must be set before initTitleViews and initEmptyViews, which both call
        // setTextTypeFace.
        FrameLayout.inflate(getContext(), R.layout.card_my_light_layout, this);
        typeface = TypeFaceUtil.createFZTEYS(getContext());
        initTitleViews();
        initLabelList();
        initEmptyViews();
        lightService = Services.get(ISTLightService.class);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.MY_LIGHT_110_CARD;
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Valid only for a non-null Article with a non-null bean; bindTitle relies on this when it
        // casts and reads the bean.
        return !(data == null || data.getBean() == null || !(data instanceof Article));


    }

    private void initEmptyViews() {
        emptyImageView = findViewById(R.id.empty_image_iv);
        emptyTitleTextView = findViewById(R.id.empty_title_tv);
        setTextTypeFace(emptyTitleTextView);
    }

    private void initLabelList() {
        labelRecyclerView = findViewById(R.id.my_light_label_ryv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelRecyclerView.setHorizontalScrollBarEnabled(false);
        labelRecyclerView.setLayoutManager(layoutManager);
        // Adds the dimen resource's spacing to the right of every label except the last, as
        // computed in RecyclerViewItemDecoration.
        labelRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8)));
        labelAdapter = new LightLabelListAdapter();
        labelRecyclerView.setAdapter(labelAdapter);
    }

    private void initTitleViews() {
        titleTextView = findViewById(R.id.title_tv);
        moreTitleTextView = findViewById(R.id.more_title_tv);
        moreImageView = findViewById(R.id.more_iv);

        setTextTypeFace(titleTextView);
        moreTitleTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    private class LightLabelViewHolder extends RecyclerView.ViewHolder {
        LightLabelViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class LightLabelListAdapter extends RecyclerView.Adapter<LightLabelViewHolder> {
        private List<ArticleItem> labels;
        private int modulePos;

        void setData(List<ArticleItem> data) {
            labels = data;
        }

        public void setModulePos(int modPos) {
            this.modulePos = modPos;
        }

        @Override
        public LightLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder wraps a new MyLightItemView that reports clicks to the card's observer.
            return new LightLabelViewHolder(new MyLightItemView(getContext(), mObserver));
        }

        @Override
        public void onBindViewHolder(LightLabelViewHolder holder, int position) {
            // Skips binding when the list is empty or the position lies past its end.
            if (CollectionUtil.isEmpty(labels) || position >= labels.size()) {
                return;
            }

            MyLightItemView itemView = (MyLightItemView) holder.itemView;
            // A recycled view may still hold the previous label's click listener; clearing it
            // first keeps an item without jump info from opening the old label's URL.
            itemView.unbind();
            itemView.bind(labels.get(position), position, modulePos);

        }

        @Override
        public int getItemCount() {
            return labels != null ? labels.size() : 0;
        }
    }

    public class MyLightItemView extends FrameLayout {

        protected TextView mNameTextView;
        protected IObserver mObserver;

        public MyLightItemView(Context context, IObserver observer) {
            super(context);
            mObserver = observer;
            // Size is read in pixels and applied with COMPLEX_UNIT_PX, and font-size changes are
            // disabled so the label keeps this size.
            float mFontSize = ResHelper.getDimen(R.dimen.st_feed_my_light_label_card_size);
            FrameLayout.inflate(getContext(), R.layout.card_my_light_label_layout, this);

            mNameTextView = findViewById(R.id.title_tv);
            mNameTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            mNameTextView.setEnableChangeFontSize(false);
            mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        }

        public void bind(final ArticleItem articleItem, final int pos, final int modulePos) {
            if (articleItem == null) {
                return;
            }
            String title = articleItem.getTitle();
            // Titles over ten characters are cut: a 13-character title becomes its first 10
            // characters plus "...", while a title of exactly 10 characters, an empty one or null
            // is set unchanged.
            if (!TextUtils.isEmpty(title) && title.length() > 10) {
                mNameTextView.setText(title.substring(0, 10) + "...");
            } else {
                mNameTextView.setText(title);
            }

            // A click listener is attached only when the first jump info exists, because the URL
            // comes from it.
            if (!CollectionUtil.isEmpty(articleItem.jumpInfos) && articleItem.jumpInfos.get(0) != null) {
                setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        trackSeerClick(articleItem, pos, modulePos);
                        // Wraps the tapped label as the only tagItems entry of a new ArticleItem
                        // inside an Article, giving the observer card data for just this label;
                        // NEED_CLICK_TRACK is false because trackSeerClick has just logged the
                        // click.
                        ArticleItem cardDataItem = new ArticleItem();
                        cardDataItem.tagItems = new ArrayList<>();
                        cardDataItem.tagItems.add(articleItem);

                        EventParams eventParams = EventParams.obtain().put(EventParamsKey.NEED_CLICK_TRACK, Boolean.FALSE)
                                .put(EventParamsKey.Url, articleItem.jumpInfos.get(0).getUrl()).put(EventParamsKey.CardData, new Article(cardDataItem));
                        mObserver.handleEvent(47, eventParams, null);
                        // eventParams comes from obtain and is handed back by recycle, so it must
                        // not be used after handleEvent returns.
                        eventParams.recycle();
                    }
                });
            }
        }

        public void unbind() {
            mNameTextView.setText("");
            setOnClickListener(null);
        }
    }

    /**
     * Without data, the list and both more controls are hidden and the empty views shown; with
     * data, the more controls appear only if moreEnabled is still true after bindTitle.
     */
    private void showContent(boolean hasData) {
        if (!hasData) {
            moreImageView.setVisibility(GONE);
            moreTitleTextView.setVisibility(GONE);
            emptyImageView.setVisibility(VISIBLE);
            emptyTitleTextView.setVisibility(VISIBLE);
            labelRecyclerView.setVisibility(GONE);
        } else {
            labelRecyclerView.setVisibility(VISIBLE);
            emptyImageView.setVisibility(GONE);
            emptyTitleTextView.setVisibility(GONE);

            if (moreEnabled) {
                moreImageView.setVisibility(VISIBLE);
                moreTitleTextView.setVisibility(VISIBLE);
            } else {
                moreImageView.setVisibility(GONE);
                moreTitleTextView.setVisibility(GONE);
            }
        }
    }

    public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public RecyclerViewItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Gives no gap after the last item; with three labels, positions 0 and 1 get a right
            // offset of spacing and position 2 gets none.
            if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                return;
            }
            outRect.right = spacing;
        }
    }

    /**
     * This separate listener, not the card itself, is what bind registers and unbind removes, so
     * change events reach refreshLabels through it.
     */
    private STMyLightChangedListener lightChangedListener = new STMyLightChangedListener() {
        @Override
        public void onChanged(STMyLightChange change) {
            refreshLabels();
        }
    };

    /**
     * Reset to true on each bind and cleared by bindTitle when the title has no URL; showContent
     * reads it.
     */
    private boolean moreEnabled = true;

    private void refreshLabels() {

        // The result is filtered by MyLightUtils.getEffectiveList; a non-empty list replaces the
        // adapter data with a full refresh, while an empty one leaves the old data in the adapter
        // but hides the list.
        lightService.queryMyLights(new DataCallback<List<ArticleItem>>() {
            @Override
            public void onDataCallback(List<ArticleItem> data) {
                List<ArticleItem> labels = MyLightUtils.getEffectiveList(data);
                if (!CollectionUtil.isEmpty(labels)) {
                    labelAdapter.setData(labels);
                    labelAdapter.notifyDataSetChanged();
                    showContent(true);
                } else {
                    showContent(false);
                }

            }
        });
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:" + data.getCardType() + " CardType:" + getCardType());
        }

        // Reset before bindTitle so a previous card whose title had no URL does not keep the more
        // controls hidden.
        moreEnabled = true;

        bindTitle(data);
        // Registered before the first query so later changes trigger refreshLabels; unbind removes
        // this same instance.
        lightService.registerMyLightChangeListener(lightChangedListener);

        // Passed to each label as modulePos for its click tracking.
        labelAdapter.setModulePos(data.getPosition());

        refreshLabels();

        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(data.getStyle_type());

    }

    @Override
    public void unbind() {
        lightService.unRegisterMyLightChangeListener(lightChangedListener);
    }

    private void bindTitle(@NonNull final AbstractCardData data) {
        Article article = (Article) data;
        final ArticleItem articleItem = article.getBean();
        final int position = data.getPosition();
        // The title is trimmed, and a null title shows as empty text.
        titleTextView.setText(articleItem.getTitle() != null ? articleItem.getTitle().trim() : "");
        // With a URL, both more controls open it; without one, moreEnabled is cleared and the
        // listeners removed, so showContent hides them once labels load.
        if (!TextUtils.isEmpty(articleItem.getUrl())) {
            setOnMoreClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    trackSeerClick(position);

                    // Sends the card's current data with the title's URL, unlike label clicks,
                    // which send a single-label Article.
                    EventParams eventParams = EventParams.obtain().put(EventParamsKey.Url, articleItem.getUrl()).put(EventParamsKey.CardData, getData());
                    mObserver.handleEvent(47, eventParams, null);
                    eventParams.recycle();
                }
            });
        } else {
            moreEnabled = false;
            setOnMoreClickListener(null);
        }
    }

    private void setOnMoreClickListener(ThrottleClickListener listener) {
        // The more text and the arrow share one listener, so either view starts the same action.
        moreTitleTextView.setOnClickListener(listener);
        moreImageView.setOnClickListener(listener);
    }

    private void setTextTypeFace(TextView textView) {
        // Uses the custom typeface when it was created, otherwise the bold system default.
        if (typeface != null) {
            textView.setTypeface(typeface);
        } else {
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
    }


    /**
     * Logs the more-button click in real time with element position fixed at "0" and the card's
     * position as module position.
     */
    public void trackSeerClick(int modulePosition) {
        AbstractElementEvent event = new ClickEvent();
        event.setModule("highlight_top_mdl");
        event.setElement("highlight_read_all_btn");
        event.setElementPosition(String.valueOf(0));
        event.setModulePosition(String.valueOf(modulePosition));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(event);
    }

    /**
     * Logs a label click in real time with its position and biz args: the label id, content id and
     * type from the first jump info when present, and the reco id.
     */
    public void trackSeerClick(@NonNull final ArticleItem articleItem, int pos, int modPos) {
        ClickEvent event = new ClickEvent();
        event.setModule("highlight_top_mdl");
        event.setElement("navigation_highlight_btn");
        event.setElementPosition(String.valueOf(pos));
        event.setModulePosition(String.valueOf(modPos));
        Map<String, String> arg = new HashMap<>(7);
        arg.put("ref_highlights_id", articleItem.id);
        List<JumpInfo> infos = articleItem.jumpInfos;
        if (infos != null && infos.get(0) != null) {
            arg.put("content_id", articleItem.jumpInfos.get(0).getItem_id());
            arg.put("content_type", String.valueOf(articleItem.jumpInfos.get(0).getItem_type()));
        }
        arg.put("reco_id", articleItem.recoid);
        event.setBizArgs(arg);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(event);
    }

    /**
     * The card's own listener method does nothing; change events are handled by
     * lightChangedListener.
     */
    @Override
    public void onChanged(STMyLightChange change) {

    }

    @Override
    public void onTabIndexUpdated(int curTabIndex, int lastTabIndex) {

    }
}
