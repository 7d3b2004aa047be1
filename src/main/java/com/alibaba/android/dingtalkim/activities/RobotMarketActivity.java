/*
 * Shows a market list of robot templates under a clickable header banner. onCreate builds the
 * list, header and adapter and reads the optional conversation and robot_guide_ecid extras.
 * onAttachedToWindow then either loads robots directly or first decrypts the ecid and fetches that
 * conversation, whose callback calls loadRobots. The loadRobots callback sorts the templates,
 * fills the adapter, and the adapter marks an org header row and picks dividers at group ends.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.RobotDataManager;

/**
 * 机器人市场
 */
public class RobotMarketActivity extends IMBaseActivity {
    private final String className = this.getClass().getSimpleName();

    /** robot list ctrls */
    ListView listView;
    private ImageView headerImage;
    private ImageMagician imageMagician;
    /**
     * Read by the item click listener together with listView and conversation; its items list is
     * replaced only in the loadRobots callback.
     */
    BotAdapter adapter;
    /**
     * Consulted only when no conversation came with the intent, to find one after decryption.
     */
    private String robotGuideEcid;
    /**
     * Comes from the intent or is fetched from the decrypted ecid; if neither gives one it stays
     * null and robots are listed without a conversation id.
     */
    Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.robot_market);

        listView = (ListView) findViewById(R.id.lv_content);

        // Passing the list as parent without attaching gives the header the list's layout params;
        // addHeaderView then makes it the one header that shifts item positions.
        View headerView = LayoutInflater.from(this).inflate(R.layout.robot_market_header, listView, false);
        headerView.setOnClickListener(new RobotMarketActivity$3(this));
        headerImage = (ImageView) headerView.findViewById(R.id.iv_header);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new RobotMarketActivity$4(this));
        // The list stays hidden until the robot callback decides whether there is anything to
        // show.
        hideList();

        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        adapter = new BotAdapter(this);
        listView.setAdapter(adapter);

        Intent data = getIntent();
        if (data != null) {
            // A missing extra leaves conversation null.
            conversation = (Conversation) data.getSerializableExtra("conversation");
            robotGuideEcid = data.getStringExtra("robot_guide_ecid");
        }

        HashMap<String, String> extraStatistics = null;
        if (conversation != null) {
            extraStatistics = new HashMap<String, String>();
            extraStatistics.put("ding_group_id", conversation.conversationId());
        }
        // Page-enter statistics carry the group id only when a conversation came with the intent.
        CallbackFactory.getInstance().ctrlClicked(null, "im_bot_botstore_page_enter", extraStatistics);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showLoadingDialog();
        // The guide conversation is fetched only when no conversation was passed and an ecid was;
        // for example, a null conversation with a non-empty ecid takes the else branch, and every
        // other case loads robots at once.
        if (conversation != null || TextUtils.isEmpty(robotGuideEcid)) {
            loadRobots();
        } else {
            getRobotGuideConversation(robotGuideEcid);
        }
    }

    private void getRobotGuideConversation(String ecid) {
        // Stays empty when the security manager or its decrypt component is unavailable, which
        // leads to loading robots without a conversation.
        String cid = "";
        if (!TextUtils.isEmpty(ecid)) {
            IDynamicDataEncryptComponent dynamicDataEncryptComponent = null;
            SecurityGuardManager instance = SecurityGuardManager
                    .getInstance(AppContextHolder.getInstance().getContext());
            if (instance != null) {
                dynamicDataEncryptComponent = instance.getDynamicDataEncryptComp();
            }
            if (dynamicDataEncryptComponent != null) {
                cid = dynamicDataEncryptComponent.dynamicDecrypt(ecid);
            }
        }

        // An empty decryption result also falls back to loading robots with no conversation.
        if (TextUtils.isEmpty(cid)) {
            loadRobots();
            return;
        }

        RobotMarketActivity$1 callback = new RobotMarketActivity$1(this);
        // The callback is wrapped by the event butler with this activity; both its success and
        // failure paths end in loadRobots.
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, Callback.class, this), cid);
    }

    /**
     * Also called from the conversation callback; requests templates for the current conversation
     * id, or null when there is none, and updates the header and list when the answer arrives.
     */
    final void loadRobots() {
        DataCallback apiEventListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new DataCallback() {
                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onDataReceived(Object o) {
                        List<BotTemplateModelObject> list = (List<BotTemplateModelObject>) o;
                        dismissLoadingDialog();
                        supportInvalidateOptionsMenu();
                        int headerWidth = DisplayUtils.getScreenWidth(RobotMarketActivity.this);
                        // The height comes from the header media id at full screen width; a result
                        // of 0 or less leaves the header's layout params as they were.
                        int headerHeight = DisplayUtils.getImageHeight("@lALOkWpbes0Bws0EZQ", headerWidth);
                        if (headerHeight > 0) {
                            ViewGroup.LayoutParams params = headerImage.getLayoutParams();
                            params.width = headerWidth;
                            params.height = headerHeight;
                            headerImage.setLayoutParams(params);
                        }
                        // The header image is loaded on every successful response, even when the
                        // list is empty.
                        imageMagician.setImageDrawable(headerImage, getHeaderImageUrl(), null, 8, true, false, null);
                        // A null or empty list hides the whole ListView, header included, since
                        // the header belongs to it.
                        if (list != null && !list.isEmpty()) {
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                        }
                        // Old items are cleared first, so a null or empty response leaves the
                        // adapter empty.
                        adapter.items.clear();
                        if (list != null && !list.isEmpty()) {
                            // Sorting puts templates without an org before those with one, which
                            // isOrgHeaderPosition relies on to find the header row.
                            Collections.sort(list, new BotOrgComparator());
                            adapter.items.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(String s, String s1) {
                        // On failure the error is shown and the list hidden, while earlier items
                        // stay in the adapter.
                        DisplayUtils.showError(s, s1);
                        dismissLoadingDialog();
                        supportInvalidateOptionsMenu();

                        hideList();
                    }

                }, DataCallback.class, this);
        String cid = null;
        if (conversation != null) {
            cid = conversation.conversationId();
        }
        RobotDataManager.getInstance().listBotTemplates(cid, apiEventListener);
    }

    private void hideList() {
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static String getHeaderImageUrl() {
        // The fixed header media id is turned into an HTTP URL when MediaIdManager recognizes it;
        // if conversion throws, the stack trace is printed and the raw media id is returned.
        String headerMediaUri = "@lALOkWpbes0Bws0EZQ";
        if (MediaIdManager.isMediaIdUri(headerMediaUri)) {
            try {
                headerMediaUri = MediaIdManager.transferToHttpUrl(headerMediaUri);
            } catch (MediaIdEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return headerMediaUri;
    }

    /**
     * Caches a row's child views in the row's tag so getView looks them up once per inflated row.
     */
    final class ViewHolder {
        TextView headerText;
        AvatarImageView avatarImage;
        TextView nameText;
        TextView tagText;
        TextView descText;
        View partDivider;
        View fullDivider;
        TextView orgNameText;
    }

    final class BotAdapter extends BaseAdapter {
        private Context context;
        List<BotTemplateModelObject> items;
        private LayoutInflater inflater;

        public BotAdapter(Context context) {
            this.context = context;
            items = new ArrayList<BotTemplateModelObject>();
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public BotTemplateModelObject getBotAt(int position) {
            // Throws for positions outside 0 to size-1, so callers check the range first, as the
            // item click listener does.
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getBotAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_market_robot_item, parent, false);
                holder = new ViewHolder();
                holder.headerText = (TextView) convertView.findViewById(R.id.tv_header);
                holder.avatarImage = (AvatarImageView) convertView.findViewById(R.id.iv_avatar);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_robot_name);
                holder.tagText = (TextView) convertView.findViewById(R.id.tv_robot_tag);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_robot_desc);
                holder.partDivider = convertView.findViewById(R.id.v_divider_part);
                holder.fullDivider = convertView.findViewById(R.id.v_divider_full);
                holder.orgNameText = (TextView) convertView.findViewById(R.id.tv_org_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BotTemplateModelObject item = getBotAt(position);
            // Every visibility is set in both branches because recycled rows keep the previous
            // row's state.
            if (isOrgHeaderPosition(position)) {
                holder.headerText.setVisibility(View.VISIBLE);
            } else {
                holder.headerText.setVisibility(View.GONE);
            }
            holder.avatarImage.setNameAndIcon(item.name, item.icon);
            holder.nameText.setText(item.name);
            holder.descText.setText(item.brief);
            if (item.botOrgObject != null) {
                holder.orgNameText.setVisibility(View.VISIBLE);
                holder.orgNameText.setText(item.botOrgObject.orgName);
            } else {
                holder.orgNameText.setVisibility(View.GONE);
            }
            if (item.isOrgInner()) {
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
            // The row before an org header and the last row get the full divider; for example,
            // with items [noOrg, noOrg, orgA], position 1 gets the full one because 2 is the
            // header, and position 0 gets the partial one.
            if (isOrgHeaderPosition(position + 1) || position == getCount() - 1) {
                holder.partDivider.setVisibility(View.INVISIBLE);
                holder.fullDivider.setVisibility(View.VISIBLE);
            } else {
                holder.partDivider.setVisibility(View.VISIBLE);
                holder.fullDivider.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private boolean isOrgHeaderPosition(int position) {
            // Position 0 and positions past the end are never headers; otherwise a header is the
            // first row with an org right after one without, so a list whose items all have orgs
            // shows no header.
            if (position <= 0 || position >= items.size()) {
                return false;
            }
            BotTemplateModelObject preObject = items.get(position - 1);
            BotTemplateModelObject curObject = items.get(position);
            return preObject.botOrgObject == null && curObject.botOrgObject != null;
        }
    }

    /**
     * Raw comparator: null entries sort first, then templates with no org, then those with an org.
     */
    final class BotOrgComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            BotTemplateModelObject bot1 = (BotTemplateModelObject) obj1;
            BotTemplateModelObject bot2 = (BotTemplateModelObject) obj2;

            if (bot1 == null || bot2 == null) {
                if (bot1 != null && bot2 == null) {
                    return 1;
                }
                if (bot1 == null && bot2 != null) {
                    return -1;
                }
                return 0;
            }

            // Two templates without orgs compare equal, so the stable Collections.sort keeps their
            // response order.
            if (bot1.botOrgObject == null || bot2.botOrgObject == null) {
                if (bot1.botOrgObject != null && bot2.botOrgObject == null) {
                    return 1;
                }
                if (bot1.botOrgObject == null && bot2.botOrgObject != null) {
                    return -1;
                }
                return 0;
            }

            // Among robots that both have an org, ascending orgId decides the
            // order.
            return bot1.botOrgObject.orgId < bot2.botOrgObject.orgId ? -1 : (bot1.botOrgObject.orgId > bot2.botOrgObject.orgId ? 1 : 0);
        }
    }
}
