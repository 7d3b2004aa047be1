/*
 * Screen that fetches the recommended answers for one message and lets the user send or edit one
 * of them. onCreate checks the message id, org id and cid extras and finishes at once if any is
 * invalid. It then shows a loading dialog and asks ServiceGroupHelper for the answers; the
 * callback either fills the adapter or shows the empty view. Tapping send or edit on a row records
 * a click statistic, returns the chosen answer both as the activity result and as a local
 * broadcast, and closes the screen. The three ids from onCreate are shared by the request, the
 * error log and the returned result.
 */
package com.alibaba.android.dingtalkim.chat.svcgrp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.chat.svcgrp.object.AnswerDetailObject;
import com.alibaba.android.dingtalkim.chat.svcgrp.object.AnswerObject;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger2;
import unnamed.BaseListAdapter;
import unnamed.CallbackFactory;
import unnamed.CollectionUtils;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.ServiceGroupHelper;
import unnamed.SpanListHandler;
import unnamed.StringUtils2;

/**
 * 显示推荐回复页面
 */
public class SvcGrpRecommendAnswerActivity extends DingtalkBaseActivity {
    static final String TAG = SvcGrpRecommendAnswerActivity.class.getSimpleName();

    ListView                     listView;
    SvcGrpRecommendAnswerActivity.AnswerAdapter adapter;
    /**
     * Holds the list last handed to the adapter; only a non-empty reply replaces it.
     */
    List<AnswerDetailObject> answerDetailList;

    /**
     * Filled from the intent extras in onCreate. The value -1, or an empty cid, marks an extra as
     * invalid, and all three must be valid before the screen loads.
     */
    long   orgId;
    String cid;
    long   messageId;

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(bundle);

        // Stays true unless every check passes. The nested checks stop at the first bad value and
        // log which one failed; for example, a message id of -1 skips the org id and cid checks.
        boolean foundError = true;
        Bundle data = getIntent().getExtras();
        if (null == data) {
            AppLogger2.log("im", TAG, "data is empty");
        } else {
            this.messageId = data.getLong("extra_message_id", -1);
            if (messageId == -1) {
                AppLogger2.log("im", TAG, "message id is invalid");
            } else {
                this.orgId = data.getLong("extra_org_id", -1);
                if (orgId == -1) {
                    AppLogger2.log("im", TAG, "orgId id is invalid");
                } else {
                    this.cid = data.getString("extra_cid");
                    if (TextUtils.isEmpty(cid)) {
                        AppLogger2.log("im", TAG, "cid id is invalid");
                    } else {
                        foundError = false;
                    }
                }
            }
        }

        // Leaves before setContentView, so bad input never inflates the layout or starts the
        // request.
        if (foundError) {
            finish();
            return;
        }

        setContentView(R.layout.layout_svr_grp_recommend_answer_chat);
        setTitle(R.string.dt_im_svc_grp_recommend_answer);

        this.listView = (ListView) findViewById(R.id.list);
        this.adapter = new AnswerAdapter(this);
        this.listView.setAdapter(adapter);

        showLoadingDialog();

        ServiceGroupHelper recentServiceGroupHelper = ServiceGroupHelper.getInstance();
        // Final local copies that the anonymous callback below captures for its error log.
        final long orgId = this.orgId;
        final String cid = this.cid;
        final long messageId = this.messageId;

