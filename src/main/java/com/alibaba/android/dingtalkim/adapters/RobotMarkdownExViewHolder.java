/*
 * Renders a robot markdown card. The card has a markdown body and either one action covering the
 * card or a list of buttons, laid out as up to two horizontal or up to five vertical buttons.
 * initViewHolder must run first: it finds every view inside mViewStub and builds index-aligned
 * lists of buttons and divider lines, then sets up the touch handling and the subclass views. On
 * each bind, displayUserMsgItemView renders the text, the buttons and the single action, then
 * calls the subclass hook. Every clickable view shares one throttled listener. That listener reads
 * the URL and tracking map from view tags, so each binding step clears those tags when it has
 * nothing to show.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.mdrender.cache.MdInstantRender;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.util.MdUrlDispatcher;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.utils.MessageTrackUtils;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RobotMarkdownExViewHolder extends AbsUserMsgHolder {
    /**
     * Used as the tag for trace output when click tracking fails.
     */
    private final String simpleClassName = this.getClass().getSimpleName();
    /**
     * Markdown area; it becomes the click target when the single action has a URL but no title.
     */
    protected InterceptableLinearLayout mLLMarkdownParent;
    /**
     * Same object as mViewStub, cast so that interception and clicks can be set on the whole card.
     */
    private InterceptableLinearLayout viewStubLayout;
    private ViewGroup horizontalBtnsLayout;
    private ViewGroup verticalBtnsLayout;
    /**
     * Button and line lists are index-aligned: line i is shown or hidden with button i.
     */
    private List<TextView> horizontalBtnViews;
    private List<TextView> verticalBtnViews;
    private List<View> verticalHeaderLines;
    private List<View> horizontalHeaderLines;
    private View horizontalSplitter;
    private ViewGroup singleBtnParent;
    private TextView singleBtnDesc;
    /**
     * Passed to the markdown renderer on each setContent call.
     */
    private boolean isSentByMe;

    /**
     * Receives the parentView given to initViewHolder and runs last, after all base views are
     * found.
     */
    protected abstract void initChildViews(View root);

    /**
     * Called on each bind after the markdown, buttons and single action are already filled in.
     */
    protected abstract void showChildView(Activity activity, Message message, int position);

    /**
     * Called on ACTION_DOWN while the whole card carries a click URL; the base listener restores
     * white on up or cancel.
     */
    protected abstract void updateHoverStateBg();

    /**
     * Created lazily by the first showTextContent inside a ChatMsgBaseActivity and kept for this
     * holder; while it is null both accessibility texts fall back to "".
     */
    private MdInstantRender mdInstantRender;
    private Drawable originalBackground;

    public RobotMarkdownExViewHolder(boolean me) {
        super(me);
        this.isSentByMe = me;
    }

    /**
     * Shared by the markdown area, the whole card and every button; each view supplies its own
     * target through its tag_url and tag_track tags.
     */
    private View.OnClickListener clickListener = new ThrottleClickListener() {

        @Override
        public void onSafeClick(final View v) {
            // A view with no String URL tag is ignored, so views whose tags were cleared do
            // nothing on click.
            if (v.getTag(R.id.tag_url) == null || !(v.getTag(R.id.tag_url) instanceof String)) {
                return;
            }

            final String linkUrl = (String) v.getTag(R.id.tag_url);

            if (mMessage != null) {
                String createdAt = null;
                // Only links containing "page/qg_sport" carry the message creation time; all
                // others pass null.
                if (linkUrl.contains("page/qg_sport") && mMessage instanceof Message) {
                    createdAt = String.valueOf(mMessage.createdAt());
                }
                String title = "";
                // The title stays "" unless the message has a conversation and its content is a
                // RobotMarkdownContent.
                if (mMessage.conversation() != null && mMessage.messageContent() instanceof MessageContent.RobotMarkdownContent) {
                    title = ((MessageContent.RobotMarkdownContent) mMessage.messageContent()).title();
                }
                SeerSessionImpl.trackConvMsgClick(linkUrl, title, mMessage);
                MdUrlDispatcher.dispatchMdUrl(linkUrl, createdAt, mMessage.messageId(), mMessage.conversation(), v.getContext(), new MdUrlDispatcher.DispatchResultListener() {
                    @Override
                    public void onDispatchResultGet(int resultCode, boolean newPageTriggered) {
                        // The list is scrolled to the bottom only when dispatch succeeds with code
                        // 0 and a new page actually opened.
                        if (resultCode == 0 && newPageTriggered) {
                            if (v.getContext() instanceof ChatMsgBaseActivity) {
                                ((ChatMsgBaseActivity) v.getContext()).listViewForceToBottom();
                            }
                        }
                    }
                });
                // The tag is cast to a string map without a check; any failure is traced, and is
                // rethrown only in debug mode.
                if (v.getTag(R.id.tag_track) != null) {
                    try {
                        MessageTrackUtils.trackMessageClick((Map<String, String>) v.getTag(R.id.tag_track));
                    } catch (Exception e) {
                        TraceUtils.trace("im", simpleClassName, StringUtils.getAppendString("[RobotMarkdownExViewHolder]mBtnClickListener : " + e.getMessage()));
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            throw e;
                        }

                    }
                }
            }
        }
    };

    /**
     * Pairs views with descriptions by index, and a missing description hides the view. For
     * example, 3 descriptions into the 5 vertical views fill views 0 to 2 and hide 3 and 4.
     * Descriptions beyond the number of views are dropped. Passing a null list hides every view
     * and its line.
     */
    private void fillBtnViews(List<TextView> viewList, List<MessageContent.RobotMarkdownExContent.BtnDes> desList, List<View> lineList) {
        if (viewList != null && !viewList.isEmpty()) {
            for (int index = 0; index < viewList.size(); index++) {
                TextView tv = viewList.get(index);
                if (tv != null) {
                    if (desList != null && desList.size() > index) {
                        this.fillTextBtnInfo(tv, desList.get(index));
                    } else {
                        this.fillTextBtnInfo(tv, null);
                    }
                }

                // A null view counts as hidden, so its line is
                // hidden too.
                if (tv != null && tv.getVisibility() == View.VISIBLE) {
                    // The size check matters because the horizontal list has one line for two
                    // buttons, so button 2 has no line to toggle.
                    if (lineList != null && lineList.size() > index && lineList.get(index) != null) {
                        lineList.get(index).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (lineList != null && lineList.size() > index && lineList.get(index) != null) {
                        lineList.get(index).setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Built once and attached only to the whole card, and only while the card holds a click URL.
     */
    private View.OnTouchListener touchListener;

    /**
     * Needs viewStubLayout and mLLMarkdownParent already assigned, so it must run after they are
     * looked up in initViewHolder.
     */
    private void initTouchListener() {
        if (this.touchListener == null) {
            // 按下时显示按压背景，抬起或取消时恢复白色背景
            this.touchListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    switch (action) {
                        // The cases are MotionEvent ACTION_DOWN (0), ACTION_UP (1), ACTION_MOVE
                        // (2) and ACTION_CANCEL (3); every branch returns false so the touch still
                        // reaches click handling.
                        case 0:
                            RobotMarkdownExViewHolder.this.updateHoverStateBg();
                            return false;
                        case 1:
                        case 3:
                            RobotMarkdownExViewHolder.this.mViewStub.setBackgroundColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.pure_white));
                            return false;
                        case 2:
                        default:
                            return false;
                    }
                }
            };
        }

        this.viewStubLayout.setOnLongClickListener(EMPTY_LONG_CLICK);
        this.mLLMarkdownParent.setOnLongClickListener(EMPTY_LONG_CLICK);
    }

    /**
     * An empty title hides the single-action row and clears its text. A non-empty title shows the
     * row and turns the first horizontal line back on, which showBtnDescriptions(null) had just
     * hidden.
     */
    private void setSingleDesc(String text) {
        if (TextUtils.isEmpty(text)) {
            this.singleBtnParent.setVisibility(View.GONE);
            this.singleBtnDesc.setText(null);
        } else {
            this.singleBtnParent.setVisibility(View.VISIBLE);
            this.singleBtnDesc.setText(text);
            if (!horizontalHeaderLines.isEmpty()) {
                View lineView = horizontalHeaderLines.get(0);
                if (lineView != null) {
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * An empty URL clears both tags, turns interception off and removes the click listener, so no
     * target from an earlier message can fire.
     */
    private void bindParentClick(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            this.mLLMarkdownParent.setTag(R.id.tag_url, null);
            this.mLLMarkdownParent.setTag(R.id.tag_track, null);
            this.mLLMarkdownParent.interceptTouchEvent(false);
            this.mLLMarkdownParent.setOnClickListener(null);
        } else {
            this.mLLMarkdownParent.setTag(R.id.tag_url, url);
            this.mLLMarkdownParent.setTag(R.id.tag_track, params);
            this.mLLMarkdownParent.interceptTouchEvent(true);
            this.mLLMarkdownParent.setOnClickListener(this.clickListener);
        }

    }

    /**
     * Same as bindParentClick for the whole card, and it also adds or removes the touch listener
     * that draws the pressed background.
     */
    private void bindViewStubClick(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            this.viewStubLayout.setTag(R.id.tag_url, null);
            this.viewStubLayout.setTag(R.id.tag_track, null);
            this.viewStubLayout.interceptTouchEvent(false);
            this.viewStubLayout.setOnClickListener(null);
            this.viewStubLayout.setOnTouchListener(null);
        } else {
            this.viewStubLayout.setTag(R.id.tag_url, url);
            this.viewStubLayout.setTag(R.id.tag_track, params);
            this.viewStubLayout.interceptTouchEvent(true);
            this.viewStubLayout.setOnClickListener(this.clickListener);
            this.viewStubLayout.setOnTouchListener(this.touchListener);
        }

    }

    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        // Text and buttons are bound before the subclass hook runs, so subclasses see a filled
        // card.
        this.showTextContent(activity, message);
        this.showChildView(activity, message, position);
    }

    /**
     * A null description hides the button and clears its text, tags and listener; otherwise the
     * title, URL and extension map are bound and clicks go to the shared listener.
     */
    protected void fillTextBtnInfo(TextView btnView, MessageContent.RobotMarkdownExContent.BtnDes des) {
        if (btnView != null) {
            if (des == null) {
                btnView.setVisibility(View.GONE);
                btnView.setText(null);
                btnView.setTag(R.id.tag_url, null);
                btnView.setTag(R.id.tag_track, null);
                btnView.setOnClickListener(null);
            } else {
                btnView.setVisibility(View.VISIBLE);
                btnView.setText(des.title);
                btnView.setTag(R.id.tag_url, des.actionUrl);
                btnView.setTag(R.id.tag_track, des.extension);
                btnView.setOnClickListener(this.clickListener);
            }

        }
    }

    @Override
    public String getMessageContentDescription() {
        return this.mdInstantRender == null ? "" : this.mdInstantRender.getContentDescription();
    }

    @Override
    public String getTalkBackDescription() {
        // Joins the sender name, the "sent" accessibility string and the rendered markdown
        // description.
        return StringUtils.getAppendString(new String[]{this.getSenderName(), this.getString(R.string.dt_accessibility_conversation_send), this.mdInstantRender == null ? "" : this.mdInstantRender.getContentDescription()});
    }

    @Override
    protected void initViewHolder(Activity activity, View parentView) {
        // mViewStub must be an InterceptableLinearLayout, or this cast throws.
        this.viewStubLayout = (InterceptableLinearLayout) this.mViewStub;
        this.mLLMarkdownParent = (InterceptableLinearLayout) this.viewStubLayout.findViewById(R.id.ll_markdown_parent);
        this.originalBackground = this.viewStubLayout.getBackground();
        this.horizontalBtnsLayout = (ViewGroup) this.viewStubLayout.findViewById(R.id.ll_btns_horizontal);
        this.verticalBtnsLayout = (ViewGroup) this.viewStubLayout.findViewById(R.id.ll_btns_vertical);
        this.singleBtnParent = (ViewGroup) this.viewStubLayout.findViewById(R.id.ll_single_parent);
        this.singleBtnDesc = (TextView) this.viewStubLayout.findViewById(R.id.tv_single_desc);
        // Fixed sizes: 2 horizontal buttons with 1 shared line, and 5 vertical buttons with 5
        // lines.
        this.horizontalBtnViews = new ArrayList();
        this.verticalBtnViews = new ArrayList();
        this.verticalHeaderLines = new ArrayList();
        this.horizontalHeaderLines = new ArrayList();
        this.horizontalBtnViews.add((TextView) this.viewStubLayout.findViewById(R.id.tv_horizontal_1));
        this.horizontalBtnViews.add((TextView) this.viewStubLayout.findViewById(R.id.tv_horizontal_2));
        this.horizontalHeaderLines.add(this.viewStubLayout.findViewById(R.id.btn_horizontal_headerline));
        this.horizontalSplitter = this.viewStubLayout.findViewById(R.id.v_horizontal_splitter);
        this.verticalBtnViews.add((TextView) this.viewStubLayout.findViewById(R.id.tv_vertical_1));
        this.verticalBtnViews.add((TextView) this.viewStubLayout.findViewById(R.id.tv_vertical_2));
        this.verticalBtnViews.add((TextView) this.viewStubLayout.findViewById(R.id.tv_vertical_3));
        this.verticalBtnViews.add((TextView) this.viewStubLayout.findViewById(R.id.tv_vertical_4));
        this.verticalBtnViews.add((TextView) this.viewStubLayout.findViewById(R.id.tv_vertical_5));
        this.verticalHeaderLines.add(this.viewStubLayout.findViewById(R.id.btn_vertical_headerline1));
        this.verticalHeaderLines.add(this.viewStubLayout.findViewById(R.id.btn_vertical_headerline2));
        this.verticalHeaderLines.add(this.viewStubLayout.findViewById(R.id.btn_vertical_headerline3));
        this.verticalHeaderLines.add(this.viewStubLayout.findViewById(R.id.btn_vertical_headerline4));
        this.verticalHeaderLines.add(this.viewStubLayout.findViewById(R.id.btn_vertical_headerline5));
        // The touch listener comes before the subclass views, and both come after every base view
        // lookup.
        this.initTouchListener();
        this.initChildViews(parentView);
    }

    protected void showBtnDescriptions(MessageContent.RobotMarkdownExContent exContent) {
        if (exContent != null && exContent.btnDesList() != null && !exContent.btnDesList().isEmpty()) {
            List<MessageContent.RobotMarkdownExContent.BtnDes> btnDesList = exContent.btnDesList();
            // The horizontal row is used only when the orientation is "1" and there are at most 2
            // buttons. For example, orientation "1" with 3 buttons falls through to the vertical
            // list. The unused layout is filled with null so buttons from an earlier bind are
            // hidden.
            if ("1".equals(exContent.btnOrientation()) && btnDesList.size() <= 2) {
                this.verticalBtnsLayout.setVisibility(View.GONE);
                this.horizontalBtnsLayout.setVisibility(View.VISIBLE);
                this.fillBtnViews(this.horizontalBtnViews, btnDesList, this.horizontalHeaderLines);
                this.fillBtnViews(this.verticalBtnViews, null, this.verticalHeaderLines);
                // The splitter appears only when two horizontal buttons sit side by side.
                if (btnDesList.size() <= 1) {
                    this.horizontalSplitter.setVisibility(View.GONE);
                } else {
                    this.horizontalSplitter.setVisibility(View.VISIBLE);
                }
            } else {
                this.verticalBtnsLayout.setVisibility(View.VISIBLE);
                this.horizontalBtnsLayout.setVisibility(View.GONE);
                this.fillBtnViews(this.horizontalBtnViews, null, this.horizontalHeaderLines);
                this.fillBtnViews(this.verticalBtnViews, btnDesList, this.verticalHeaderLines);
            }
        } else {
            // With no content or an empty list, both layouts and all their buttons and lines are
            // hidden.
            this.verticalBtnsLayout.setVisibility(View.GONE);
            this.horizontalBtnsLayout.setVisibility(View.GONE);
            this.fillBtnViews(this.horizontalBtnViews, null, this.horizontalHeaderLines);
            this.fillBtnViews(this.verticalBtnViews, null, this.verticalHeaderLines);
        }

    }

    /**
     * With no URL, nothing is clickable. With a URL and a title, the whole card is the target and
     * shows a pressed background. With a URL and no title, only the markdown area is clickable.
     */
    protected void showSingleBtns(String singleTitle, String singleUrl, Map<String, String> extension) {
        // 有单按钮标题时整张卡片可点击，否则仅markdown区域可点击
        if (TextUtils.isEmpty(singleUrl)) {
            this.bindParentClick(null, extension);
            this.bindViewStubClick(null, extension);
        } else if (!TextUtils.isEmpty(singleTitle)) {
            this.bindParentClick(null, extension);
            this.bindViewStubClick(singleUrl, extension);
        } else {
            this.bindViewStubClick(null, extension);
            this.bindParentClick(singleUrl, extension);
        }

        // Runs even without a URL, so a title is still shown on a card that does nothing on click.
        this.setSingleDesc(singleTitle);
    }

    protected void showTextContent(final Activity activity, final Message message) {
        MessageContent mc = message.messageContent();
        // Content of any other type leaves every view as it was.
        if (mc != null && mc instanceof MessageContent.RobotMarkdownExContent) {
            MessageContent.RobotMarkdownExContent rmec = (MessageContent.RobotMarkdownExContent) mc;
            String text = MdUtils.getMarkdownDisplayText(message);
            this.showTextContent(activity, message, text, rmec.authMediaParamMap());
            // A single-action title suppresses the button list, so the list and the single action
            // never show together.
            if (TextUtils.isEmpty(rmec.singleBtTitle())) {
                this.showBtnDescriptions(rmec);
            } else {
                this.showBtnDescriptions(null);
            }

            this.showSingleBtns(rmec.singleBtTitle(), rmec.singleBtUrl(), rmec.extension());
        }

    }

    protected void showTextContent(Activity activity, final Message message, String text, Map<String, AuthMediaParam> map) {
        // Outside a ChatMsgBaseActivity, or while its parse cacher is null, nothing is rendered.
        if (activity instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity chatMsgBaseActivity = (ChatMsgBaseActivity) activity;
            if (chatMsgBaseActivity.getMdParseCacher() == null) {
                return;
            }
            // 每个ViewHolder对应一个MD渲染器
            if (mdInstantRender == null) {
                // The executor, cache, renderer and parser are taken from the activity that first
                // binds this holder and are kept afterwards.
                mdInstantRender = new MdInstantRender(mLLMarkdownParent, chatMsgBaseActivity.getMdInstantExecutor(), chatMsgBaseActivity.getMdParseCacher().getMsgRenderCacher(),
                        chatMsgBaseActivity.getMdRender(), chatMsgBaseActivity.getMarkdownParser());
            }
            // Content is keyed by message id and includes the @ targets, the media auth map and
            // the render style for this message.
            mdInstantRender.setContent(message.messageId(), message, text, isSentByMe, message.atOpenIds(), map, LayoutFactory.getRenderStyleByMessage(message));
        }
    }

    /**
     * Subclasses supply the color used for links in the card.
     */
    protected abstract int getContentLinkColor();
}
