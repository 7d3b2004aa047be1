package com.alibaba.android.user.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.user.settings.model.LabItem;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.LabAdapter;
import unnamed.LabUtils;
import unnamed.ResourceIds4;
import unnamed.UrlRouter;

public class SettingLabActivity extends DingtalkBaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View headerView;
    private View footerView;
    private TextView copyrightTipView;
    private TextView copyrightLinkView;
    private LabAdapter labAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.layout_setting_lab);
        setTitle(getString(ResourceIds4.string.dt_setting_lab_title));
        listView = (ListView) findViewById(ResourceIds4.id.listview);
        listView.setOnItemClickListener(this);

        headerView = LayoutInflater.from(this).inflate(ResourceIds4.layout.view_lab_header, null);
        footerView = LayoutInflater.from(this).inflate(ResourceIds4.layout.view_lab_footer, null);

        copyrightTipView = (TextView) footerView.findViewById(ResourceIds4.id.tv_copyright_tip);
        copyrightLinkView = (TextView) footerView.findViewById(ResourceIds4.id.tv_lab_copyright);

        labAdapter = new LabAdapter(this);
        List<LabItem> labItems = new ArrayList<LabItem>();
        // @我的消息
        if(IMInterface.getInstance().isAtMeEnable()){
            // Type 2 is the at-me type: the detail screen checks it to pick a language-specific
            // icon and to read the live toggle state. labStatus 2 makes that screen show an enable
            // switch.
            LabItem labItem = new LabItem(2);
            labItem.title = ResourceIds4.string.dt_im_at_me_messages;
            labItem.summary = ResourceIds4.string.dt_lab_at_me_summary;
            labItem.content = ResourceIds4.string.dt_lab_at_me_content;
            labItem.thumbIcon = ResourceIds4.drawable.icon_at_me_thumb_zh;
            labItem.icon = ResourceIds4.drawable.icon_at_me_large_zh;
            labItem.feedbackUrl = "https://h5.dingtalk.com/feedback/index.html?lwfrom=20160929015637900&id=993";
            // Holds the at-me setting as it stood when this list was built.
            labItem.enable = IMInterface.getInstance().isAtMeEnabled();
            labItem.labStatus = 2;
            labItems.add(labItem);
        }

        labAdapter.setItems(labItems);

        // Each item takes 126 dp, and 200 plus 96 dp are taken from the screen height for the
        // rest; when the items are shorter than that, the gap becomes the tip's top margin.
        // Example: with dp2px returning 378, 600 and 288, a 1920-pixel screen and one item, the
        // margin is 1920 - 600 - 288 - 378 = 654.
        int itemListHeight = labItems.size() * DisplayUtils.dp2px(this, 126);
        int contentHeight = DisplayUtils.getScreenHeight((Context) this) - DisplayUtils.dp2px(this, 200) - DisplayUtils.dp2px(this, 96);
        if (-1 * itemListHeight + contentHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) copyrightTipView.getLayoutParams();
            layoutParams.topMargin = -1 * itemListHeight + contentHeight;
            copyrightTipView.setLayoutParams(layoutParams);
        }

        // The header and footer are added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);
        if (LabUtils.isLabLinkEnabled()) {
            listView.addFooterView(footerView);
        }
        listView.setAdapter(labAdapter);
        listView.setVisibility(View.VISIBLE);

        copyrightLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UrlRouter.getInstance().open(SettingLabActivity.this, LabUtils.buildUrl("https://tms.dingtalk.com/markets/dingtalk/n/dingtalk_lab"), null);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows were added without data, so they give null here and tapping them
        // opens nothing.
        final LabItem labItem = (LabItem) parent.getItemAtPosition(position);
        if (labItem != null) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/setting_lab_detail.html", new IntentRewriter() {
                @Override
                public final Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("intent_setting_lab_item", labItem);
                    return intent;
                }
            });
        }
    }
}
