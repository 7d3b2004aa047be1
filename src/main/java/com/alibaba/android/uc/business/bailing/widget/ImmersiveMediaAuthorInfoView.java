/*
 * Shows an article author's avatar, a name line and a tag row (divider plus tag text) in one row,
 * and opens the author's home page when the avatar or name is clicked. setMediaAuthorInfo is the
 * entry point: it stores the article, updates the avatar, name and tag from the WeMediaAuthor
 * returned by VideoUtil.getAuthor, and hides the whole view when none of the three is visible. It
 * then defers layoutNameView to the next pre-draw, when sizes are known. layoutNameView uses the
 * avatar and tag widths to set the name's margins and width and to place the tag either right
 * after the name or at the far end.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveSheetDialogStatHelper;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

public class ImmersiveMediaAuthorInfoView extends FrameLayout {
    /**
     * Shared guard: when AndroidInstantRuntime.support returns true for a method's key, the call
     * goes to ipc$dispatch and the local body is skipped; each method and listener below opens
     * with it.
     */
    private static transient IpChange $ipChange;
    private AvatarImageView avatarView;
    /**
     * Last article passed to setMediaAuthorInfo; onAuthorClick reads it, so a click before any
     * article is set does nothing.
     */
    private Article article;
    /**
     * Row holding dividerView then authorTagView; its own visibility, not the tag text's, is what
     * isAuthorTagVisible and the layout checks use.
     */
    private LinearLayout authorTagLayout;
    private TextView authorTagView;
    private View dividerView;
    private TextView nameView;

    public ImmersiveMediaAuthorInfoView(Context context) {
        this(context, null);
    }

    /**
     * Horizontal room the avatar takes: its width plus left and right margins, or 0 when the
     * avatar is GONE. Example: width 40 with right margin 16 gives 56. It reads getWidth, so it is
     * only meaningful after a layout pass.
     */
    private int getAvatarSpace() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70422")) {
            return ((Integer) ipChange2.ipc$dispatch("70422", new Object[]{this})).intValue();
        } else if (!isAvatarVisible()) {
            return 0;
        } else {
            int avatarSpace = this.avatarView.getWidth();
            if (this.avatarView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.avatarView.getLayoutParams();
                avatarSpace += lp.leftMargin + lp.rightMargin;
            }
            return avatarSpace;
        }
    }

    /**
     * Drawn width of the tag row: the width of the first line of the laid-out tag text plus the
     * icon and divider added by addDecorWidth. It returns 0 when the row is hidden, when the text
     * has no Layout yet, or when the first line is empty or missing.
     */
    private int getTagTextWidth() {
        int lineWidth;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70427")) {
            return ((Integer) ipChange2.ipc$dispatch("70427", new Object[]{this})).intValue();
        } else if (!isAuthorTagVisible() || this.authorTagView.getLayout() == null) {
            return 0;
        } else {
            Layout layout = this.authorTagView.getLayout();
            if (layout.getLineCount() <= 0 || (lineWidth = (int) layout.getLineWidth(0)) <= 0) {
                return 0;
            }
            return addDecorWidth(lineWidth);
        }
    }

    /**
     * The avatar starts GONE. Only updateAvatar makes it visible, and only for subscribable
     * authors.
     */
    private AvatarImageView createAvatarView() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70431")) {
            return (AvatarImageView) ipChange2.ipc$dispatch("70431", new Object[]{this});
        }
        this.avatarView = new AvatarImageView(getContext());
        // Clicks go through ThrottleClickListener's onSafeClick; the avatar and the name both lead
        // to onAuthorClick.
        this.avatarView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "70396")) {
                    ipChange.ipc$dispatch("70396", new Object[]{this, v});
                    return;
                }
                ImmersiveMediaAuthorInfoView.this.onAuthorClick();
            }
        });
        this.avatarView.setVisibility(View.GONE);
        return this.avatarView;
    }

    private TextView createNameView() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70433")) {
            return (TextView) ipChange2.ipc$dispatch("70433", new Object[]{this});
        }
        this.nameView = new TextView(getContext());
        this.nameView.setTextColor(ResHelper.getColor(R.color.common_default_white50_color));
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        this.nameView.setMaxLines(1);
        this.nameView.setEllipsize(TextUtils.TruncateAt.END);
        this.nameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.nameView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "70402")) {
                    ipChange.ipc$dispatch("70402", new Object[]{this, v});
                    return;
                }
                ImmersiveMediaAuthorInfoView.this.onAuthorClick();
            }
        });
        return this.nameView;
    }

    /**
     * Adds what surrounds the tag text: the left compound drawable's intrinsic width plus the
     * drawable padding, then, if the divider is VISIBLE, its width and both margins. Example: text
     * 60, icon 12, padding 2, divider width 1 with margins 12 and 12 gives 60 + 14 + 25 = 99.
     */
    private int addDecorWidth(int size) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70435")) {
            return ((Integer) ipChange2.ipc$dispatch("70435", new Object[]{this, size})).intValue();
        }
        int fullSize = size;
        Drawable[] drawables = this.authorTagView.getCompoundDrawables();
        if (drawables[0] != null) {
            fullSize += drawables[0].getIntrinsicWidth() + this.authorTagView.getCompoundDrawablePadding();
        }
        View view = this.dividerView;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            fullSize += this.dividerView.getWidth();
            if (this.dividerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                fullSize = fullSize + ((ViewGroup.MarginLayoutParams) this.dividerView.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams) this.dividerView.getLayoutParams()).rightMargin;
            }
        }
        return fullSize;
    }

    // Fits the name between avatar and tag; when it does not overflow, the tag follows right after the name.
    private void layoutNameView(@NonNull android.widget.TextView nameView2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70439")) {
            ipChange2.ipc$dispatch("70439", new Object[]{this, nameView2});
            return;
        }
        boolean isNameVisible = isNameVisible();
        boolean isAuthorTagVisibility = isAuthorTagVisible();
        // Casts to this FrameLayout's LayoutParams, so the name view must remain a direct child
        // added by initViews.
        LayoutParams lp = (LayoutParams) nameView2.getLayoutParams();
        int avatarSpace = getAvatarSpace();
        int tagTextWidth = getTagTextWidth();
        // Margins keep the avatar's space on the left and the tag's on the right. The width goes
        // back to WRAP_CONTENT so that a width pinned for an earlier article does not carry over.
        lp.leftMargin = avatarSpace;
        lp.rightMargin = tagTextWidth;
        lp.width = LayoutParams.WRAP_CONTENT;
        nameView2.setLayoutParams(lp);
        // Room left for the name. Example: width 500, no padding, avatar space 56 and tag 99 give
        // 345. When it is 0 or less, for example before the view has been laid out, only the
        // margins above change and the tag keeps its previous placement.
        int maxWidth = getWidth() - avatarSpace - tagTextWidth - getPaddingLeft() - getPaddingRight();
        if (maxWidth > 0) {
            // The name counts as overflowing when its natural width already fills the whole slot.
            nameView2.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            // A GONE name never takes the overflow path, however wide its measured text.
            boolean forceEnd = isNameVisible && nameView2.getMeasuredWidth() >= maxWidth;
            if (forceEnd) {
                // Remeasures the name at exactly maxWidth and pins lp.width to it, so the single
                // line with END ellipsis set in createNameView is cut short instead of running
                // into the tag.
                nameView2.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                lp.width = maxWidth;
                nameView2.setLayoutParams(lp);
            }
            if (isAuthorTagVisibility) {
                LayoutParams tagLp = (LayoutParams) this.authorTagLayout.getLayoutParams();
                // On overflow the tag takes the same gravity initViews gave it and has no left
                // margin. Otherwise it takes the other gravity with a left margin of avatar space
                // plus the name's natural width, so it sits right after the name; for example 56 +
                // 200 = 256.
                tagLp.gravity = forceEnd ? 8388629 : 8388627;
                tagLp.leftMargin = forceEnd ? 0 : avatarSpace + nameView2.getMeasuredWidth();
                this.authorTagLayout.setLayoutParams(tagLp);
            }
        }
    }

    public ImmersiveMediaAuthorInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveMediaAuthorInfoView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Adds the children in this order: avatar, name, then the tag row of divider and tag text. The
     * avatar and the tag row start GONE, so until setMediaAuthorInfo runs the name is the only
     * child that can show.
     */
    private void initViews() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70444")) {
            ipChange2.ipc$dispatch("70444", new Object[]{this});
            return;
        }
        int avatarHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        LayoutParams avatarLp = new LayoutParams(avatarHeight, avatarHeight);
        avatarLp.gravity = 8388627;
        avatarLp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        addView(createAvatarView(), avatarLp);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The starting left margin is just the avatar size, without its right margin;
        // layoutNameView later replaces it with getAvatarSpace.
        nameLp.leftMargin = avatarHeight;
        nameLp.gravity = 8388627;
        addView(createNameView(), nameLp);
        LayoutParams authorTagLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.authorTagLayout = new LinearLayout(getContext());
        // Horizontal orientation with vertically centred children, so the
        // divider and the tag text share one line.
        this.authorTagLayout.setOrientation(0);
        this.authorTagLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.dividerView = new View(getContext());
        this.dividerView.setBackgroundColor(ResHelper.getColor(R.color.common_default_white50_color));
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11));
        dividerLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        dividerLp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        this.authorTagLayout.addView(this.dividerView, dividerLp);
        this.authorTagView = new TextView(getContext());
        this.authorTagView.setTextColor(ResHelper.getColor(R.color.common_default_white50_color));
        this.authorTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        this.authorTagView.setMaxLines(1);
        this.authorTagView.setIncludeFontPadding(false);
        this.authorTagView.setCompoundDrawablePadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
        this.authorTagView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.authorTagLayout.addView(this.authorTagView);
        this.authorTagLayout.setVisibility(View.GONE);
        authorTagLp.gravity = 8388629;
        addView(this.authorTagLayout, authorTagLp);
        setClipChildren(false);
    }

    private boolean isAvatarVisible() {
        IpChange ipChange2 = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange2, "70446")) {
            return ((Boolean) ipChange2.ipc$dispatch("70446", new Object[]{this})).booleanValue();
        }
        ImageView imageView = this.avatarView;
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            z = true;
        }
        return z;
    }

    private boolean isAuthorTagVisible() {
        IpChange ipChange2 = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange2, "70447")) {
            return ((Boolean) ipChange2.ipc$dispatch("70447", new Object[]{this})).booleanValue();
        }
        LinearLayout linearLayout = this.authorTagLayout;
        if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
            z = true;
        }
        return z;
    }

    private boolean isNameVisible() {
        IpChange ipChange2 = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange2, "70450")) {
            return ((Boolean) ipChange2.ipc$dispatch("70450", new Object[]{this})).booleanValue();
        }
        TextView textView = this.nameView;
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            z = true;
        }
        return z;
    }

    /**
     * Navigates only when an article is set, its author allows subscribing and homeUrl is
     * non-empty; otherwise the click is ignored. With no network it shows the error toast and
     * returns before both the navigation and the click statistic.
     */
    private void onAuthorClick() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70452")) {
            ipChange2.ipc$dispatch("70452", new Object[]{this});
        } else if (this.article != null) {
            WeMediaAuthor author = VideoUtil.getAuthor(this.article);
            if (ArticleHelper.isAllowSubscribe(author) && !TextUtils.isEmpty(author.homeUrl)) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getNetworkErrorTips(), 0);
                    return;
                }
                Bundle extras = new Bundle();
                // The author is passed serialized to a string under the key wm_author, together
                // with navigating to homeUrl.
                extras.putString("wm_author", author.serializeTo().toString());
                STPageNavigation.navigate(author.homeUrl, getContext(), extras);
                ImmersiveSheetDialogStatHelper.dialogMediaInfoClick(author, true);
            }
        }
    }

    /**
     * Shows the avatar only for an author that allows subscribing, and hides it otherwise or when
     * there is no author. A missing icon or empty URL gives the default circle; with a URL,
     * ImageKnife loads it and uses the same circle as placeholder and error image. Nothing changes
     * if avatarView is null.
     */
    private void updateAvatar(Article article2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70456")) {
            ipChange2.ipc$dispatch("70456", new Object[]{this, article2});
            return;
        }
        WeMediaAuthor author = VideoUtil.getAuthor(article2);
        if (this.avatarView != null) {
            if (author == null) {
                this.avatarView.setVisibility(View.GONE);
            } else if (!ArticleHelper.isAllowSubscribe(author)) {
                this.avatarView.setVisibility(View.GONE);
            } else {
                if (this.avatarView.getVisibility() != View.VISIBLE) {
                    this.avatarView.setVisibility(View.VISIBLE);
                }
                WeMediaAuthor.AuthorIcon authorIcon = author.authorIcon;
                if (authorIcon == null || StringUtil.isEmpty(authorIcon.authorIconUrl)) {
                    this.avatarView.setImageResource(R.drawable.st_immersive_default_author_circle);
                    return;
                }
                ImageKnife.with(getContext()).url(authorIcon.authorIconUrl).transform(1).placeholder(R.drawable.st_immersive_default_author_circle).errorholder(R.drawable.st_immersive_default_author_circle).into(this.avatarView);
            }
        }
    }

    /**
     * Shows the tag row only when the author has non-empty showTipInfo, with the own-marks icon on
     * its left. The divider shows only if the name is visible, so this must run after
     * setWeMediaAuthInfo, as setMediaAuthorInfo does. If the article or any tag view is null, it
     * only logs which of them were null and leaves visibility as it was.
     */
    private void updateAuthorTag(Article article2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70468")) {
            ipChange2.ipc$dispatch("70468", new Object[]{this, article2});
            return;
        }
        boolean isError = article2 == null || this.authorTagLayout == null || this.authorTagView == null || this.dividerView == null;
        if (!isError) {
            WeMediaAuthor weMediaAuthor = VideoUtil.getAuthor(article2);
            if (weMediaAuthor == null || TextUtils.isEmpty(weMediaAuthor.showTipInfo)) {
                this.dividerView.setVisibility(View.GONE);
                this.authorTagLayout.setVisibility(View.GONE);
                return;
            }
            this.dividerView.setVisibility(isNameVisible() ? View.VISIBLE : View.GONE);
            this.authorTagLayout.setVisibility(View.VISIBLE);
            this.authorTagView.setText(weMediaAuthor.showTipInfo);
            this.authorTagView.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getDrawable(R.drawable.icon_wm_own_marks), null, null, null);
            return;
        }
        MediaTrackerHelper.reportLog("ImmersiveMediaAuthorInf.showAuthorTagInfo failed article = " + (article2 == null) + " , mAuthorInfoTagLayout = " + (this.authorTagLayout == null) + " , mImmersiveAuthorTagView = " + (this.authorTagView == null) + " , mDividerView = " + (this.dividerView == null));
    }

    private void setWeMediaAuthInfo(Article article2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70463")) {
            ipChange2.ipc$dispatch("70463", new Object[]{this, article2});
            return;
        }
        WeMediaAuthor weMediaAuthor = VideoUtil.getAuthor(article2);
        if (this.nameView != null) {
            this.nameView.setEnabled(true);
            String authorName = weMediaAuthor == null ? "" : weMediaAuthor.name;
            String authorDescription = ArticleHelper.getImmAuthorTips(article2);
            StringBuilder stringBuilder = new StringBuilder(authorName);
            boolean noAuthorName = TextUtils.isEmpty(authorName);
            if (!TextUtils.isEmpty(authorDescription)) {
                stringBuilder.append(!noAuthorName ? "\u00a0" : "");
                stringBuilder.append(authorDescription);
            }
            if (TextUtils.isEmpty(stringBuilder.toString())) {
                this.nameView.setVisibility(View.GONE);
                return;
            }
            // With no author name the line holds only the tips and is disabled, so tapping it does
            // not open the author page.
            this.nameView.setEnabled(!noAuthorName);
            if (this.nameView.getVisibility() != View.VISIBLE) {
                this.nameView.setVisibility(View.VISIBLE);
            }
            this.nameView.setText(stringBuilder);
        }
    }

    public void setMediaAuthorInfo(Article article2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "70459")) {
            ipChange2.ipc$dispatch("70459", new Object[]{this, article2});
            return;
        }
        // Stored first because onAuthorClick reads this.article.
        this.article = article2;
        updateAvatar(article2);
        setWeMediaAuthInfo(article2);
        updateAuthorTag(article2);
        // Collapses the whole row when the avatar, the name and the tag row are all hidden.
        setVisibility((isAvatarVisible() || isNameVisible() || isAuthorTagVisible()) ? View.VISIBLE : View.GONE);
        // Layout waits until just before the next draw, once per call, so that getWidth, the
        // avatar's width and the tag text's Layout reflect the new content; read earlier they
        // could be 0 or left over from the previous article.
        ViewUtils.doOnceOnPreDraw(this, new ViewUtils.Function() {
            private static transient IpChange $ipChange;

            @Override
            public void apply() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "70410")) {
                    ipChange.ipc$dispatch("70410", new Object[]{this});
                    return;
                }
                ImmersiveMediaAuthorInfoView immersiveMediaAuthorInfoView = ImmersiveMediaAuthorInfoView.this;
                immersiveMediaAuthorInfoView.layoutNameView(immersiveMediaAuthorInfoView.nameView);
            }
        });
    }
}
