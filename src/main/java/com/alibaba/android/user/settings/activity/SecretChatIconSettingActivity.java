/*
 * Lets the user pick one of three secret-chat icon levels and previews each level with an animated
 * header. The chosen level is stored as a 1-based index string under the dt_secret_chat setting,
 * and onCreate reads it into savedIndex and clickedIndex. onCreate then builds one map per level
 * holding its icon, label, header animation and header text. These maps fill a list whose header
 * view is the preview. A click on a level row moves the check mark, saves the new index,
 * broadcasts secret_icon_update and swaps the header through updateHeader.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.wukong.settings.CloudSetting;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds4;
import unnamed.SettingManager;

public class SecretChatIconSettingActivity extends UserBaseActivity {
    public static final String TAG = SecretChatIconSettingActivity.class.getSimpleName();
    /**
     * 1-based level that carries the check mark. It equals the list position of that row, because
     * the header takes position 0.
     */
    int clickedIndex;
    ListView listView;
    /**
     * 1-based level last saved to the setting, kept within 1 to 3.
     */
    int savedIndex;
    /**
     * One map per level, in level order: index 0 holds level 1.
     */
    private final List<Map<String, Object>> iconItems = new ArrayList();
    private ImageView headerImage;
    private TextView headerDesc;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_secret_chat_icon_setting);
        String iconSetting = SettingManager.getInstance().getValue("dt_secret_chat", "secret_chat_icon");
        // When nothing is stored, level 1 is used.
        if (TextUtils.isEmpty(iconSetting)) {
            this.savedIndex = 1;
        } else {
            this.savedIndex = Integer.parseInt(iconSetting);
        }
        // Values outside 1 to 3 fall back to level 1; for example, a stored "5" or "0" gives 1.
        if (this.savedIndex > 3 || this.savedIndex <= 0) {
            this.savedIndex = 1;
        }
        this.clickedIndex = this.savedIndex;
        Map hashMap = new HashMap();
        // Only the first level has separate icon and animation resources for Chinese display.
        if (DisplayUtils.isChinese()) {
            hashMap.put("icon", Integer.valueOf(ResourceIds4.drawable.icon_sc));
            hashMap.put("header_anim", Integer.valueOf(ResourceIds4.drawable.secret_chat_low_anim));
        } else {
            hashMap.put("icon", Integer.valueOf(ResourceIds4.drawable.icon_sc_en));
            hashMap.put("header_anim", Integer.valueOf(ResourceIds4.drawable.secret_chat_low_en_anim));
        }
        hashMap.put("icon_desc", getResources().getString(ResourceIds4.string.dt_user_secret_icon_level_primary));
        hashMap.put("header_desc", getResources().getString(ResourceIds4.string.dt_secret_chat_desc_low));
        this.iconItems.add(hashMap);
        hashMap = new HashMap();
        hashMap.put("icon", Integer.valueOf(ResourceIds4.drawable.icon_glass));
        hashMap.put("icon_desc", getResources().getString(ResourceIds4.string.dt_user_secret_icon_level_middle));
        hashMap.put("header_anim", Integer.valueOf(ResourceIds4.drawable.secret_chat_mid_anim));
        hashMap.put("header_desc", getResources().getString(ResourceIds4.string.dt_secret_chat_desc_mid));
        this.iconItems.add(hashMap);
        hashMap = new HashMap();
        hashMap.put("icon", Integer.valueOf(ResourceIds4.drawable.secret_chat_high));
        hashMap.put("icon_desc", getResources().getString(ResourceIds4.string.dt_user_secret_icon_level_high));
        hashMap.put("header_anim", Integer.valueOf(ResourceIds4.drawable.secret_chat_high_anim));
        hashMap.put("header_desc", getResources().getString(ResourceIds4.string.dt_secret_chat_desc_high));
        this.iconItems.add(hashMap);
        this.headerView = LayoutInflater.from(this).inflate(ResourceIds4.layout.secret_chat_icon_setting_header, null);
        this.headerDesc = (TextView) this.headerView.findViewById(ResourceIds4.id.header_desc);
        this.headerImage = (ImageView) this.headerView.findViewById(ResourceIds4.id.header_img);
        // The header starts on the saved level. The maps are 0-based, so level 2 shows iconItems
        // index 1.
        updateHeader(this.savedIndex - 1);
        this.listView = (ListView) findViewById(ResourceIds4.id.list);
        // The header is added before setAdapter, so the list puts the header at position 0 and the
        // level rows at 1 to 3.
        this.listView.addHeaderView(this.headerView);
        // SimpleAdapter binds each map's icon to sc_icon and its icon_desc to the icon_desc view.
        this.listView.setAdapter(new SimpleAdapter(this, this.iconItems, ResourceIds4.layout.activity_secret_chat_icon_setting_item, new String[]{"icon", "icon_desc"}, new int[]{ResourceIds4.id.sc_icon, ResourceIds4.id.icon_desc}) {
            @Override
            public final View getView(int position, View view, ViewGroup parent) {
                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                View itemView = super.getView(position, view, parent);
                if (!(itemView == null || itemView.findViewById(ResourceIds4.id.click_img) == null)) {
                    // Adapter positions skip the header and start at 0, hence the +1. With
                    // clickedIndex 2, only adapter position 1 gets the mark.
                    if (position + 1 == SecretChatIconSettingActivity.this.clickedIndex) {
                        itemView.findViewById(ResourceIds4.id.click_img).setVisibility(View.VISIBLE);
                    } else {
                        // Unmarked rows keep the mark's space.
                        itemView.findViewById(ResourceIds4.id.click_img).setVisibility(View.INVISIBLE);
                    }
                }
                return itemView;
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header view
                if (position != 0) {
                    final SecretChatIconSettingActivity secretChatIconSettingActivity = SecretChatIconSettingActivity.this;
                    // Because of the header, the list position equals the level number; tapping
                    // the third row sets level 3.
                    secretChatIconSettingActivity.clickedIndex = position;
                    if (secretChatIconSettingActivity.clickedIndex != secretChatIconSettingActivity.savedIndex) {
                        // The marks are flipped on the child views directly instead of reloading
                        // the adapter; child indexes are offset by the first visible position, and
                        // rows off screen are marked by getView when they are shown again.
                        int firstVisible = secretChatIconSettingActivity.listView.getFirstVisiblePosition();
                        // Child index is the list position minus the first visible position; for
                        // savedIndex 1 with first visible 0, the child sits at 1. getChildAt gives
                        // null for rows that are off screen, and the null checks skip those rows.
                        View row = secretChatIconSettingActivity.listView.getChildAt(secretChatIconSettingActivity.savedIndex - firstVisible);
                        View clickImg = row != null ? row.findViewById(ResourceIds4.id.click_img) : null;
                        if (clickImg != null) {
                            clickImg.setVisibility(View.INVISIBLE);
                        }
                        row = secretChatIconSettingActivity.listView.getChildAt(secretChatIconSettingActivity.clickedIndex - firstVisible);
                        clickImg = row != null ? row.findViewById(ResourceIds4.id.click_img) : null;
                        if (clickImg != null) {
                            clickImg.setVisibility(View.VISIBLE);
                        }
                        secretChatIconSettingActivity.savedIndex = secretChatIconSettingActivity.clickedIndex;
                        // The level is saved as a decimal string with scope ALL, and the broadcast
                        // that follows announces the change to other receivers.
                        SettingManager.getInstance().setValue("dt_secret_chat", "secret_chat_icon", "" + secretChatIconSettingActivity.clickedIndex, CloudSetting.EffectScopeType.ALL);
                        LocalBroadcastHelper.getInstance(secretChatIconSettingActivity).sendBroadcast(new Intent("secret_icon_update"));
                        // The header index is 0-based, one below the level.
                        secretChatIconSettingActivity.updateHeader(secretChatIconSettingActivity.clickedIndex - 1);
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The animation is started once the window gains focus, since starting an
        // AnimationDrawable earlier may have no effect. The isRunning check avoids restarting it
        // on every focus gain.
        if (hasFocus && !((AnimationDrawable) this.headerImage.getDrawable()).isRunning()) {
            ((AnimationDrawable) this.headerImage.getDrawable()).start();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    final void updateHeader(int index) {
        Map map;
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        // Only indexes up to 2 are looked up, matching the three maps.
        if (index <= 2) {
            map = (Map) this.iconItems.get(index);
            this.headerImage.setImageResource(((Integer) map.get("header_anim")).intValue());
            // If the window has no focus yet, onWindowFocusChanged starts the new animation later.
            if (getWindow().getDecorView().hasFocus()) {
                ((AnimationDrawable) this.headerImage.getDrawable()).start();
            }
            this.headerDesc.setText((String) map.get("header_desc"));
        }
    }
}
