package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.fragment.DingAttachmentListFragment;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.util.ArrayList;

/**
 * All attachments of one ding, opened from the attachment count of its detail page: the intent
 * carries the attachments ({@code key_attachment_object_list}), the send time and the sender, and
 * the page shows them in {@link DingAttachmentListFragment}.
 */
public class DingAttachmentListActivity extends DingtalkBaseActivity {
    /** Id of the page's fragment container; outside the resource id ranges (0x01/0x7f packages), so it clashes with none. */
    private static final int CONTAINER_ID = 0x00d1d002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        ArrayList<DingAttachmentObject> attachments = intent.getParcelableArrayListExtra("key_attachment_object_list");
        long createTime = intent.getLongExtra("key_attachment_create", -1L);
        long senderId = intent.getLongExtra("key_attachment_send_id", -1L);
        String dingId = intent.getStringExtra("ding_id");
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, DingAttachmentListFragment.newInstance(
                attachments != null ? attachments : new ArrayList<DingAttachmentObject>(), senderId, dingId, createTime))
                .commitAllowingStateLoss();
    }
}
