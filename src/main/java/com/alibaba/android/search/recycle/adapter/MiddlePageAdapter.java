/*
 * Binds a search middle page's mixed rows (search history, hot words, hot recommendations, topic
 * headers and a horizontally scrolling subject gallery) into views chosen by each bean's type.
 * getMiddleSupport maps a bean's getType() to a view type and layout, and convert binds each row
 * by the same type. Tag clicks, deletes and card clicks are reported by pushing EventBean values
 * into the activity-scoped SearchViewModel's event LiveData and by sending click logs. The history
 * row's fold and delete-mode state lives in adapter fields, so it persists across rebinds. Subject
 * gallery exposure is uploaded through an optional MiddlePageExposureUtils.
 */
package com.alibaba.android.search.recycle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.search.R;
import com.alibaba.android.search.arch.SearchViewModel;
import com.alibaba.android.search.arch.middlePage.MiddlePageViewModel;
import com.alibaba.android.search.listener.TagClickListener;
import com.alibaba.android.search.log.SearchLogConstants;
import com.alibaba.android.search.log.param.MidLogBean;
import com.alibaba.android.search.log.seerlog.SearchSeerLogMangager;
import com.alibaba.android.search.model.SearchKeyWordsType;
import com.alibaba.android.search.model.middlepage.BaseMiddleBean;
import com.alibaba.android.search.model.middlepage.EventBean;
import com.alibaba.android.search.model.middlepage.HotRecommendBean;
import com.alibaba.android.search.model.middlepage.HotSubjectBean;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.qgsport.widgtet.recycler.BaseViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.alibaba.android.search.recycle.multy.AbstractMultiItemCommonAdapter;
import com.alibaba.android.search.recycle.multy.MultiItemTypeSupport;
import com.alibaba.android.search.utils.CollectionUtil;
import com.alibaba.android.search.utils.MiddlePageExposureUtils;
import com.alibaba.android.search.utils.SearchTraceHelper;
import com.alibaba.android.search.widget.GallerySnapHelper;
import com.alibaba.android.search.widget.GradientRoundView;
import com.alibaba.android.search.widget.MiddlePageTagWidget;
import com.alibaba.android.user.settings.view.ShadowDrawable;
import com.alibaba.android.search.widget.dialog.DeleteDialog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.FontSizeTextView;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiddlePageAdapter extends AbstractMultiItemCommonAdapter<BaseMiddleBean> {
    /**
     * Checked at the start of every method: when AndroidInstantRuntime.support accepts it for that
     * method's key, the arguments go to ipc$dispatch and its result is returned instead of running
     * the method body.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "MiddlePageAdapter";
    /**
     * Activity-scoped view models, obtained only by the FragmentActivity constructor; the Context
     * constructor leaves both null.
     */
    private MiddlePageViewModel middlePageViewModel;
    /**
     * Starts true, so the history row first binds with one line; the unfold listener in convert
     * updates it, and it outlives any single bind.
     */
    private boolean folded = true;
    /**
     * Created lazily by showDeleteAllDialog and then reused for every later delete-all request.
     */
    private DeleteDialog deleteDialog;
    private SearchViewModel searchViewModel;
    private ShadowDrawable shadowDrawable;
    /**
     * May stay null; both exposure listeners in bindSubjectList check it before uploading.
     */
    private MiddlePageExposureUtils exposureUtils;
    /**
     * Read only when the history row binds; while true it forces five lines and delete mode
     * regardless of folded.
     */
    private boolean showDelete = false;
    /**
     * Replaced by a fresh adapter on every bind of a subject row, so it always refers to the most
     * recently bound gallery.
     */
    private CommonAdapter<MiddleResultBean> subjectAdapter;

    /**
     * Main constructor: uses the type mapping from getMiddleSupport, then fetches the view models
     * and builds the card shadow shared by every subject card.
     */
    public MiddlePageAdapter(FragmentActivity fragmentActivity, List<BaseMiddleBean> datas) {
        this(fragmentActivity, datas, getMiddleSupport());
        // ViewModelProviders.of(activity) returns the same instances as other components scoped to
        // that activity, which is how the events set here reach their observers.
        middlePageViewModel = ViewModelProviders.of(fragmentActivity).get(MiddlePageViewModel.class);
        searchViewModel = ViewModelProviders.of(fragmentActivity).get(SearchViewModel.class);
        // Shadow for subject cards: 10dp corner radius, black at the alpha_3 level, 5dp blur, no
        // horizontal offset and a 4dp downward offset.
        shadowDrawable = createShadowDrawable(ResHelper.dpToPx(10), ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color), ResHelper.dpToPx(5), 0, ResHelper.dpToPx(4));
    }

    /**
     * Sets only the item type support; view models, shadow drawable and dialog are not created
     * here, so getSearchViewMode returns null after this constructor alone.
     */
    public MiddlePageAdapter(Context context, List<BaseMiddleBean> datas, MultiItemTypeSupport<BaseMiddleBean> support) {
        super(context, datas, support);
    }

    /**
     * Builds the type support that ties bean types to layouts: types 0, 1 and 30 use item_tagflow,
     * 3 uses item_scroller_topic, 20 uses item_topic_head, and 2, 4 and any other type use
     * item_topic.
     */
    public static MultiItemTypeSupport<BaseMiddleBean> getMiddleSupport() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54274")) {
            return (MultiItemTypeSupport) ipChange.ipc$dispatch("54274", new Object[0]);
        }
        return new MultiItemTypeSupport<BaseMiddleBean>() {
            private static transient IpChange $ipChange;

            @Override
            public int getLayoutId(int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54062")) {
                    return ((Integer) ipChange.ipc$dispatch("54062", new Object[]{this, Integer.valueOf(i)})).intValue();
                }
                // Item view type -> layout; unknown types fall back to item_topic
                return i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 20 ? i != 30 ? R.layout.item_topic : R.layout.item_tagflow : R.layout.item_topic_head : R.layout.item_topic : R.layout.item_scroller_topic : R.layout.item_topic : R.layout.item_tagflow : R.layout.item_tagflow;
            }

            // The view type is the bean's own type, so getLayoutId and convert must agree on the
            // same type numbers.
            @Override
            public int getItemViewType(int i, BaseMiddleBean baseMiddleBean) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54057")) {
                    return ((Integer) ipChange.ipc$dispatch("54057", new Object[]{this, Integer.valueOf(i), baseMiddleBean})).intValue();
                }
                return baseMiddleBean.getType();
            }
        };
    }

    /**
     * Deletion happens in SearchViewModel; the keyword it returns is logged as a delete-one click.
     * The position argument is not used in the body.
     */
    private void deleteHistoryItem(MiddleResultBean deleteBean, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54333")) {
            ipChange.ipc$dispatch("54333", new Object[]{this, deleteBean, Integer.valueOf(position)});
            return;
        }
        String deleteKeyWord = getSearchViewMode().deleteHistoryWords(deleteBean);
        trackClick("search_delete_one_btn", deleteKeyWord);
    }

    /**
     * Called by the history tag widget's flow layout callback with its count, which is stored in
     * SearchViewModel.
     */
    private void updateHistoryShowCount(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54343")) {
            ipChange.ipc$dispatch("54343", new Object[]{this, Integer.valueOf(count)});
            return;
        }
        getSearchViewMode().setHistoryShowCount(count);
    }

    /**
     * Handles both buttons of the delete-all dialog: the dialog is dismissed first in every case,
     * then the button id picks the action.
     */
    private void onDeleteDialogClick(View v) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54351")) {
            ipChange.ipc$dispatch("54351", new Object[]{this, v});
            return;
        }
        DeleteDialog deleteDialog2 = this.deleteDialog;
        if (deleteDialog2 != null) {
            deleteDialog2.dismiss();
        }
        if (v.getId() == DeleteDialog.DELETE_DIALOG_SURE) {
            SearchTraceHelper.info(TAG, TOCTrackerMsgBean.builder().setMsg("确认清除历史记录"));
            // Clearing happens in clearHistoryCache, and its return value becomes the "words"
            // argument of the confirm click event.
            trackClick("search_delete_confirm_btn", getSearchViewMode().clearHistoryCache());
        } else if (v.getId() == DeleteDialog.DELETE_DIALOG_CANCEL) {
            trackClick("search_delete_cancel_btn", "");
        }
    }

    /**
     * Aligns the dot beside a recommendation title with the title's first line once the real line
     * count is known.
     */
    private void changePointViewLayoutParamsIfNeed(FontSizeTextView topicNameView, GradientRoundView roundView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54214")) {
            ipChange.ipc$dispatch("54214", new Object[]{this, topicNameView, roundView});
            return;
        }
        if (roundView == null || topicNameView == null) {
            SearchTraceHelper.error(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("changePointViewLayoutParamsIfNeed").setMsg("当前roundView或者topicNameView为空"));
        } else if (getMaxLines() != 1) {
            // Line count is only valid after layout, so the check runs just before the next draw.
            topicNameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onPreDraw() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54127")) {
                        return ((Boolean) ipChange.ipc$dispatch("54127", new Object[]{this})).booleanValue();
                    }
                    // Removed first so the listener runs once per registration instead of on every
                    // frame.
                    topicNameView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = topicNameView.getLineCount();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) roundView.getLayoutParams();
                    // One line: gravity 16 and no top margin; two or more lines: gravity 48 with a
                    // 16dp top margin, so the dot sits by the first line instead of the middle of
                    // the block.
                    layoutParams.gravity = lineCount <= 1 ? 16 : 48;
                    if (lineCount > 1) {
                        layoutParams.topMargin = ResHelper.dpToPx(16);
                    } else {
                        layoutParams.topMargin = 0;
                    }
                    roundView.setLayoutParams(layoutParams);
                    // Returning true lets the pending draw continue.
                    return true;
                }
            });
        }
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54229")) {
            ipChange.ipc$dispatch("54229", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        // The switch below mirrors getLayoutId: each type casts to the views its layout provides,
        // so a type change must be made in both places.
        final BaseMiddleBean item = this.mDatas.get(position);
        switch (item.getType()) {
            // Type 0: one line of tags with no header; a click posts a search event with keyword
            // type "0".
            case 0:
                final MiddlePageTagWidget tagView = (MiddlePageTagWidget) holder.getView(R.id.tagLayout);
                final View divider = holder.getView(R.id.divider);
                tagView.setMaxLines(1);
                tagView.setList(item.getKeyWordsList());
                tagView.setOnClickTagListener(new TagClickListener<MiddleResultBean>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onTagClick(MiddleResultBean bean, int position) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "54032")) {
                            ipChange.ipc$dispatch("54032", new Object[]{this, bean, Integer.valueOf(position)});
                        } else if (!MiddlePageAdapter.this.checkTagClickBean(bean, 0)) {
                            if (bean != null) {
                                String message = StringUtil.merge("当前HotWords个数是:", String.valueOf(item.getKeyWordsList().size()), "点击的Hot word 是：", bean.keyWord);
                                SearchTraceHelper.info(MiddlePageAdapter.TAG, TOCTrackerMsgBean.builder().setInvokeInfo("onTagClick").setMsg(message));
                            }
                            // Module name comes from the row type; element position is the tag's
                            // index within the row, modulePos is the row type.
                            MiddlePageAdapter.this.sendMidClickLog(bean.getKeyWord(), SearchSeerLogMangager.getInstance().getMoudlebyType(item.getType()), "" + position, item.getTermType(), "" + item.getType());
                            MiddlePageAdapter.this.getSearchViewMode().getEventLiveData().setValue(new EventBean(0, bean.getKeyWord(), new SearchKeyWordsType("0", 0, "search_mid")));
                        }
                    }
                });
                // Header is hidden and all its flags off for this row.
                tagView.initHeadView(false, "", false, false);
                if (item.getKeyWordsList().size() == 0) {
                    // The divider only shows when there are
                    // tags above it.
                    divider.setVisibility(View.GONE);
                    return;
                } else {
                    divider.setVisibility(View.VISIBLE);
                    return;
                }
            // Type 1: search history with a header, fold/unfold, delete mode and per-item delete.
            case 1:
                final MiddlePageTagWidget tagView2 = (MiddlePageTagWidget) holder.getView(R.id.tagLayout);
                final View divider2 = holder.getView(R.id.divider);
                // Empty history collapses the row: header and divider hidden, zero lines, no list,
                // and no listeners are attached.
                if (item.getKeyWordsList().size() == 0) {
                    tagView2.showHeadView(false);
                    divider2.setVisibility(View.GONE);
                    tagView2.setMaxLines(0);
                    tagView2.setList(null);
                    return;
                }
                // Limit of 5 passed to the tag widget before its lines are set.
                tagView2.setLimite(5);
                divider2.setVisibility(View.VISIBLE);
                tagView2.initHeadView(true, ResHelper.getString(R.string.st_personal_center_historical_records_title), true, true);
                tagView2.setShowDelete(this.showDelete);
                // Line count by priority: delete mode gives 5; otherwise folded gives 1 and
                // unfolded gives 5.
                if (this.showDelete) {
                    tagView2.setMaxLines(5);
                } else if (this.folded) {
                    tagView2.setMaxLines(1);
                } else {
                    tagView2.setMaxLines(5);
                }
                tagView2.setList(item.getKeyWordsList());
                tagView2.setOnClickTagListener(new TagClickListener<MiddleResultBean>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onTagClick(MiddleResultBean bean, int position) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "54080")) {
                            ipChange.ipc$dispatch("54080", new Object[]{this, bean, Integer.valueOf(position)});
                        } else if (!MiddlePageAdapter.this.checkTagClickBean(bean, 1)) {
                            String message = StringUtil.merge("点击历史记录关键词是:" + bean.getKeyWord(), "链接是：" + bean.url, "，当前位置是:" + position);
                            SearchTraceHelper.info(MiddlePageAdapter.TAG, TOCTrackerMsgBean.builder().setInvokeInfo("onTagClick").setMsg(message));
                            MiddlePageAdapter.this.sendMidClickLog(bean.getKeyWord(), SearchSeerLogMangager.getInstance().getMoudlebyType(item.getType()), "" + position, item.getTermType(), "" + item.getType());
                            // History clicks post keyword type "4" instead of the "0" used by the
                            // plain tag row.
                            MiddlePageAdapter.this.getSearchViewMode().getEventLiveData().setValue(new EventBean(0, bean.getKeyWord(), new SearchKeyWordsType("4", 4, "search_mid")));
                        }
                    }
                });
                // Fold toggle: the line count flips from the current folded state, the widget
                // redraws, and EventBean(3) is posted.
                tagView2.setUnfoldListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "54097")) {
                            ipChange.ipc$dispatch("54097", new Object[]{this, v});
                            return;
                        }
                        // Read before the line count changes; folded becomes its negation below,
                        // so the widget's own report decides the stored state rather than a plain
                        // flip.
                        boolean requestLayout = tagView2.isLimiteFlod();
                        if (MiddlePageAdapter.this.folded) {
                            tagView2.setMaxLines(5);
                        } else {
                            tagView2.setMaxLines(1);
                        }
                        MiddlePageAdapter.this.folded = !requestLayout;
                        tagView2.refreshTagWidget();
                        MiddlePageAdapter.this.searchViewModel.getEventLiveData().setValue(new EventBean(3));
                    }
                });
                // Delete mode, delete-all, delete-one and line-count callbacks all route to
                // adapter methods that act through SearchViewModel.
                tagView2.setChangeDeleteListener(v -> onChangeDeleteClick(v));
                tagView2.setDeleteAllListener(v -> onDeleteAllClick(v));
                tagView2.setDeleteItemListener((bean, index) -> deleteHistoryItem(bean, index));
                tagView2.setFlowLayoutListener(count -> updateHistoryShowCount(count));
                return;
            // Type 2: hot recommendation title with a skin-colored dot; type 4 binds the same way
            // except for a fixed gray dot.
            case 2:
                BaseMiddleBean hotRecommendItem = (HotRecommendBean) item;
                int topicNameId = R.id.tv_topic_name;
                ((TextView) holder.getView(topicNameId)).setMaxLines(getMaxLines());
                holder.setText(topicNameId, hotRecommendItem.getKeyWordsString());
                GradientRoundView pointView = (GradientRoundView) holder.getView(R.id.point_view);
                pointView.setColor(SkinColorUtils.getColor(this.mContext, R.color.skin_search_result_hot_indicator), 1);
                changePointViewLayoutParamsIfNeed((FontSizeTextView) holder.getView(topicNameId), pointView);
                return;
            // Type 3: subject gallery whose heights follow the font scale.
            case 3:
                HotSubjectBean subjectBean = (HotSubjectBean) item;
                holder.setSysTypefaceText(R.id.tv_sub, ResHelper.getString(R.string.st_feeds_special));
                int gradientId = R.id.image_gradient;
                ((GradientRoundView) holder.getView(gradientId)).setColor(SkinColorUtils.getColor(this.mContext, R.color.skin_search_result_topic_gallery_indicator_top_left), SkinColorUtils.getColor(this.mContext, R.color.skin_search_result_topic_gallery_indicator_bottom_right), ResHelper.dpToPx(3));
                // Each height is reset to its base dimension before scaling; scaling alone on a
                // recycled view would compound, e.g. 100px at scale 1.2 gives 120, then 144 on the
                // next bind.
                int rootId = R.id.rl_item_root;
                resetHeight(holder.getView(rootId));
                int imageLayoutId = R.id.layout_image;
                resetHeight(holder.getView(imageLayoutId));
                resetHeight(holder.getView(gradientId));
                scaleHeightByFont(holder.getView(rootId));
                scaleHeightByFont(holder.getView(imageLayoutId));
                scaleHeightByFont(holder.getView(gradientId));
                // Builds a new inner adapter and listeners for this row's subject list.
                bindSubjectList(holder, subjectBean);
                return;
            case 4:
                BaseMiddleBean hotRecommendItem2 = (HotRecommendBean) item;
                int recommendNameId = R.id.tv_topic_name;
                ((TextView) holder.getView(recommendNameId)).setMaxLines(getMaxLines());
                holder.setText(recommendNameId, hotRecommendItem2.getKeyWordsString());
                GradientRoundView pointView2 = (GradientRoundView) holder.getView(R.id.point_view);
                // Only difference from type 2: a fixed gray25 color instead of the skin hot
                // indicator color.
                pointView2.setColor(ResHelper.getColor(R.color.common_default_gray25_color), 1);
                changePointViewLayoutParamsIfNeed((FontSizeTextView) holder.getView(recommendNameId), pointView2);
                return;
            // Types 20 and 30 are handled here; any other type binds nothing.
            default:
                switch (item.getType()) {
                    // Type 20: section header text drawn with fake bold.
                    case 20:
                        int headNameId = R.id.tv_topic_name;
                        holder.setSysTypefaceText(headNameId, item.getKeyWordsString());
                        ((TextView) holder.getView(headNameId)).getPaint().setFakeBoldText(true);
                        return;
                    // Type 30: hot-word tags with up to 10 lines and a header; an empty list hides
                    // header and divider.
                    case 30:
                        final View divider3 = holder.getView(R.id.divider);
                        final int size = item.getKeyWordsList().size();
                        final MiddlePageTagWidget tagFlowView = (MiddlePageTagWidget) holder.getView(R.id.tagLayout);
                        tagFlowView.setMaxLines(10);
                        tagFlowView.setList(item.getKeyWordsList());
                        tagFlowView.setOnClickTagListener(new TagClickListener<MiddleResultBean>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onTagClick(MiddleResultBean bean, int position) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "54114")) {
                                    ipChange.ipc$dispatch("54114", new Object[]{this, bean, Integer.valueOf(position)});
                                } else if (!MiddlePageAdapter.this.checkTagClickBean(bean, 30)) {
                                    String message = StringUtil.merge("点击大家都在看关键词是:" + bean.getKeyWord(), "，链接是：" + bean.url, "，当前位置是:" + position);
                                    SearchTraceHelper.info(MiddlePageAdapter.TAG, TOCTrackerMsgBean.builder().setInvokeInfo("onTagClick").setMsg(message));
                                    MiddlePageAdapter.this.sendMidClickLog(bean.getKeyWord(), SearchSeerLogMangager.getInstance().getMoudlebyType(item.getType()), "" + position, item.getTermType(), "" + item.getType());
                                    MiddlePageAdapter.this.getSearchViewMode().getEventLiveData().setValue(new EventBean(0, bean.getKeyWord(), new SearchKeyWordsType("3", 3, "search_mid")));
                                }
                            }
                        });
                        // The header is set up first, then shown or hidden by the list size below.
                        tagFlowView.initHeadView(true, ResHelper.getString(R.string.st_search_hot_word), false, false);
                        if (size != 0) {
                            tagFlowView.showHeadView(true);
                            divider3.setVisibility(View.VISIBLE);
                            return;
                        }
                        tagFlowView.showHeadView(false);
                        divider3.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Returns true when the bean is null, after logging the click type; callers treat true as
     * "ignore this click".
     */
    private boolean checkTagClickBean(MiddleResultBean tagBean, int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54219")) {
            return ((Boolean) ipChange.ipc$dispatch("54219", new Object[]{this, tagBean, Integer.valueOf(type)})).booleanValue();
        } else if (tagBean != null) {
            return false;
        } else {
            SearchTraceHelper.error(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("onTagClick").setMsg("当前MiddleResultBean为空值,点击类型是" + type));
            return true;
        }
    }

    /**
     * Builds one middle-page click log with the fixed search page constant and sends it through
     * SearchSeerLogMangager.
     */
    private void sendMidClickLog(String keyworkd, String module, String elementPos, String termType, String modulePos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54222")) {
            ipChange.ipc$dispatch("54222", new Object[]{this, keyworkd, module, elementPos, termType, modulePos});
            return;
        }
        MidLogBean bean = new MidLogBean();
        bean.setKeyWords(keyworkd);
        bean.setPage(SearchLogConstants.BIZ_PAGE);
        bean.setModule(module);
        bean.setElementPos(elementPos);
        bean.setTermType(termType);
        bean.setModulePos(modulePos);
        SearchSeerLogMangager.getInstance().searchMidClick(bean);
    }

    /**
     * Sends a click event under the fixed module "search_words_popup_mdl" with both positions "0";
     * only the element code and "words" argument vary.
     */
    private void trackClick(final String elementCode, final String words) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54226")) {
            ipChange.ipc$dispatch("54226", new Object[]{this, elementCode, words});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("search_words_popup_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElement(elementCode);
        clickEvent.setElementPosition("0");
        Map<String, String> map = new HashMap<>();
        map.put("words", words);
        clickEvent.setBizArgs(map);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Binds the horizontal subject gallery, replacing listeners left by an earlier bind of the
     * same recycled RecyclerView.
     */
    private void bindSubjectList(BaseViewHolder holder, final HotSubjectBean subject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54312")) {
            ipChange.ipc$dispatch("54312", new Object[]{this, holder, subject});
            return;
        }
        final RecyclerView view = (RecyclerView) holder.getView(R.id.horizontal_view);
        // Card data is the subject's own keyword list; the outer adapter's context must be a
        // FragmentActivity for this cast.
        this.subjectAdapter = new CommonAdapter<MiddleResultBean>((FragmentActivity) getCommContext(), R.layout.item_search_subject, subject.getKeyWordsList()) {
            private static transient IpChange $ipChange;

            @Override
            public void convert(BaseViewHolder holder, int position) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54146")) {
                    ipChange.ipc$dispatch("54146", new Object[]{this, holder, Integer.valueOf(position)});
                    return;
                }
                // Every card is 150dp wide and matches the parent height.
                holder.getView(R.id.item_scroller_layout).setLayoutParams(new ViewGroup.LayoutParams(ResHelper.dpToPx(150), ViewGroup.LayoutParams.MATCH_PARENT));
                MiddleResultBean middleResultBean = getCurrentDatas().get(position);
                int itemTextId = R.id.item_tv;
                holder.setText(itemTextId, middleResultBean.getKeyWord());
                // Same reset-then-scale order as the outer row, so repeated binds keep the text
                // height stable.
                MiddlePageAdapter.this.resetHeight(holder.getView(itemTextId));
                MiddlePageAdapter.this.scaleHeightByFont(holder.getView(itemTextId));
                MiddlePageAdapter.this.applyShadow(holder.getView(R.id.item_card), MiddlePageAdapter.this.shadowDrawable);
            }
        };
        // Orientation 0 is set on the manager before it is attached.
        LinearLayoutManager manager = new LinearLayoutManager(getCommContext());
        manager.setOrientation(0);
        view.setLayoutManager(manager);
        // With false, attachSnapHelper attaches nothing.
        attachSnapHelper(false, view);
        // A card click logs the tapped card, then posts EventBean(5) carrying the position and the
        // whole subject.
        this.subjectAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54163")) {
                    ipChange.ipc$dispatch("54163", new Object[]{this, view, viewHolder, Integer.valueOf(position)});
                    return;
                }
                MiddlePageAdapter.this.logSubjectClick(position, subject);
                MiddlePageAdapter.this.searchViewModel.getEventLiveData().setValue(new EventBean(5, Integer.valueOf(position), subject));
            }
        });
        // Clearing first keeps a recycled view from collecting one scroll listener per bind, which
        // would upload exposure several times per scroll.
        view.clearOnScrollListeners();
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54177")) {
                    ipChange.ipc$dispatch("54177", new Object[]{this, recyclerView, Integer.valueOf(newState)});
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is uploaded when the scroll state returns to 0, not during scrolling.
                if (newState == 0 && MiddlePageAdapter.this.exposureUtils != null) {
                    MiddlePageAdapter.this.exposureUtils.uploadSubjectSeerEvent(recyclerView, subject, subject.getKeyWordsList());
                }
            }
        });
        // View offers no call to remove every layout listener, so the previous one is kept in a
        // tag keyed by R.id.horizontal_view and removed here by reference.
        Object oldLayoutListener = view.getTag(R.id.horizontal_view);
        if (oldLayoutListener instanceof View.OnLayoutChangeListener) {
            view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) oldLayoutListener);
        }
        // Uploads exposure after each layout, which covers cards visible without scrolling; it
        // skips while no adapter is set or no exposure helper exists.
        View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54185")) {
                    ipChange.ipc$dispatch("54185", new Object[]{this, v, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom), Integer.valueOf(oldLeft), Integer.valueOf(oldTop), Integer.valueOf(oldRight), Integer.valueOf(oldBottom)});
                } else if (view.getAdapter() != null && MiddlePageAdapter.this.exposureUtils != null) {
                    MiddlePageAdapter.this.exposureUtils.uploadSubjectSeerEvent(view, subject, subject.getKeyWordsList());
                }
            }
        };
        view.addOnLayoutChangeListener(layoutListener);
        // Saved so the next bind of this view can remove it.
        view.setTag(R.id.horizontal_view, layoutListener);
        // The adapter is set last, after the layout manager and listeners are in place.
        view.setAdapter(this.subjectAdapter);
    }

    /**
     * Writes a trace line for the tapped card; a null subject, an empty list or an out-of-range
     * position skips it.
     */
    private void logSubjectClick(int position, HotSubjectBean subject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54389")) {
            ipChange.ipc$dispatch("54389", new Object[]{this, Integer.valueOf(position), subject});
        } else if (subject != null && !CollectionUtil.isEmpty(subject.getKeyWordsList()) && position >= 0 && position < subject.getKeyWordsList().size()) {
            String message = StringUtil.merge("点击专题卡片名称是：", subject.getKeyWordsList().get(position).getKeyWord(), "，专题链接是：", subject.getKeyWordsList().get(position).url, "，当前点击位置是:", String.valueOf(position));
            SearchTraceHelper.info(TAG, TOCTrackerMsgBean.builder().setMsg(message));
        }
    }

    /**
     * Attaches a GallerySnapHelper only when isSnap is true.
     */
    private void attachSnapHelper(boolean isSnap, RecyclerView view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54359")) {
            ipChange.ipc$dispatch("54359", new Object[]{this, Boolean.valueOf(isSnap), view});
        } else if (isSnap) {
            new GallerySnapHelper().attachToRecyclerView(view);
        }
    }

    /**
     * Delegates to ShadowDrawable.setShadowDrawable; every subject card gets the same drawable
     * instance built in the constructor.
     */
    private void applyShadow(View view, ShadowDrawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54408")) {
            ipChange.ipc$dispatch("54408", new Object[]{this, view, drawable});
        } else {
            ShadowDrawable.setShadowDrawable(view, drawable);
        }
    }

    /**
     * changeHistoryWordsDelete reports the new mode: true means delete mode was entered, so the
     * keyboard is hidden and an entrance click is tracked; false tracks leaving it.
     */
    private void onChangeDeleteClick(View v) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54319")) {
            ipChange.ipc$dispatch("54319", new Object[]{this, v});
        } else if (getSearchViewMode().changeHistoryWordsDelete()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getCommContext().getSystemService("input_method");
            // The keyboard is hidden only when a manager exists and reports itself active.
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            trackClick("search_delete_entrance_btn", "");
        } else {
            trackClick("search_delete_out_btn", "");
        }
    }

    /**
     * The delete-all button only opens the confirmation dialog; clearing waits for the confirm
     * button.
     */
    private void onDeleteAllClick(View v) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54327")) {
            ipChange.ipc$dispatch("54327", new Object[]{this, v});
            return;
        }
        showDeleteAllDialog();
    }

    /**
     * Tracks the delete-all click, then shows the one reused dialog whose buttons go to
     * onDeleteDialogClick.
     */
    private void showDeleteAllDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54420")) {
            ipChange.ipc$dispatch("54420", new Object[]{this});
            return;
        }
        trackClick("search_word_delete_btn", "");
        if (this.deleteDialog == null) {
            this.deleteDialog = new DeleteDialog(getCommContext());
            this.deleteDialog.setOnClickListener(view -> onDeleteDialogClick(view));
            this.deleteDialog.setContent(ResHelper.getString(R.string.st_search_history_delete_all));
        }
        this.deleteDialog.show();
    }

    /**
     * Returns the activity-scoped SearchViewModel, or null when the Context constructor was used.
     */
    public SearchViewModel getSearchViewMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54289")) {
            return (SearchViewModel) ipChange.ipc$dispatch("54289", new Object[]{this});
        }
        return this.searchViewModel;
    }

    /**
     * Returns the activity-scoped MiddlePageViewModel; nothing else in this adapter reads it.
     */
    public MiddlePageViewModel getViewMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54306")) {
            return (MiddlePageViewModel) ipChange.ipc$dispatch("54306", new Object[]{this});
        }
        return this.middlePageViewModel;
    }

    /**
     * Multiplies the current layout height by the font scale, e.g. 62dp at scale 1.15 becomes
     * about 71dp; it must follow resetHeight, since it scales whatever height is already set. A
     * null view is skipped.
     */
    private void scaleHeightByFont(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54258")) {
            ipChange.ipc$dispatch("54258", new Object[]{this, view});
        } else if (view != null) {
            float scale = FontSizeUtil.getFontScale(getCommContext());
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The cast truncates, so fractional pixels are dropped.
            layoutParams.height = (int) (((float) layoutParams.height) * scale);
        }
    }

    /**
     * Restores the base height for the four gallery view ids; any other view keeps its height but
     * still has its layout params reapplied.
     */
    public void resetHeight(@NonNull View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54398")) {
            ipChange.ipc$dispatch("54398", new Object[]{this, view});
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int id = view.getId();
        if (id == R.id.rl_item_root) {
            layoutParams.height = ResHelper.getDimenInt(R.dimen.search_subject_height);
        } else if (id == R.id.layout_image) {
            layoutParams.height = ResHelper.getDimenInt(R.dimen.common_item_height);
        } else if (id == R.id.image_gradient) {
            layoutParams.height = ResHelper.getDimenInt(R.dimen.common_content_height);
        } else if (id == R.id.item_tv) {
            // The card text base height is a fixed 62dp instead of a dimension resource.
            layoutParams.height = ResHelper.dpToPx(62);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Line limit for recommendation titles from remote config, defaulting to 0.
     */
    private int getMaxLines() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54279")) {
            return ((Integer) ipChange.ipc$dispatch("54279", new Object[]{this})).intValue();
        }
        int maxLines = AguaEntry.getInstance().getDictValue("study_search", "search_recommend_word_max_lines", 0).intValue();
        // Zero or negative means no limit: 0 becomes Integer.MAX_VALUE, while 2 stays 2.
        return maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
    }

    /**
     * Builds a ShadowDrawable from shape radius, shadow color, blur radius and x/y offsets.
     */
    private ShadowDrawable createShadowDrawable(int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54296")) {
            return (ShadowDrawable) ipChange.ipc$dispatch("54296", new Object[]{this, Integer.valueOf(radius), Integer.valueOf(shadowColor), Integer.valueOf(shadowRadius), Integer.valueOf(offsetX), Integer.valueOf(offsetY)});
        }
        return new ShadowDrawable.Builder().setShapeRadius(radius).setShadowColor(shadowColor).setShadowRadius(shadowRadius).setOffsetX(offsetX).setOffsetY(offsetY).builder();
    }

    /**
     * Optional; until set, the subject gallery's scroll and layout listeners upload no exposure.
     */
    public void setExposureUtils(MiddlePageExposureUtils exposureUtils) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54403")) {
            ipChange.ipc$dispatch("54403", new Object[]{this, exposureUtils});
            return;
        }
        this.exposureUtils = exposureUtils;
    }

    /**
     * Takes effect at the next bind of the history row, where it fixes the line count at 5 and
     * turns on the widget's delete mode.
     */
    public void setShowDelete(boolean isShowDelete) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54411")) {
            ipChange.ipc$dispatch("54411", new Object[]{this, Boolean.valueOf(isShowDelete)});
            return;
        }
        this.showDelete = isShowDelete;
    }
}
