/*
 * Renders a message that carries several linked contents as one large card followed by up to nine
 * small cards, each opening its link on tap and offering forward or favorite on long press.
 * initViewHolder collects the views once, then displayUserMsgItemView filters the message's parts
 * down to linked contents, and bindContents puts the first on the large card and hands the rest to
 * bindSmallCards, which pairs them with the small card slots in order. Each bound card stores its
 * LinkedContent as the view tag, and the two shared listeners read that tag back, so a card does
 * nothing until it has been bound. The thumbnail size is computed on the first loadThumb call and
 * reused afterwards.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.ChatMsgListView;
import com.alibaba.android.dingtalkim.utils.MessageTrackUtils;
import com.alibaba.android.dingtalkim.views.SmallLinkCardView;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理多链接消息
 */
public class MultiLinkViewHolder extends AbsUserMsgHolder {

    /**
     * Menu ids matched against MenuObject.menuId in the long-press dialog's click handler.
     */
    public static final int ID_FORWARD = 0;

    public static final int ID_FAVORITE = 1;

    public static final int ID_MORE = 2;

    // 大块消息
    private ImageView largeThumb;

    /**
     * Decoration over the large thumbnail, shown only when the large card has a non-empty title
     * and set INVISIBLE, still taking its space, otherwise.
     */
    private ImageView largeThumbDecor;

    private TextView largeContent;

    /**
     * Container of the large card; it is the view that gets the tag and click listeners, so a tap
     * anywhere on it resolves to the first linked content.
     */
    private ViewGroup largeCard;

    // 图片尺寸是否已初始化
    private boolean sizeInitialized;

    // 图片宽度
    private int imageWidth;

    /**
     * Height derived from imageWidth at a 0.5625 ratio; both are set together the first time
     * loadThumb runs and then reused for every later bind of this holder.
     */
    private int imageHeight;

    /**
     * Image loader fetched once per holder from the Doraemon artifact registry under the "IMAGE"
     * key.
     */
    private ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

    // 小块消息
    private List<SmallLinkCardView> smallCards = new ArrayList<>();