        recentServiceGroupHelper.getRecommendAnswer(
            orgId, cid, messageId, CallbackFactory.getCallbackService().newCallback(new DataCallback<AnswerObject>() {
                @Override
                public void onDataReceived(AnswerObject data) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    dismissLoadingDialog();
                    // A null reply shows the empty view and a toast, and leaves the list as it
                    // was.
                    if (data == null) {
                        listView.setEmptyView(findViewById(R.id.empty_view));
                        DisplayUtils.showToast(R.string.dt_ding_empty_calendar_content);
                        return;
                    }

                    // update UI.
                    List<AnswerDetailObject> view = data.getAnswerDetailList();
                    // A missing or empty answer list leaves the adapter untouched.
                    if (!CollectionUtils.isEmpty(view)) {
                        answerDetailList = view;
                        adapter.setItems(answerDetailList);
                    }
                }

                // Progress updates are ignored.
                public void onProgress(AnswerObject data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    dismissLoadingDialog();
                    // On failure the server's code and reason are shown to the user and logged
                    // together with the three ids of the request.
                    listView.setEmptyView(findViewById(R.id.empty_view));
                    DisplayUtils.showErrorToast(code, reason);
                    AppLogger2.log("im", TAG, StringUtils2.concat("getRecommendAnswer error with code = ", code, ", reason" +
                        " "
                        + "= ", reason, ", orgId = ", String.valueOf(orgId), ", cid = ", cid, ", messageId = ",
                        String.valueOf(messageId)));
                }
            }, DataCallback.class, this)
        );
    }

    /**
     * Applies spans through SpanListHandler only when there is a view and the activity is still
     * alive. The caller sets the same SpannableString on the view after this call.
     */
    public static void applyRichText(Activity activity, TextView textView, SpannableString content) {
        if (textView != null && DisplayUtils.isActivityAlive(activity)) {
            SpanListHandler spanListHandler = SpanListHandler.getInstance();
            spanListHandler.applySpans(content, textView, activity);
        }
    }

    /**
     * Non-static inner adapter, so it reads the enclosing activity's orgId, cid and messageId when
     * a button is tapped. It is also the click listener for the send and edit buttons in every
     * row.
     */
    final class AnswerAdapter extends BaseListAdapter implements View.OnClickListener {

        AnswerAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            AnswerViewHolder holder;
            if (null == convertView) {
                // Inflated with a null parent, and the holder is stored as the view tag so that
                // recycled rows reuse the views already looked up.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_svr_grp_recommend_answer, null, false);
                holder = new AnswerViewHolder();
                holder.recommendAnswerView = (TextView) convertView.findViewById(R.id.recommend_answer);
                // LinkMovementMethod makes links in the answer text tappable.
                holder.recommendAnswerView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.sendButton = convertView.findViewById(R.id.send_answer);
                holder.editButton = convertView.findViewById(R.id.edit_answer);
                holder.sendButton.setOnClickListener(this);
                holder.editButton.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (AnswerViewHolder) convertView.getTag();
            }

            // apply data
            AnswerDetailObject answerDetail = (AnswerDetailObject) getItem(position);
            if (answerDetail != null) {
                // Each button carries its row's answer as a tag, which onClick reads back; on a
                // recycled row this replaces the previous row's answer.
                holder.sendButton.setTag(answerDetail);
                holder.editButton.setTag(answerDetail);

                String content = answerDetail.getAnswerContent();
                if (!TextUtils.isEmpty(content)) {
                    SpannableString richContent = new SpannableString(content);
                    applyRichText(activity, holder.recommendAnswerView, richContent);
                    holder.recommendAnswerView.setText(richContent);
                } else {
                    // Clears text left over from a recycled row.
                    holder.recommendAnswerView.setText(null);
                }
            }
            return convertView;
        }

        /**
         * Gives the answer text for an item, or null for a null item.
         */
        @Override
        public final String getText(Object o) {
            AnswerDetailObject answerDetail = (AnswerDetailObject) o;
            return answerDetail != null ? answerDetail.getAnswerContent() : null;
        }

        @Override
        public final void onClick(View v) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            int viewId = v.getId();
            Object tag = v.getTag();
            // Taps on views whose tag is not an answer are ignored.
            if (!(tag instanceof AnswerDetailObject)) {
                return;
            }

            final AnswerDetailObject answerDetail = (AnswerDetailObject) tag;
            // Type 1 means send and 2 means edit; the same number goes into the statistic, the
            // result extras and the broadcast.
            if (viewId == R.id.send_answer) {
                returnAnswerResult(1, answerDetail);
            } else if (viewId == R.id.edit_answer) {
                returnAnswerResult(2, answerDetail);
            }
        }

        /**
         * Puts the type, answer content, message id and answer id into one intent. It sets that
         * intent as the OK result before finishing so the calling screen receives it, and also
         * sends it as a local broadcast with the action ServiceGroupResultAction so other
         * listeners get it too.
         */
        private void returnAnswerResult(int type, AnswerDetailObject answerDetail) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            Map<String, String> utParams = new HashMap<String, String>();
            utParams.put("orgId", String.valueOf(orgId));
            utParams.put("cid", cid);
            utParams.put("msgId", String.valueOf(messageId));
            utParams.put("type", String.valueOf(type));
            CallbackFactory.getStatisticsService().ctrlClicked(
                null, "svc_grp_recommend_button_click", utParams
            );

            Intent data = new Intent();
            data.putExtra("result_type", type);
            data.putExtra("result_content", answerDetail.getAnswerContent());
            data.putExtra("result_msg_id", messageId);
            data.putExtra("result_answer_id", answerDetail.getAnswerId());

            activity.setResult(Activity.RESULT_OK, data);
            data.setAction("ServiceGroupResultAction");
            LocalBroadcastHelper.getInstance(activity).sendBroadcast(data);
            activity.finish();
        }

        /**
         * Caches a row's answer text view and its two buttons so getView does not look them up
         * again.
         */
        final class AnswerViewHolder {
            TextView recommendAnswerView;
            View sendButton;
            View editButton;
        }
    }
}
