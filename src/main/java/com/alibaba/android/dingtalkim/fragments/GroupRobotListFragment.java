/*
 * Shows the robots added to a group conversation as a seven-column grid with a count line, and
 * opens the robot market or the group's robot list when tapped. onViewCreated binds the views
 * first. onActivityCreated then reads the conversation from the arguments, sizes the grid, creates
 * the receiver and adapter, and requests the list through subscribeRobotList; without a
 * conversation the panel is hidden and none of this is set up. The receiver patches the adapter on
 * single-robot create, update and delete events, and reloads the whole list on the other change
 * events. Each callback checks isAdded before touching views.
 */
package com.alibaba.android.dingtalkim.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.WrapGridView;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.receiver.ImRobotConversationReceiver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseRobotAdapter;
import unnamed.ContactCallbackFactory;
import unnamed.LinkClickSpan;
import unnamed.R;
import unnamed.RobotDataManager;
import unnamed.ToastUtil;
import unnamed.UserInfoManager;
import unnamed.VideoEncodeCallback;

public class GroupRobotListFragment extends DingtalkBaseFragment implements View.OnClickListener {

    private TextView statusText;
    private ViewGroup progressLayout;
    private WrapGridView robotGrid;
    private TextView aboutText;
    private RelativeLayout rootLayout;

    /**
     * Listens for robot changes in this conversation. It is created only when a conversation is
     * present and is unregistered in onDestroy.
     */
    private ImRobotConversationReceiver receiver;

