/*
 * Handles taps, long presses and deletions on items of an AttachmentHorizontalListPanel for a
 * mail. A tap on an image opens the picture preview, and a tap on any other file opens it either
 * as a mail attachment or as a space file; in both cases the path depends on whether the
 * attachment carries all three of originSpaceId, originId and originToken. When the space menu is
 * enabled, a long press shows a dialog whose two items save the attachment to space or send it to
 * a contact. Both items use a download URL built for the chosen item. Deletion does nothing here.
 */
package com.alibaba.alimei.mail.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.alimei.cmail.widget.AttachmentHorizontalListPanel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.FileTypeUtil;
import unnamed.SpaceDentryConverter;
import unnamed.AccountHelper;
import unnamed.StatisticsTracker;
import unnamed.AttachmentUrlUtil;
import unnamed.AttachmentActionHelper;
import unnamed.AppResources;
import unnamed.DialogHelper;

final class AttachmentClickListener
    implements AttachmentHorizontalListPanel.AttachmentItemListener
{
    @Override
    public final void onImageAttachmentClick(AttachmentHorizontalListPanel attachmentPanel, int position, String mailServerId, AttachmentModel attachmentModel, List<AttachmentModel> allImageAttachments)
    {
        // Taps that come from the panel's image strip go straight to the shared previewer, which
        // receives the tapped attachment together with the full list of image attachments; the
        // final false is passed as given.
        AttachmentActionHelper.previewImages(attachmentPanel, mailServerId, attachmentModel, allImageAttachments, false);
    }

    @Override
    public final void onAttachmentClick(AttachmentHorizontalListPanel attachmentPanel, int position, String mailServerId, AttachmentModel attachmentModel)
    {
        // Images take one of two preview paths, and non-images fall through to the two branches
        // below, which repeat the same three-field origin test.
        if (FileTypeUtil.isImageAttachment(attachmentModel)) {
            // If any of the three origin fields is empty, the image is previewed as a plain mail
            // attachment; only when all three are non-empty is it previewed as a space entry.
            if (TextUtils.isEmpty(attachmentModel.originSpaceId) || TextUtils.isEmpty(attachmentModel.originId) || TextUtils.isEmpty(attachmentModel.originToken)) {
                // The preview page gets single-element arrays, one flag and one file name, which
                // line up by index with photoList, so index 0 of each describes photoList[0].
                boolean mailAttachUrls[] = new boolean[1];
                mailAttachUrls[0] = true;
                String[] mailAttachFileNames = new String[1];
                mailAttachFileNames[0] = attachmentModel.name;
                Bundle bundle = new Bundle();
                bundle.putBooleanArray("mail_attach_urls", mailAttachUrls);
                bundle.putStringArray("mail_attach_names", mailAttachFileNames);
                PhotoObject photoList[] = new PhotoObject[1];
                photoList[0] = AttachmentUrlUtil.toPhotoObject(attachmentModel, mailServerId);
                // The panel's context is cast to Activity, so the panel must sit in an Activity or
                // this cast throws ClassCastException.
                MainModuleInterface.getInstance().nav2PicPreviewPage((Activity)attachmentPanel.getContext(), bundle, true, true, photoList);
            } else {
                // The attachment is converted in three steps, first to a SpaceDo, then to a
                // dentry, then to a PhotoObject tagged with the source "mail".
                PhotoObject photoObject = SpaceDentryConverter.toPhotoObject(SpaceDentryConverter.toDentry(MultiMailListActivity.convertToSpaceDo(attachmentModel)), "mail");
                // Whatever id the conversion produced, the photo's id is cleared to 0L before
                // preview.
                photoObject.id = 0L;
                MainModuleInterface mainModuleInterface = MainModuleInterface.getInstance();
                Activity activity = (Activity)attachmentPanel.getContext();
                Bundle bundle = new Bundle();
                PhotoObject photoList[] = new PhotoObject[1];
                photoList[0] = photoObject;
                // Unlike the mail-attachment path, this bundle carries no attachment flags or
                // names.
                mainModuleInterface.nav2PicPreviewPage(activity, bundle, true, true, photoList);
            }
        } else if (TextUtils.isEmpty(attachmentModel.originSpaceId) || TextUtils.isEmpty(attachmentModel.originId) || TextUtils.isEmpty(attachmentModel.originToken)) {
            // A non-image attachment without full origin data is opened through AccountHelper,
            // using the current account name and no callback.
            AccountHelper.openAttachment(attachmentPanel.getContext(), attachmentModel, mailServerId, AccountHelper.getCurrentAccountName(), null);
        } else {
            // When all three origin fields are present, the file is shown on the space detail
            // page, with the converted SpaceDo passed as a Parcelable under "data".
            SpaceDo spaceDo = MultiMailListActivity.convertToSpaceDo(attachmentModel);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", spaceDo);
            SpaceInterface.getInterfaceImpl().navForDetail(attachmentPanel.getContext(), bundle, 0L, null);
        }
    }

    /**
     * Deletions from the panel are ignored.
     */
    @Override
    public final void onAttachmentDeleted(int position, AttachmentModel attachmentModel)
    {
    }

    @Override
    public final void onAttachmentLongClick(AttachmentHorizontalListPanel attachmentPanel, final String mailServerId, final AttachmentModel attachmentModel)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        // A null attachment or a disabled space menu ends the long press without a dialog.
        if (attachmentModel == null || !spaceInterface.isSpaceMenuEnabled())
            return;
        DialogHelper.Builder builder = new DialogHelper.Builder(attachmentPanel.getContext());
        builder.setTitle(attachmentModel.name);
        // The dialog item index which selects the action: 0 saves to space, 1 sends to a contact,
        // and any other index does nothing.
        builder.setItems(AppResources.array.alm_cmail_save_space, new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, final int which)
            {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                // which != 0 selects the URL variant used for sending, while index 0 gets the
                // other variant; if the URL is empty, the tap does nothing at all.
                String downloadUrl = AttachmentUrlUtil.getDownloadUrl(attachmentModel, mailServerId, which != 0);
                if (!android.text.TextUtils.isEmpty(downloadUrl))
                {
                    Bundle bundle = new Bundle();
                    // Both actions mark the transfer source as "mail" in the same bundle.
                    bundle.putString("space_transfer_src", "mail");
                    if (which == 0)
                    {
                        StatisticsTracker.track("mail_attachments_saveto_space_click");
                        spaceInterface.saveToSpace((Activity) attachmentPanel.getContext(), AttachmentUrlUtil.getDefaultSpaceDir(), bundle, downloadUrl);
                    } else
                    if (which == 1)
                    {
                        StatisticsTracker.track("mail_attachments_send_click");
                        // Only the send action adds a statistic key, which names the success event
                        // reported by the space side.
                        bundle.putString("space_statistic_key", "space_detail_send_contact_success");
                        spaceInterface.sendToContact((Activity) attachmentPanel.getContext(), attachmentModel.name, downloadUrl, bundle);
                    }
                }
            }
        });
        builder.setCancelable(true);
        // show() returns the dialog, and outside-tap cancelling is set on it after it is shown;
        // setCancelable(true) above covers the back key.
        builder.show().setCanceledOnTouchOutside(true);
    }
}
