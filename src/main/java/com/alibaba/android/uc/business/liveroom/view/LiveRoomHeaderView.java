/*
 * Builds the live room header: a back button, a title that can be held to one line or opened up, a
 * toggle for that, a visit count with a spacer, and a slot holding an AuthSubscribeView. Each
 * constructor creates the layout-change listener, then initViews() inflates the layout, adds the
 * subscribe view hidden and binds listeners. Title text and layout changes go through
 * checkTitleLayout() to updateEllipsisState(), which shows or hides the toggle and may collapse
 * the title. The expanded flag is written only in updateExpandState(). Colors come in through
 * setThemeConfig, and back clicks go out to the IHeaderHandleListener.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeHeaderConfig;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class LiveRoomHeaderView extends FrameLayout {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id string, that method,
     * including those of the inner listeners, passes its arguments to ipc$dispatch and skips its
     * own body.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = LiveRoomHeaderView.class.getSimpleName();
    private AppCompatImageView backButton;
    private TextView titleView;
    private IconFontTextView expandButton;
    private View spaceView;
    private TextView visitCountView;

    private FrameLayout subscribeContainer;
    private AuthSubscribeView subscribeView;

    /**
     * True after collapse() and false after expand(). It starts true while the title has no line
     * limit, and a toggle click calls expand() while it is true, else collapse().
     */
    private boolean expanded = true;
    /**
     * Line limit applied by expand(); with this default the opened title has no practical limit.
     */
    private int titleExpandMaxLines = Integer.MAX_VALUE;
    /**
     * Left null, back clicks are only logged.
     */
    private IHeaderHandleListener headerListener;
    /**
     * Final and built in each constructor before initViews(), because bindListeners() registers it
     * on the title.
     */
    private final View.OnLayoutChangeListener layoutChangeListener;

    public interface IHeaderHandleListener {
        void onBackClick();
    }

    /**
     * Stores the flag and picks the toggle glyph: the arrow-down string while it is true, arrow-up
     * while false. updateEllipsisState() passes the current value just to refresh the glyph.
     */
    private void updateExpandState(boolean expanded) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89237")) {
            change.ipc$dispatch("89237", new Object[]{this, expanded});
        } else {
            this.expanded = expanded;
            if (this.expandButton != null) {
                this.expandButton.setText(ResHelper.getString(expanded ? R.string.icon_Y_arrow_down : R.string.icon_Y_arrow_up));
            }

        }
    }

    private void setTitleMaxLines(int maxLines) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89238")) {
            change.ipc$dispatch("89238", new Object[]{this, maxLines});
        } else {
            if (this.titleView != null) {
                this.titleView.setMaxLines(maxLines);
            }

        }
    }

    /**
     * When the title fits on one line with no ellipsis while the flag is false, this resets to the
     * one-line state. Example: opened, then setTitle with a short text gives hasEllipsis false,
     * and collapse() sets max lines to 1 and the flag to true, so flag and glyph match the hidden
     * toggle.
     */
    private void onEllipsisStateChanged(boolean ellipsis) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89239")) {
            change.ipc$dispatch("89239", new Object[]{this, ellipsis});
        } else {
            if (!ellipsis && !this.expanded) {
                this.collapse();
            }

        }
    }

    /**
     * Avatar size is the dp24 dimension in pixels; initViews() then adds the view to the container
     * with an 8dp right margin.
     */
    private AuthSubscribeView createSubscribeView() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89242")) {
            return (AuthSubscribeView)change.ipc$dispatch("89242", new Object[]{this});
        } else {
            AuthSubscribeView subscribeView = new AuthSubscribeView(this.getContext());
            subscribeView.setAuthorAvatarViewSize(ResHelper.getDimenInt(R.dimen.dp24));
            return subscribeView;
        }
    }

    /**
     * Sets the line limit to titleExpandMaxLines and the flag to false, so the glyph becomes
     * arrow-up and the next toggle click collapses.
     */
    private void expand() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89243")) {
            change.ipc$dispatch("89243", new Object[]{this});
        } else {
            this.setTitleMaxLines(this.titleExpandMaxLines);
            this.updateExpandState(false);
        }
    }

    /**
     * Called once from initViews() after every child view is found; backButton, expandButton and
     * titleView are used here without null checks.
     */
    private void bindListeners() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89244")) {
            change.ipc$dispatch("89244", new Object[]{this});
        } else {
            // Each button is passed to ViewUtils.expandTouchZone with 20dp converted to pixels.
            ViewUtils.expandTouchZone(this.backButton, ResHelper.dpToPxI(20.0F));
            ViewUtils.expandTouchZone(this.expandButton, ResHelper.dpToPxI(20.0F));
            this.backButton.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange change = $ipChange;
                    if(AndroidInstantRuntime.support(change, "89234")) {
                        change.ipc$dispatch("89234", new Object[]{this, v});
                    } else {
                        Logger.d(LiveRoomHeaderView.TAG, "点击返回按钮");
                        if (LiveRoomHeaderView.this.headerListener != null) {
                            LiveRoomHeaderView.this.headerListener.onBackClick();
                        }

                    }
                }
            });
            this.expandButton.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange change = $ipChange;
                    if(AndroidInstantRuntime.support(change, "89235")) {
                        change.ipc$dispatch("89235", new Object[]{this, v});
                    } else {
                        Logger.d(LiveRoomHeaderView.TAG, "点击切换展开/折叠");
                        // A true flag means the title is held to one line, so this click opens it;
                        // the glyph is switched inside expand() or collapse().
                        if (LiveRoomHeaderView.this.expanded) {
                            LiveRoomHeaderView.this.expand();
                        } else {
                            LiveRoomHeaderView.this.collapse();
                        }

                    }
                }
            });
            // View.setOnClickListener, even with null, marks the header clickable, so touches on
            // its empty area are consumed here and do not reach views beneath it.
            this.setOnClickListener((OnClickListener)null);
            // Every layout change of the title reruns checkTitleLayout(), so the toggle follows
            // width changes as well as text changes.
            this.titleView.addOnLayoutChangeListener(this.layoutChangeListener);
        }
    }

    /**
     * Inflates the header layout into this view and caches its children; until it runs these
     * fields are null, which most methods below check for.
     */
    private void initViews() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89245")) {
            change.ipc$dispatch("89245", new Object[]{this});
        } else {
            LayoutInflater.from(this.getContext()).inflate(R.layout.live_room_header_view, this);
            this.backButton = (AppCompatImageView)this.findViewById(R.id.btn_back);
            this.titleView = (TextView)this.findViewById(R.id.tv_title);
            this.expandButton = (IconFontTextView)this.findViewById(R.id.btn_expand);
            this.spaceView = this.findViewById(R.id.v_space);
            this.visitCountView = (TextView)this.findViewById(R.id.tv_visit_count);
            this.visitCountView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            this.subscribeContainer = (FrameLayout)this.findViewById(R.id.subscribe_view_container);
            this.subscribeView = this.createSubscribeView();
            FrameLayout.LayoutParams subscribeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            subscribeParams.rightMargin = ResHelper.dpToPxI(8.0F);
            this.subscribeContainer.addView(this.subscribeView, subscribeParams);
            // The subscribe view stays hidden until bindWeMediaInfo() finds a
            // subscribable author.
            this.subscribeContainer.setVisibility(View.GONE);
            // Listeners are bound last, once every view they touch has been found.
            this.bindListeners();
        }
    }

    /**
     * Reads the title's line count and the ellipsis count of its last line. The condition groups
     * as (an ellipsis on a single line) or (more than one line): 3 lines gives true; 1 line with 5
     * ellipsized characters gives true; 1 fully shown line gives false. It then refreshes the
     * glyph from the current flag and lets onEllipsisStateChanged() collapse. Any exception goes
     * to AssertUtil.fail instead of being thrown.
     */
    private void updateEllipsisState() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89246")) {
            change.ipc$dispatch("89246", new Object[]{this});
        } else {
            try {
                if (this.titleView != null) {
                    Layout layout = this.titleView.getLayout();
                    int lineCount = this.titleView.getLineCount();
                    // With no layout yet, the ellipsis count falls back to 0.
                    int ellipsisCount = layout != null ? layout.getEllipsisCount(lineCount - 1) : 0;
                    boolean hasEllipsis = ellipsisCount > 0 && lineCount == 1 || lineCount > 1;
                    this.setExpandViewVisibility(hasEllipsis);
                    this.updateExpandState(this.expanded);
                    this.onEllipsisStateChanged(hasEllipsis);
                }
            } catch (Exception e) {
                AssertUtil.fail(e);
            }

        }
    }

    /**
     * Adapter for the layout-change listener; the bounds are ignored and every change just
     * rechecks the title.
     */
    private void onTitleLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89247")) {
            change.ipc$dispatch("89247", new Object[]{this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom});
        } else {
            this.checkTitleLayout();
        }
    }

    /**
     * The ellipsis state can only be read from a built text Layout. If the title has none yet, for
     * example after setText and before the next measure, the check waits for the next pre-draw;
     * otherwise it runs at once.
     */
    private void checkTitleLayout() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89258")) {
            change.ipc$dispatch("89258", new Object[]{this});
        } else {
            if (this.titleView != null) {
                if (this.titleView.getLayout() == null) {
                    this.titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public boolean onPreDraw() {
                            IpChange change = $ipChange;
                            if(AndroidInstantRuntime.support(change, "89236")) {
                                return (Boolean)change.ipc$dispatch("89236", new Object[]{this});
                            } else {
                                // Removed first so it fires once for each deferral; returning true
                                // lets the frame draw.
                                LiveRoomHeaderView.this.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                                LiveRoomHeaderView.this.updateEllipsisState();
                                return true;
                            }
                        }
                    });
                } else {
                    this.updateEllipsisState();
                }

            }
        }
    }

    /**
     * Runs on every title recheck, so it also overwrites the GONE that bindWeMediaInfo() may have
     * set on the toggle.
     */
    private void setExpandViewVisibility(boolean visible) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89250")) {
            change.ipc$dispatch("89250", new Object[]{this, visible});
        } else {
            if (this.expandButton != null) {
                // Unlike GONE, a hidden toggle keeps its space.
                this.expandButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

    /**
     * layoutChangeListener is assigned before initViews() in every constructor, because
     * bindListeners() registers it on the title and would otherwise register null.
     */
    public LiveRoomHeaderView(@NonNull Context context) {
        super(context);
        this.layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            this.onTitleLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        };
        this.initViews();
    }

    public LiveRoomHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            this.onTitleLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        };
        this.initViews();
    }

    public LiveRoomHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            this.onTitleLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        };
        this.initViews();
    }

    /**
     * Switches the header by the article's author. If ArticleHelper returns a non-null author that
     * isAllowSubscribe accepts, the subscribe slot is shown, the title and toggle become GONE and
     * the subscribe view is bound to the article. Otherwise the slot is GONE and the title and
     * toggle return to VISIBLE. Nothing happens before initViews() has set the views.
     */
    public void bindWeMediaInfo(Article article) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89240")) {
            change.ipc$dispatch("89240", new Object[]{this, article});
        } else {
            if (this.subscribeView != null && this.subscribeContainer != null && this.titleView != null && this.expandButton != null) {
                WeMediaAuthor author = ArticleHelper.getAuthor(article);
                boolean shouldHide = !ArticleHelper.isAllowSubscribe(author);
                if (author != null && !shouldHide) {
                    this.subscribeContainer.setVisibility(View.VISIBLE);
                    this.titleView.setVisibility(View.GONE);
                    this.expandButton.setVisibility(View.GONE);
                    this.subscribeView.setWeMediaAuthor(article);
                } else {
                    this.subscribeContainer.setVisibility(View.GONE);
                    this.titleView.setVisibility(View.VISIBLE);
                    this.expandButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Limits the title to one line and sets the flag true, which gives the arrow-down glyph; it is
     * public and also used by onEllipsisStateChanged() and the toggle click.
     */
    public void collapse() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89241")) {
            change.ipc$dispatch("89241", new Object[]{this});
        } else {
            this.setTitleMaxLines(1);
            this.updateExpandState(true);
        }
    }

    /**
     * Replaces the back icon with what DrawableUtils.getDyeMutableDrawable returns for backRes and
     * color; a null backButton makes this a no-op.
     */
    public void setBackDrawable(int backRes, int color) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89248")) {
            change.ipc$dispatch("89248", new Object[]{this, backRes, color});
        } else {
            if (this.backButton != null) {
                Drawable drawable = DrawableUtils.getDyeMutableDrawable(backRes, color);
                this.backButton.setImageDrawable(drawable);
            }

        }
    }

    /**
     * The toggle is an icon-font text view, so its glyph color is set as the text color.
     */
    public void setExpandDrawable(int color) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89249")) {
            change.ipc$dispatch("89249", new Object[]{this, color});
        } else {
            if (this.expandButton != null) {
                this.expandButton.setTextColor(color);
            }

        }
    }

    /**
     * Replaces any earlier listener; passing null stops back clicks from being forwarded.
     */
    public void setHeaderListener(IHeaderHandleListener headerListener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89251")) {
            change.ipc$dispatch("89251", new Object[]{this, headerListener});
        } else {
            this.headerListener = headerListener;
        }
    }

    public void setSubscribeViewTextColor(int color) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89252")) {
            change.ipc$dispatch("89252", new Object[]{this, color});
        } else {
            if (this.subscribeView != null) {
                this.subscribeView.setAuthorNameTextColor(color);
            }

        }
    }

    /**
     * A null config leaves every color as it is; otherwise it sets the title, visit count, back
     * icon (the st_web_container_back drawable), toggle and subscribe name colors.
     */
    public void setThemeConfig(LiveRoomThemeHeaderConfig config) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89253")) {
            change.ipc$dispatch("89253", new Object[]{this, config});
        } else {
            if (config != null) {
                this.setTitleColor(config.titleFontColor);
                this.setTvVisitCountColor(config.visitCountFontColor);
                this.setBackDrawable(R.drawable.st_web_container_back, config.backBtnColor);
                this.setExpandDrawable(config.expandIconColor);
                this.setSubscribeViewTextColor(config.subscribeViewTextColor);
            }

        }
    }

    /**
     * The toggle is rechecked right after the text changes; if the new layout is not built yet the
     * check waits for pre-draw, and the title's layout-change listener may run it again.
     */
    public void setTitle(String title) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89254")) {
            change.ipc$dispatch("89254", new Object[]{this, title});
        } else {
            if (this.titleView != null) {
                this.titleView.setText(title);
            }

            this.checkTitleLayout();
        }
    }

    public void setTitleColor(int color) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89255")) {
            change.ipc$dispatch("89255", new Object[]{this, color});
        } else {
            if (this.titleView != null) {
                this.titleView.setTextColor(color);
            }

        }
    }

    /**
     * Only stored; it takes effect at the next expand() and does not change a title that is
     * already open.
     */
    public void setTitleExpandMaxLines(int maxLines) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89256")) {
            change.ipc$dispatch("89256", new Object[]{this, maxLines});
        } else {
            this.titleExpandMaxLines = maxLines;
        }
    }

    public void setTvVisitCountColor(int color) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89257")) {
            change.ipc$dispatch("89257", new Object[]{this, color});
        } else {
            if (this.visitCountView != null) {
                this.visitCountView.setTextColor(color);
            }

        }
    }

    public void updateVisitCount(String visitCount) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89259")) {
            change.ipc$dispatch("89259", new Object[]{this, visitCount});
        } else {
            if (this.visitCountView != null) {
                this.visitCountView.setText(visitCount);
            }

        }
    }

    /**
     * The spacer gets the same visibility value as the visit count.
     */
    public void updateVisitCountVisibility(int visibility) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89260")) {
            change.ipc$dispatch("89260", new Object[]{this, visibility});
        } else {
            if (this.visitCountView != null) {
                this.visitCountView.setVisibility(visibility);
                this.spaceView.setVisibility(visibility);
            }

        }
    }
}