    /**
     * Shared long-press handler for the large and small cards; it reads the LinkedContent from the
     * view tag, shows no menu for untagged views or contents without a URL, and returns true in
     * every case so the long press is always consumed.
     */
    private View.OnLongClickListener cardLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof MessageContent.LinkedContent) {
                final MessageContent.LinkedContent content = (MessageContent.LinkedContent) tag;

                if (!hasValidUrl(content)) {
                    return true;
                }

                List<MenuObject> list = new ArrayList<MenuObject>();

                list.add(new MenuObject(ID_FORWARD, R.string.chat_menu_forward));
                list.add(new MenuObject(ID_FAVORITE, R.string.chat_menu_favorite));

                // Final because the dialog click callback looks up the chosen MenuObject through
                // this adapter by position, so the callback stays correct whatever order the menu
                // list is built in.
                final DingtalkMenuAdapter menuAdapter = new DingtalkMenuAdapter(view.getContext());
                menuAdapter.setCopyList(list);

                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(view.getContext());
                builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards against a which index outside the adapter, so a stray dialog
                        // callback cannot make getItem fail.
                        if (which >=0 && which < menuAdapter.getCount()) {
                            int menuId = ((MenuObject) menuAdapter.getItem(which)).menuId;
                            // Favorite passes the title, text, URL and picture URL of the tapped
                            // card only, not of the whole message.
                            if (menuId == ID_FAVORITE) {
                                FavoriteInterface.getInterfaceImpl().favoriteH5(view.getContext(), null,
                                        content.title(), content.text(), content.url(), content.picUrl());
                            } else if (menuId == ID_FORWARD) {
                                // 跳转到转发页处理转发
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                                        .from(view.getContext())
                                        .to("https://qr.app.example/im/forward.html", new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                // The forward page receives the tapped card's fields
                                                // as share extras; FLAG_ACTIVITY_NEW_TASK lets the
                                                // intent start even when the view context is not an
                                                // Activity.
                                                intent.putExtra("share_url", content.url());
                                                intent.putExtra("share_pic_url", content.picUrl());
                                                intent.putExtra("share_text", content.text());
                                                intent.putExtra("share_title", content.title());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                return intent;
                                            }
                                        });
                            }
                        }
                    }
                });

                builder.show();
            }
            return true;
        }
    };

    /**
     * Shared tap handler; it needs an Activity context because the native-route lookup takes an
     * Activity, and it quietly ignores untagged views and contents with an empty URL.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            if (!(context instanceof Activity)) {
                return;
            }

            Object tag = view.getTag();
            if (tag == null || !(tag instanceof MessageContent.LinkedContent)) {
                return;
            }

            final MessageContent.LinkedContent content = (MessageContent.LinkedContent) tag;

            if (!hasValidUrl(content)) {
                return;
            }

            // 优先跳转原生页面，否则打开网页
            if (!MainModuleInterface.getInterfaceImpl().navigateToNativeFromUrlIfMatch((Activity) context, Uri.parse(content.url()), null)) {
                // Reached only when no native page claims the URL, so each tap opens one
                // destination; the click is tracked afterwards in both cases.
                WebViewInterface.getInterfaceImpl().nav2WebView(context, content.url(), null);
            }

            // 跟踪
            MessageTrackUtils.trackMessageClick(content.extension());
        }
    };

    public MultiLinkViewHolder() {
        super(false);
    }

    /**
     * Loads a thumbnail scaled to the card width. On the first call it fixes this holder's size:
     * screen width minus 40dp, with height at 0.5625 of that, a 16:9 box; e.g. on a 1080px screen
     * where 40dp is 120px, 960 by 540. Later calls reuse these numbers and leave layout params
     * alone, so only the first ImageView passed in is resized.
     */
    private void loadThumb(String imageUrl, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        if (!sizeInitialized) {
            sizeInitialized = true;

            imageWidth = AndTools.getScreenWidth(imageView.getContext()) - AndTools.dp2px(imageView.getContext(), 40.0f);
            imageHeight = (int) (imageWidth * 0.5625);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;

            imageView.setLayoutParams(layoutParams);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // The URL is rewritten to ask for an image sized to imageWidth before loading; an
            // empty URL skips the rewrite and clears the image. parent is cast to AbsListView, so
            // a non-null parent of any other type fails the cast.
            imageUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(imageUrl, imageWidth, 10000, true);
            imageMagician.setImageDrawable(imageView, imageUrl, (AbsListView)parent);
        } else {
            imageMagician.setImageDrawable(imageView, null, (AbsListView)parent);
        }

    }

    /**
     * 绑定大块内容
     */
    private void bindLargeCard(MessageContent.LinkedContent linkedContent, Activity activity) {
        // A null content hides the card and clears its tag and listeners, so a recycled row cannot
        // open or offer a menu for the previous message's link.
        if (linkedContent == null) {
            largeCard.setOnLongClickListener(null);
            largeCard.setOnClickListener(null);
            largeCard.setTag(null);

            largeContent.setText(null);
            largeCard.setVisibility(View.GONE);

            // Passing a null URL resets the thumbnail left from an earlier bind.
            imageMagician.setImageDrawable(largeThumb, null, findChatListView(activity));
        } else {
            largeCard.setOnLongClickListener(cardLongClickListener);
            largeCard.setOnClickListener(cardClickListener);
            largeCard.setTag(linkedContent);

            largeContent.setText(linkedContent.title());

            if (TextUtils.isEmpty(linkedContent.title())) {
                largeThumbDecor.setVisibility(View.INVISIBLE);
            } else {
                largeThumbDecor.setVisibility(View.VISIBLE);
            }

            largeCard.setVisibility(View.VISIBLE);

            // The image is first set from the raw URL against the chat list view, then loadThumb
            // sets it again with the URL resized to the card width, against parent.
            imageMagician.setImageDrawable(largeThumb, linkedContent.picUrl(), findChatListView(activity));
            loadThumb(linkedContent.picUrl(), largeThumb);
        }
    }

    /**
     * 绑定小块内容
     */
    private void bindSmallCard(MessageContent.LinkedContent linkedContent, SmallLinkCardView card, Activity activity, boolean isLastCard) {
        // A null slot view is skipped, so a layout lacking one of the nine small-card ids does not
        // stop the other slots from binding.
        if (card == null) {
            return;
        }

        // Mirrors the large-card reset: hidden, untagged and without listeners, so stale content
        // from a recycled row stays unreachable.
        if (linkedContent == null) {
            card.setOnClickListener(null);
            card.setOnLongClickListener(null);
            card.setTag(null);

            card.showContent(null);
            card.showThumb(null, findChatListView(activity));
            card.setVisibility(View.GONE);

            // 底部分割线
            card.showBottomSplitter(false);
        } else {
            card.setOnClickListener(cardClickListener);
            card.setOnLongClickListener(cardLongClickListener);
            card.setTag(linkedContent);

            card.showContent(linkedContent.title());
            card.showThumb(linkedContent.picUrl(), findChatListView(activity));
            card.setVisibility(View.VISIBLE);

            // 底部分割线
            card.showBottomSplitter(!isLastCard);
        }
    }

    /**
     * Walks every small-card slot rather than the contents, so all nine slots are reset on each
     * bind. Slot i gets contents.get(i) when it exists and is hidden otherwise, and the last
     * filled slot drops its bottom splitter. Example: with 3 remaining contents, slots 0–2 show,
     * slot 2 has no splitter because i >= 3 − 1, and slots 3–8 hide; with 12, slots 0–8 fill, slot
     * 8 has no splitter as the last slot, and contents 9–11 are not shown.
     */
    private void bindSmallCards(List<MessageContent.LinkedContent> contents, Activity activity) {
        for (int i = 0; i < smallCards.size(); i++) {
            if (contents == null || contents.isEmpty()) {
                bindSmallCard(null, smallCards.get(i), activity, true);
            } else {
                if (i < contents.size()) {
                    bindSmallCard(contents.get(i), smallCards.get(i),
                            activity, (i == smallCards.size() - 1) || (i >= contents.size() - 1));
                } else {
                    bindSmallCard(null, smallCards.get(i),
                            activity, true);
                }
            }
        }
    }

    /**
     * Gives the image loader the chat screen's inner ListView, or null when the activity is not a
     * ChatMsgBaseActivity or its getChatMsgListView returns null.
     */
    private ListView findChatListView(Activity activity) {
        if (activity != null && activity instanceof ChatMsgBaseActivity) {
            ChatMsgListView chatMsgListView = ((ChatMsgBaseActivity) activity).getChatMsgListView();
            if (chatMsgListView != null) {
                return chatMsgListView.getListView();
            }
        }

        return null;
    }

    /**
     * A content counts as actionable only with a non-empty URL; both listeners use this to skip
     * null contents and empty links alike.
     */
    private boolean hasValidUrl(MessageContent.LinkedContent linkedContent) {
        if (linkedContent != null) {
            return !TextUtils.isEmpty(linkedContent.url());
        } else {
            return false;
        }
    }

    /**
     * The first linked content always goes to the large card; the rest go to the small cards as a
     * subList view, not a copy. Example: 4 contents give one large card and three small cards; one
     * content gives only the large card, with every small slot hidden.
     */
    private void bindContents(List<MessageContent.LinkedContent> contents, Activity activity) {
        if (contents == null || contents.isEmpty()) {
            bindLargeCard(null, activity);
            bindSmallCards(null, activity);
        } else {
            MessageContent.LinkedContent content = contents.get(0);
            bindLargeCard(content, activity);

            if (contents.size() == 1) {
                bindSmallCards(null, activity);
            } else {
                List<MessageContent.LinkedContent> remain = contents.subList(1, contents.size());
                bindSmallCards(remain, activity);
            }
        }
    }

    @Override
    protected void displayUserMsgItemView(Activity activity, Message msg, int position) {
        // Any content that is not a MultiMessageContent, including null, resets the row to fully
        // hidden cards.
        MessageContent content = msg.messageContent();

        if (content != null && content instanceof MessageContent.MultiMessageContent) {
            List<MessageContent> contentList = ((MessageContent.MultiMessageContent) content).contents();
            List<MessageContent.LinkedContent> linkedContents = null;

            // Parts that are null, of another type, or not LinkedContent are dropped, so the large
            // card shows the first linked part even if other parts come before it. A null or empty
            // part list leaves linkedContents null, and a list with no link parts leaves it empty;
            // bindContents treats both as no content.
            if (contentList != null && !contentList.isEmpty()) {
                linkedContents = new ArrayList<>();

                for (MessageContent lc: contentList) {
                    // 102: 链接消息类型
                    if (lc != null && lc.type() == 102 && lc instanceof MessageContent.LinkedContent) {
                        linkedContents.add((MessageContent.LinkedContent) lc);
                    }
                }
            }

            bindContents(linkedContents, activity);
        } else {
            bindContents(null, activity);
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_multiple_link;
    }

    @Override
    protected void initViewHolder(Activity activity, View itemView) {
        // The small cards are added in slot order rl_small_1 to rl_small_9, and that order decides
        // which remaining link each slot shows.
        largeThumb = (ImageView)itemView.findViewById(R.id.iv_large_thumb);
        largeThumbDecor = (ImageView) itemView.findViewById(R.id.iv_large_thumb_decor);
        largeContent = (TextView)itemView.findViewById(R.id.tv_large_content);
        largeCard = (ViewGroup)itemView.findViewById(R.id.rl_large_card);

        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_1));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_2));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_3));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_4));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_5));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_6));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_7));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_8));
        smallCards.add((SmallLinkCardView) itemView.findViewById(R.id.rl_small_9));
    }

    @Override
    protected int getViewStubLayoutId() {
        return 0;
    }
}