    /*
     * robot data
     */
    GroupRobotListAdapter adapter;
    /**
     * Read from the arguments in onActivityCreated. The adapter is created in the same branch, so
     * whenever this is non-null the adapter is too.
     */
    Conversation conversation;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusText = (TextView) view.findViewById(R.id.tv_status);
        progressLayout = (ViewGroup) view.findViewById(R.id.ll_progress);
        robotGrid = (WrapGridView) view.findViewById(R.id.gv_robot_content);
        aboutText = (TextView) view.findViewById(R.id.tv_about_robot);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_robot_root);

        // Kept invisible until the first load result, success or error, makes it visible.
        statusText.setVisibility(View.INVISIBLE);
        // A tap anywhere in the panel is routed to onClick.
        view.findViewById(R.id.rl_robot_root).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * config widget
         */
        // receive params
        conversation = (Conversation)getArguments().getSerializable("group_conversation");
        // Without a group conversation, the whole panel is hidden and no receiver, adapter or
        // request is created.
        if (conversation != null){
            rootLayout.setVisibility(View.VISIBLE);

            // grid view
            int vSpacing = 7;
            int columnNum = 7; // column number
            robotGrid.setNumColumns(columnNum);
            int spacing = ToastUtil.dp2px(getActivity(), 12);
            int itemWidth = ToastUtil.dp2px(getActivity(), 36); // item width
            int availableWidth = ToastUtil.getScreenWidth(getActivity())-ToastUtil.dp2px(getActivity(), 16);
            // The leftover width is divided by 7 to get the spacing. With 1080 pixels of screen,
            // 48 for 16 dp and 108 for 36 dp, available is 1032, remain is 1032 - 756 = 276, and
            // spacing is 39. If remain is not positive, the 12 dp default stays.
            int remain = availableWidth - (itemWidth * columnNum);
            if (remain > 0){
                spacing = (remain) / vSpacing;
            }
            robotGrid.setHorizontalSpacing(spacing);

            // The grid stays hidden behind the progress view until subscribeRobotList answers.
            showProgress();
            // bind message receiver
            receiver = new ImRobotConversationReceiver(getActivity(),conversation){
                @Override
                protected void onRobotCreated(BotModelObject getGroupBotModelResponse) {
                    if (isAdded()) {
                        // Events can arrive before the adapter is assigned below, so a null
                        // adapter or model is ignored.
                        if (adapter != null && getGroupBotModelResponse != null) {
                            adapter.addRobot(getGroupBotModelResponse);
                            updateRobotCountView(adapter.getRobotCount());
                        }
                    }
                }

                @Override
                protected void onRobotUpdated(BotModelObject getGroupBotModelResponse) {
                    if (!isAdded()) {
                        return;
                    }
                    if (adapter == null) return;
                    if (getGroupBotModelResponse == null) return;
                    // An update changes an entry in place and leaves the count text untouched.
                    adapter.updateRobot(getGroupBotModelResponse);
                }

                @Override
                protected void onRobotDeleted(BotModelObject getGroupBotModelResponse) {
                    if (!isAdded()) {
                        return;
                    }
                    if (adapter == null) {
                        return;
                    }
                    int size = adapter.getCount();
                    if (size <= 0) {
                        return;
                    }
                    if (getGroupBotModelResponse == null) {
                        return;
                    }

                    // The count view is refreshed only when the adapter actually held and removed
                    // that robot.
                    if (adapter.removeRobot(getGroupBotModelResponse)) {
                        updateRobotCountView(adapter.getRobotCount());
                    }
                }

                @Override
                protected void onBizTypeTwo() {
                    if (isAdded()) {
                        showProgress();
                        subscribeRobotList();
                    }
                }

                @Override
                protected void onBotChanged(long robotId) {
                    if (isAdded()) {
                        showProgress();
                        subscribeRobotList();
                    }
                }

                @Override
                protected void onBizTypeOne() {
                    if (isAdded()) {
                        showProgress();
                        subscribeRobotList();
                    }
                }
            };

            // adapter
            adapter = new GroupRobotListAdapter(getActivity());
            robotGrid.setAdapter(adapter);
            // The see-more configuration uses the same column count as the grid.
            adapter.seeMoreConfig = new BaseRobotAdapter.SeeMoreConfig(columnNum);
            adapter.notifyDataSetChanged();
            subscribeRobotList();
        }else {
            rootLayout.setVisibility(View.GONE);
        }

        /*
         * robot about
         */
        Spanned aboutContent = Html.fromHtml(MessageFormat.format(this
                .getString(R.string.and_robot_group_about), "https://tms.example/markets/app/drobot?dd_nav_bgcolor=ff2E313D"));
        // The HTML from the formatted resource carries URLSpans, which processAboutLinks then
        // rewrites or strips.
        SpannableString spannableString = new SpannableString(aboutContent);
        aboutText.setText(processAboutLinks(spannableString,aboutText));
        // Needed so the rewritten link spans receive taps.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Used for single-robot events. Unlike showRobotState, it leaves the progress view alone.
     */
    private void updateRobotCountView(int count){
        setRobotCountText(count);

        if (count > 0) {
            robotGrid.setVisibility(View.VISIBLE);
        } else {
            robotGrid.setVisibility(View.GONE);
        }
    }

    void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        robotGrid.setVisibility(View.GONE);
    }

    /**
     * Ends a load by hiding the progress view. The grid is shown only after a successful load with
     * at least one robot; an error shows the not-added text and hides the grid.
     */
    private void showRobotState(final int robotCount, boolean isError) {
        progressLayout.setVisibility(View.GONE);
        if (isError) {
            statusText.setText(R.string.dt_robot_not_added);
            progressLayout.setVisibility(View.GONE);
        }else {
            setRobotCountText(robotCount);
            if (robotCount > 0) {
                robotGrid.setVisibility(View.VISIBLE);
                return;
            }
        }

        robotGrid.setVisibility(View.GONE);
    }

    private void setRobotCountText(int count){
        // For 3 robots the count string receives "3"; zero or fewer shows the not-added text
        // instead.
        if (count > 0) {
            statusText.setText(getString(
                    R.string.dt_robot_count,
                    String.valueOf(count)));
        } else {
            statusText.setText(R.string.dt_robot_not_added);
        }
    }


    void subscribeRobotList() {
        // The listener is wrapped by the event butler's newCallback together with the activity
        // before it is handed to the data manager.
        final VideoEncodeCallback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new VideoEncodeCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onDataReceived(Object data) {
                        List<BotModelObject> robotModeList = (List<BotModelObject>) data;
                        if (!isAdded()) {
                            return;
                        }
                        statusText.setVisibility(View.VISIBLE);
                        // A null or empty list counts as zero robots and clears the adapter.
                        if (robotModeList == null || robotModeList.isEmpty()) {
                            adapter.setRobots(new ArrayList<BotModelObject>());
                            showRobotState(0, false);
                        } else {
                            adapter.setRobots(robotModeList);
                            showRobotState(robotModeList.size(), false);
                        }
                    }

                    @Override
                    public void onException(String paramString1,
                                            String paramString2) {
                        // showError runs before the isAdded check; only the view updates are
                        // skipped for a detached fragment.
                        ToastUtil.showError(paramString1, paramString2);
                        if (!isAdded()) {
                            return;
                        }
                        statusText.setVisibility(View.VISIBLE);
                        showRobotState(0, true);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                }, VideoEncodeCallback.class, getActivity());
        // Without a conversation nothing is requested, so the progress view set by the caller
        // stays.
        if (conversation != null) {
            RobotDataManager.getInstance().getGroupRobots(conversation.conversationId(),callback);
        }
    }


    @Override
    public void onDestroy() {
        if (null != receiver){
            // Stops robot events from reaching a fragment that is being destroyed.
            receiver.unregister();
        }
        super.onDestroy();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_group_robot;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_robot_root) {
            if (conversation != null) {
                String url;
                // adapter is non-null here because it is always created together with the
                // conversation.
                if (adapter.getRobotCount() <= 0) {
                    // without robots, users allowed to modify the group go to the robot market
                    boolean canAddRobot;
                    // The owner may always add robots; another member may do so only when the
                    // group is not restricted to owner changes. For example, a member of an
                    // owner-only group with no robots is sent to the robot list, not the market.
                    if (conversation.getOwnerId() != UserInfoManager.getInstance().getCurrentUid()) {
                        canAddRobot = !conversation.getOnlyOwnerModifiable();
                    } else {
                        canAddRobot = true;
                    }
                    if (canAddRobot) {
                        url = "https://qr.example/conversation/robots_market.html";
                    } else {
                        url = "https://qr.example/conversation/group_robot_list.html";
                    }
                } else {
                    url = "https://qr.example/conversation/group_robot_list.html";
                }
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(getContext()).to(url, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation", conversation);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("intent_key_show_robot_guide",false);
                        if (adapter != null) {
                            intent.putExtra("intent_key_current_robot_count",adapter.getRobotCount());
                        }
                        return intent;
                    }
                });
                HashMap<String, String> data = new HashMap<>();
                data.put("ding_group_id", conversation.conversationId());
                // Reports the click with the group's conversation id.
                ContactCallbackFactory.getInstance().ctrlClicked("im_bot_groupset_bots_click", data);
            }
        }
    }

    // robot about
    private static Spannable processAboutLinks(Spannable spannable, View textView) {

        String sourceString = spannable.toString();
        // When gotoUrl is true, each link span is swapped for a LinkClickSpan with the same range
        // and flags. Otherwise the link text is cut out and a copy without spans is returned.
        boolean gotoUrl = ContactInterface.getInstance().isMainOrgNationCN();
        if (textView != null) {
            URLSpan[] urls = spannable.getSpans(0, sourceString.length(),
                    URLSpan.class);
            if (urls != null && urls.length > 0) {
                for (URLSpan span : urls) {

                    int begin = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    int flags = spannable.getSpanFlags(span);

                    if (gotoUrl) {
                        spannable.removeSpan(span);
                        spannable.setSpan(
                                new LinkClickSpan(textView.getContext(), span.getURL()),
                                begin, end, flags);
                    } else {
                        String url = spannable.subSequence(begin, end)
                                .toString();
                        // Removes the link's visible text from the plain copy; the spans are
                        // dropped when the new SpannableString is built.
                        sourceString = sourceString.replaceAll(url, "");
                    }
                }
            }
        }
        // A null textView skips span processing, but when the flag is false the plain text is
        // still returned as a new SpannableString.
        if (!gotoUrl) {
            return new SpannableString(sourceString);
        }
        return spannable;
    }


    /**
     * Caches the avatar view of a grid cell so that a recycled cell skips findViewById.
     */
    static final class RobotViewHolder {
        AvatarImageView avatar;
    }

    public final class GroupRobotListAdapter extends BaseRobotAdapter {

        private GroupRobotListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int pos, View paramView,
                            ViewGroup paramViewGroup) {
            RobotViewHolder holder = null;
            // New cells are inflated and tagged with a holder; recycled cells reuse the holder
            // from their tag.
            if (paramView == null) {
                paramView = inflater.inflate(R.layout.view_conversation_setting_robot, paramViewGroup, false);
                holder = new RobotViewHolder();
                paramView.setTag(holder);
                holder.avatar = (AvatarImageView)paramView.findViewById(R.id.tv_avatar);
            } else {
                holder = (RobotViewHolder) paramView.getTag();
            }

            final BotModelObject obj = getRobot(pos);
            // Each cell shows the robot's name and icon through the avatar view.
            holder.avatar.setNameAndIcon(obj.name, obj.icon);
            return paramView;
        }
    }
}
