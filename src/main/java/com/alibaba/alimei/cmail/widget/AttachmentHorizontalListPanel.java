/*
 * Shows a mail's attachments as a horizontally scrolling row of EmailAttachmentView tiles and
 * routes taps on them to a listener. setAttachments wraps each AttachmentModel in an
 * AttachmentModelEx that is tagged as image or video by file extension, then hands the list to the
 * nested adapter and registers the panel as its own click and long-click handler. Clicks go to the
 * per-panel listener when one is set, and otherwise to a static listener shared by every panel;
 * the image loader is likewise static and shared. The compose flag and the file-size cache live on
 * the panel, and the adapter pushes them into each tile when it binds it.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.AppResources;
import unnamed.AttachmentImageLoader;
import unnamed.BaseItemAdapter;
import unnamed.FileTypeUtil;
import unnamed.LocalFileUtil;
import android.util.LongSparseArray;

public class AttachmentHorizontalListPanel extends HorizontalListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Shared by all panels and handed to each tile on bind; tiles bound while it is null load no
     * thumbnails.
     */
    private static AttachmentImageLoader attachmentImageLoader;
    /**
     * Fallback for any panel that has no listener of its own set through
     * setOnAttachmentLoadListener.
     */
    private static AttachmentItemListener globalItemListener;
    /**
     * Created lazily on the first setAttachments call; onItemClick does nothing while it is still
     * null.
     */
    public AttachmentAdapter adapter = null;
    /**
     * Read by the adapter on every getView; when true, tiles show a delete icon and deletions are
     * reported to attachmentLoadListener.
     */
    private boolean forMailCompose = false;
    /**
     * Passed to each tile on bind; when it is null, tiles format sizes without caching them.
     */
    private LongSparseArray<String> fileSizeTextCache = null;
    /**
     * Per-panel listener; it takes priority over globalItemListener and is the only one told about
     * deletions.
     */
    private AttachmentItemListener attachmentLoadListener;
    private Context context;

    public AttachmentHorizontalListPanel(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        this.context = context;
        // Dividers are cleared and zero-width so the tiles sit with no gap between them.
        setDivider(null);
        setDividerWidth(0);
        if (Build.VERSION.SDK_INT >= 10) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void setForMailCompose(boolean flag) {
        forMailCompose = flag;
    }

    public static void setAttachmentImageLoader(AttachmentImageLoader attachmentImageLoader) {
        AttachmentHorizontalListPanel.attachmentImageLoader = attachmentImageLoader;
    }

    public void setFileSizeTextCache(LongSparseArray<String> cache) {
        fileSizeTextCache = cache;
    }

    public static void setOnListAttachmentItemListener(AttachmentItemListener listener) {
        globalItemListener = listener;
    }

    /**
     * Does nothing if the panel has no context. The adapter is reused across calls, so only
     * mailServerId and the items change; a null list leaves the previous items in place but still
     * updates mailServerId. Image is tested before video, so a name that matches both counts as an
     * image, and other files keep type 0, which is neither.
     */
    public final void setAttachments(String mailServerId, List<AttachmentModel> attachments) {
        if(context != null)
        {
            if(adapter == null) {
                this.adapter = new AttachmentAdapter(context, this);
                setAdapter(this.adapter);
            }
            adapter.mailServerId = mailServerId;

            // Click handlers are registered here rather than in the constructor, so taps do
            // nothing before the first setAttachments call.
            setOnItemClickListener(this);
            setOnItemLongClickListener(this);
            if (attachments != null) {
                List<AttachmentModelEx> items = new ArrayList<>(attachments.size());
                String extension;
                for (AttachmentModel model : attachments) {
                    AttachmentModelEx attachmentModelEx = new AttachmentModelEx(model);
                    extension = FileTypeUtil.getExtension(model.name);
                    if (FileTypeUtil.isImageFile(extension)) {
                        attachmentModelEx.setAttachmentType(AttachmentModelEx.TYPE_IMAGE);
                    } else if (FileTypeUtil.isVideoFile(extension)) {
                        attachmentModelEx.setAttachmentType(AttachmentModelEx.TYPE_VIDEO);
                    }
                    items.add(attachmentModelEx);
                }
                adapter.setItems(items);
            }
        }

    }

    /**
     * An image goes down the image path only when online or when its file is local; every other
     * case, non-images included, goes to onAttachmentClick. position counts all attachments, not
     * only images, so it does not necessarily index into the image list passed alongside it.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapter != null) {
          String  mailServerId = adapter.mailServerId;
            AttachmentModelEx attachmentModelEx = (AttachmentModelEx) adapterView.getItemAtPosition(position);
            if (attachmentModelEx != null) {
                if ((attachmentModelEx.isImageAttachment()
                        && (AccountHelper.isOnline() || LocalFileUtil.isLocalFile(attachmentModelEx.attachmentModel.contentUri)))) {
                    if (this.attachmentLoadListener != null) {
                        // The image list is rebuilt on each click using the same online-or-local
                        // test, so an offline click sees only local images.
                        this.attachmentLoadListener.onImageAttachmentClick(this, position, mailServerId, attachmentModelEx.attachmentModel, adapter.getImageAttachments());
                    } else if (globalItemListener != null) {
                        globalItemListener.onImageAttachmentClick(this, position, mailServerId, attachmentModelEx.attachmentModel, adapter.getImageAttachments());
                    }
                } else {
                    if (this.attachmentLoadListener != null) {
                        this.attachmentLoadListener.onAttachmentClick(this, position, mailServerId, attachmentModelEx.attachmentModel);
                    } else if (globalItemListener != null) {
                        globalItemListener.onAttachmentClick(this, position, mailServerId, attachmentModelEx.attachmentModel);
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses do nothing while offline, but the method still returns true in every case,
        // reporting the press as handled.
        if(AccountHelper.isOnline()) {
            AttachmentModelEx attachmentModelEx = (AttachmentModelEx) parent.getItemAtPosition(position);
            String mailServerId = adapter == null ? null : adapter.mailServerId;
            if (this.attachmentLoadListener != null) {
                this.attachmentLoadListener.onAttachmentLongClick(this, mailServerId, attachmentModelEx.attachmentModel);
            } else if (globalItemListener != null) {
                globalItemListener.onAttachmentLongClick(this, mailServerId, attachmentModelEx.attachmentModel);
            }
        }
        return true;
    }

    public void setOnAttachmentLoadListener(AttachmentItemListener listener) {
        this.attachmentLoadListener = listener;
    }

    /**
     * Scrolls by whole panel widths rather than tile widths. For example, position 2 on a 300 px
     * panel targets x = 600, clamped between 0 and child count times width; with 3 children the
     * cap is 900.
     */
    public void setSelection(int position) {
        super.setSelection(position);
        int targetPosition = position * this.getWidth();
        int maxPosition = this.getChildCount() * this.getWidth();
        targetPosition = targetPosition <= 0 ? 0 : targetPosition;
        targetPosition = targetPosition > maxPosition ? maxPosition : targetPosition;
        this.scrollToX(targetPosition );
    }

    /**
     * Callbacks from the panel; onAttachmentDeleted is only called on the panel's own listener,
     * never on the global one.
     */
    public interface AttachmentItemListener {
        void onImageAttachmentClick(AttachmentHorizontalListPanel panel, int position, String mailServerId, AttachmentModel attachment, List<AttachmentModel> imageList);

        void onAttachmentClick(AttachmentHorizontalListPanel panel, int position, String mailServerId, AttachmentModel attachment);

        void onAttachmentLongClick(AttachmentHorizontalListPanel panel, String mailServerId, AttachmentModel attachment);

        void onAttachmentDeleted(int position, AttachmentModel attachment);
    }

    /**
     * Reads the panel's compose flag, size cache and listener directly on every bind, so it is
     * tied to the panel given at construction.
     */
    public static final class AttachmentAdapter extends BaseItemAdapter<AttachmentModelEx> {
        String mailServerId;
        /**
         * Pixel defaults that are replaced by dimension resources whenever a context is given;
         * they are applied only to tiles that have no layout params yet.
         */
        private int itemHeight = 96;
        private int itemWidth = 126;
        /**
         * Replaced on each getImageAttachments call and holds the last list returned.
         */
        List<AttachmentModel> imageAttachments = null;
        private AttachmentHorizontalListPanel panel;

        public AttachmentAdapter(Context context, AttachmentHorizontalListPanel panel) {
            super(context);
            if (context != null) {
                Resources resources = context.getResources();
                this.itemWidth = resources.getDimensionPixelOffset(AppResources.DimenRes.alm_cmail_attachment_width);
                this.itemHeight = resources.getDimensionPixelOffset(AppResources.DimenRes.alm_cmail_attachment_height);
            }
            this.panel = panel;
        }

        /**
         * Builds a fresh list on each call, keeping only the image items that can be shown right
         * now: any image when online, only local ones when offline. Returns an empty list when the
         * adapter has no items.
         */
        public final List<AttachmentModel> getImageAttachments() {
            List<AttachmentModelEx> modelExList = getItems();
            this.imageAttachments = new ArrayList<>();
            if (modelExList != null) {
                for (AttachmentModelEx modelEx : modelExList) {
                    if (modelEx.isImageAttachment() && (AccountHelper.isOnline() || LocalFileUtil.isLocalFile(modelEx.attachmentModel.contentUri))) {
                        this.imageAttachments.add(modelEx.attachmentModel);
                    }
                }
            }

            return this.imageAttachments;
        }

        /**
         * Recycles convertView when one is given. Compose flag, cache and loader are reapplied on
         * every bind because a recycled tile carries whatever it was given last time.
         */
        public final View getView(final int position, View convertView, ViewGroup parent) {
            EmailAttachmentView emailAttachmentView;
            if (convertView == null) {
                // Inflated without a parent, so the view has no layout params and gets the fixed
                // item size below; initViews must run before bindAttachment, which uses the child
                // views.
                emailAttachmentView = (EmailAttachmentView) LayoutInflater.from(context).inflate(AppResources.LayoutRes.mail_attachment_item, null);
                emailAttachmentView.initViews();
            } else {
                emailAttachmentView = (EmailAttachmentView) convertView;
            }

            emailAttachmentView.setForMailCompose(panel.forMailCompose);
            emailAttachmentView.setFileSizeTextCache(panel.fileSizeTextCache);
            ViewGroup.LayoutParams layoutParams = emailAttachmentView.getLayoutParams();
            if (null == layoutParams) {
                ViewGroup.LayoutParams attachmentViewParams = new ViewGroup.LayoutParams(this.itemWidth, this.itemHeight);
                emailAttachmentView.setLayoutParams(attachmentViewParams);
            }

            emailAttachmentView.setAttachmentImageLoader(attachmentImageLoader);
            AttachmentModel model = getItem(position).attachmentModel;
            emailAttachmentView.bindAttachment(mailServerId, model);
            // The delete listener captures the position at bind time, so it reports the index the
            // tile had when it was bound.
            if (panel.forMailCompose) {
                emailAttachmentView.setDeleteListener(new EmailAttachmentView.DeleteListener() {
                    public final void onDeleteClick(AttachmentModel model) {
                        if (AttachmentAdapter.this.panel.attachmentLoadListener != null) {
                            AttachmentAdapter.this.panel.attachmentLoadListener.onAttachmentDeleted(position, model);
                        }
                    }
                });
            }

            return emailAttachmentView;
        }
    }
}
