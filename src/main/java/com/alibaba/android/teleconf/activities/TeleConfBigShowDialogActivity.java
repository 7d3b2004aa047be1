/*
 * Shows a modal dialog described by a serialized BigShowObject. openBigShowDialog routes to the
 * dialog page through Navigator and attaches the object as an intent extra. onCreate reads the
 * object back, sets a default image, title, tips and button text for the known types, then
 * replaces each of them with any non-empty value the object supplies. The confirm button acts
 * according to the type and then closes the dialog; cancel closes it and records a statistic. The
 * back key is swallowed, so only the two buttons dismiss it, and the opening and closing are
 * animated as a fade in and a fade out.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.sdk.idl.model.BigShowType;
import com.alibaba.android.teleconf.sdk.objects.BigShowObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ExternalContactHelper;
import unnamed.MediaImageLoader;
import unnamed.R;
import unnamed.RouteUtils;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

public class TeleConfBigShowDialogActivity extends DingtalkBaseActivity {
    /**
     * Tag passed to every AppLogger2 call in this activity.
     */
    static final String logTag = TeleConfBigShowDialogActivity.class.getSimpleName();

    private ImageView image;
    private TextView titleText;
    private TextView tipsText;
    private TextView rightButton;
    private View cancelLayout;
    private IconFontTextView cancelIcon;
    /**
     * Stays null when the intent has no extra under the key, and every use below checks for that.
     */
    BigShowObject bigShowInfo;

    /**
     * Alias of the activity itself, used inside the anonymous listeners where "this" would be the
     * listener.
     */
    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.conf_feedback_background);
        setContentView(R.layout.activity_teleconf_dialog_big_show);

        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one openBigShowDialog uses in putExtra, or the dialog opens
            // with no data.
            bigShowInfo = (BigShowObject) intent.getSerializableExtra("conf_call_biz_big_show_info");
        }
        image = (ImageView) this.findViewById(R.id.img);
        titleText = (TextView) this.findViewById(R.id.tv_tip_title);
        tipsText = (TextView) this.findViewById(R.id.tv_tips);
        cancelLayout = this.findViewById(R.id.ll_cancel);
        cancelIcon = (IconFontTextView) this.findViewById(R.id.cancel);
        rightButton = (TextView) this.findViewById(R.id.btn_right_text);

        // BLACK is the default when no object arrived, so the switch below still has a value to
        // work on.
        BigShowObject.CloseBtnType closeBtnType = BigShowObject.CloseBtnType.BLACK;
        if (bigShowInfo != null) {
            closeBtnType = bigShowInfo.getCloseBtnType();
        }

        // WHITE uses colour 6_5; BLACK and any other value fall back to colour 6_2.
        switch (closeBtnType) {
            case WHITE:
                cancelIcon.setTextColor(context.getResources().getColor(R.color.uidic_global_color_6_5));
                break;
            case BLACK:
                cancelIcon.setTextColor(context.getResources().getColor(R.color.uidic_global_color_6_2));
                break;
            default:
                cancelIcon.setTextColor(context.getResources().getColor(R.color.uidic_global_color_6_2));
        }
        // 取消
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // finish() only schedules the close, so the logging and statistic below still run
                // in this handler.
                finish();
                AppLogger2.log("tele_conf", logTag, "Cancel BigShow");
                if (bigShowInfo != null) {
                    String statistic = bigShowInfo.getStatistic();
                    if (!TextUtils.isEmpty(statistic)) {
                        // The statistic tag gets a "_cancel" suffix, for example "promo" becomes
                        // "promo_cancel", and it is sent only when non-empty.
                        CallbackFactory.getStatistics().ctrlClicked(null, StringUtils2.concat(statistic, "_cancel"), null);
                    }
                }
            }
        });
        // 确认
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no object, none of the branches runs and the click only closes the dialog.
                if (bigShowInfo != null) {
                    // 跳转加外部联系人
                    if (bigShowInfo.type == BigShowType.TYPE_ADD_EXTERNAL.valueOf()) {
                        // Without an extension map, nothing is opened and no statistic is sent.
                        if (bigShowInfo.extension != null) {
                            String orgId = bigShowInfo.extension.get("orgId");
                            String name = bigShowInfo.extension.get("name");
                            // A missing or non-numeric orgId gives 0, so the contact page lets the
                            // user pick the organisation.
                            long externalOrgId = 0L;
                            try {
                                // For example, orgId "123" gives 123L, while null or "abc" throws
                                // and leaves 0.
                                externalOrgId = Long.valueOf(orgId);
                            } catch (NumberFormatException e) {
                                AppLogger2.log("tele_conf", logTag, "Invalid orgId in BigShow");
                            }
                            ExternalContactHelper.addExternalContact(context, externalOrgId, bigShowInfo.phoneNum, name);
                            // This fixed statistic is sent whenever the add-contact page is
                            // requested, whether or not orgId parsed.
                            CallbackFactory.getStatistics().ctrlClicked("phone_extracontact_pop_add_click");
                        }
                    // 跳转开通商务电话
                    } else if (bigShowInfo.type == BigShowType.TYPE_OPEN_BIZCALL.valueOf()) {
                        // An empty jump URL skips both the open and its statistic, and the dialog
                        // still closes.
                        String openUrl = bigShowInfo.getJumpUrl();
                        if (!TextUtils.isEmpty(openUrl)) {
                            UrlRouter.getInstance().open(context, openUrl, null);
                            CallbackFactory.getStatistics().ctrlClicked("auth_pop_servicephone_choice_click");
                        }
                    // 跳转链接
                    } else if (bigShowInfo.type == BigShowType.TYPE_GENERAL_URL_JUMP.valueOf()) {
                        String openUrl = bigShowInfo.getJumpUrl();
                        if (!TextUtils.isEmpty(openUrl)) {
                            // 可由 Navigator 处理的链接走 Navigator，其余交给 UrlRouter
                            if (RouteUtils.isNavigatorUrl(openUrl)) {
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                                        .to(openUrl, new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                // Passes the intent on unchanged, with no flags or
                                                // extras, unlike the rewriter in openBigShowDialog.
                                                return intent;
                                            }
                                        });
                            } else {
                                UrlRouter.getInstance().open(context, openUrl, null);
                            }
                        }
                        // 埋点
                        String statisticTag = bigShowInfo.getStatistic();
                        // Only this type sends the "_ok" statistic, and it is sent even when the
                        // jump URL was empty and nothing opened.
                        if (!TextUtils.isEmpty(statisticTag)) {
                            String statistic = bigShowInfo.getStatistic();
                            if (!TextUtils.isEmpty(statistic)) {
                                CallbackFactory.getStatistics().ctrlClicked(null, StringUtils2.concat(statistic, "_ok"), null);
                            }
                        }
                    }
                }
                // Runs for every type, unknown ones included, so any confirm click closes the
                // dialog.
                finish();
            }
        });

        // 初始化页面
        if (bigShowInfo != null) {
            // Stays true for the two types that set a default drawable, and becomes false for the
            // URL-jump type, which has no default image.
            boolean showImage = true;
            // 配置默认值
            if (bigShowInfo.type == BigShowType.TYPE_ADD_EXTERNAL.valueOf()) {
                image.setImageResource(R.drawable.teleconf_add_external_contact);
                titleText.setText(R.string.dt_conference_bizcall_add_extern_title);
                setTipsText(getString(R.string.dt_conference_bizcall_add_extern_content));
                rightButton.setText(R.string.dt_conference_bizcall_add_extern_confirm);
            } else if (bigShowInfo.type == BigShowType.TYPE_OPEN_BIZCALL.valueOf()) {
                image.setImageResource(R.drawable.teleconf_new_senior_auth_user);
                titleText.setText(R.string.dt_conference_bizcall_open_title);
                setTipsText(getString(R.string.dt_conference_bizcall_open_content));
                rightButton.setText(R.string.dt_conference_bizcall_open_confirm);
            } else if (bigShowInfo.type == BigShowType.TYPE_GENERAL_URL_JUMP.valueOf()) {
                showImage = false;
            }

            // A loadable media image is shown for every type and is made visible even if it was
            // hidden before.
            String urlFromMediaId = bigShowInfo.getUrlFromMediaId();
            if (MediaImageLoader.getInstance().canLoad(urlFromMediaId)) {
                image.setVisibility(View.VISIBLE);
                MediaImageLoader.getInstance().loadImage(image, urlFromMediaId);
            } else {
                // With no loadable media, a default drawable stays in place, and only the URL-jump
                // type hides the image.
                if (!showImage)
                    image.setVisibility(View.GONE);
            }
            // Server text replaces the type defaults only when it is non-empty, so a blank title
            // keeps the default for the known types.
            if (!TextUtils.isEmpty(bigShowInfo.title)) {
                titleText.setText(bigShowInfo.title);
            }
            if (!TextUtils.isEmpty(bigShowInfo.content)) {
                setTipsText(bigShowInfo.content);
            }
            if (bigShowInfo.extension != null) {
                // An optional "jumpText" extension entry overrides the confirm button label.
                String jumpText = bigShowInfo.extension.get("jumpText");
                if (!TextUtils.isEmpty(jumpText)) {
                    rightButton.setText(jumpText);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade-out matches the fade-in that openBigShowDialog requests when the dialog is
        // launched.
        this.overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Left empty so the system back action cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key before the default handling can run onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single place where the tips body is set, used both for the type defaults and for server
     * content.
     */
    private void setTipsText(String content) {
        tipsText.setText(content);
    }

    /**
     * A null context or object launches nothing. The object travels as a Serializable extra, and
     * the activity above reads it back under the same key.
     */
    public static void openBigShowDialog(final Context context, final BigShowObject object) {
        if (context == null || object == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                .to("https://qr.dingtalk.com/page/conf_big_show_dialog", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // NEW_TASK lets the launch work from a non-activity context. CLEAR_TOP and
                        // SINGLE_TOP make it reuse an existing instance instead of stacking a
                        // second dialog.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("conf_call_biz_big_show_info", object);
                        return intent;
                    }
                });
        // overridePendingTransition exists only on Activity, so callers with another kind of
        // context get the default transition.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

}
