/*
 * Shows a comment editor as a full-screen bottom-sheet dialog whose single InputDialogV2Model bean
 * collects text, style, quick comment, emotion and location from InputDialogV2View callbacks.
 * onCreate builds the model first, then the window and content view, which loads the
 * InputCommentContext's initial bean and config, and then registers the soft-keyboard and activity
 * lifecycle adapters. For that reason setInputContext and setViewStateListener have to be called
 * before show() to take part. Sending dismisses the dialog first, then stamps a comment type on
 * the bean and hands it to sendMessage. Every dismissal path unregisters the adapters and reports
 * the trimmed bean to onDismiss.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomCommentTracker;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import unnamed.PhotoAlbumLauncher;

public class InputDialogV2 extends BottomSheetDialog implements IInputDialog {
    /**
     * When support() accepts $ipChange for a method's key, that method passes its arguments to
     * ipc$dispatch and returns its result instead of running its own body; most methods here, but
     * not the constructor or triggerOpenPhotoAlbum, begin with this check.
     */
    private static transient IpChange $ipChange;
    /**
     * Static, so every dialog instance gives its input view the same line cap, applied in
     * createContentView.
     */
    private static int maxInputLines = 4;
    private InputDialogV2View inputView;
    /**
     * Starts from the feeds config and is replaced only by setMaxNum with a positive, different
     * value; it drives both the LengthFilter and the "count/limit" counter text.
     */
    private int commentLengthLimit;
    private InputCommentContext inputContext;
    private InputDialogV2Model model;
    private SoftInputAdapter softInputAdapter;
    /**
     * Created with the dialog and registered in initLifecycle; it calls back into dismiss() or
     * hideSoftInput through the controller given there.
     */
    private InputLifecycleAdapter lifecycleAdapter = new InputLifecycleAdapter();
    private IInputDialog.IViewStateListener viewStateListener;

    public InputDialogV2(Context context) {
        super(context, R.style.st_comment_input_theme);
        // The context must be an Activity, or this cast throws; the owner activity is later used
        // for lifecycle registration, soft-input adaptation and the activity-active check.
        setOwnerActivity((Activity) context);
        commentLengthLimit = STFeedsConfigHelper.instance().getCommentLengthLimit();
    }

    @Override
    public EditText getEditText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93071")) {
            return (EditText) ipChange.ipc$dispatch("93071", new Object[]{this});
        }
        return inputView.getEditText();
    }

    @Override
    public TextView getInputNum() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93072")) {
            return (TextView) ipChange.ipc$dispatch("93072", new Object[]{this});
        }
        return inputView.getInputNum();
    }

    private int resolveCommentType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93065")) {
            return ((Integer) ipChange.ipc$dispatch("93065", new Object[]{this})).intValue();
        }
        // Chooses the type for a plain send from the bean: location plus valid text gives 3,
        // location alone gives 2, anything else 0. For example, a bean with a location and no
        // valid text resolves to 2.
        if (model.getCommentBean().locationInfo != null && model.getCommentBean().isTextValid()) {
            return 3;
        }
        if (model.getCommentBean().locationInfo != null) {
            return 2;
        }
        return 0;
    }

    private void expandBottomSheet() {
        View findViewById;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93066")) {
            ipChange.ipc$dispatch("93066", new Object[]{this});
            return;
        }
        // The design_bottom_sheet view only exists once content is set, which is why initWindow
        // calls this after setContentView; if it is missing, the failure is asserted and the sheet
        // is left as is.
        if ((findViewById = findViewById(com.google.android.material.R.id.design_bottom_sheet)) == null) {
            AssertUtil.fail("InputDialogV2 expandSheetAfterSetContent with null bottomSheet !!!");
            return;
        }
        final BottomSheetBehavior from = BottomSheetBehavior.from(findViewById);
        // A zero peek height together with skipping the collapsed state means the sheet never
        // rests half-open; combined with the callback below, it stays at the state set here.
        from.setPeekHeight(0);
        from.setSkipCollapsed(true);
        from.setState(3);
        from.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93052")) {
                    ipChange.ipc$dispatch("93052", new Object[]{this, view, Integer.valueOf(i)});
                    return;
                }
                // Keep the sheet expanded whatever state it is moved to
                from.setState(3);
            }

            @Override
            public void onSlide(@NonNull View view, float f) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93051")) {
                    ipChange.ipc$dispatch("93051", new Object[]{this, view, Float.valueOf(f)});
                }
            }
        });
    }

    /**
     * The flag is passed straight through to inputContext.onDismiss: true from back, tapping
     * outside the input, or the outer containers, and false from dismiss(), which includes the
     * dismiss at the start of doSend.
     */
    private void dismissInternal(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93068")) {
            ipChange.ipc$dispatch("93068", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        super.dismiss();
        // Unregisters the soft-input listener and the lifecycle adapter; onDetachedFromWindow runs
        // the same release.
        releaseResources(getOwnerActivity());
        if (this.inputContext != null) {
            // The bean is trimmed before onDismiss sees it, so the context receives the same text
            // that doSend later checks and sends.
            this.model.getCommentBean().trimText();
            this.inputContext.onDismiss(this.model.getCommentBean(), z);
        }
        InputDialogV2View inputDialogV2View = this.inputView;
        if (inputDialogV2View != null) {
            inputDialogV2View.onDismiss();
        }
    }

    /**
     * The mode comes from the view's onSend after the fields that do not belong to it have been
     * cleared: 1 quick comment, 2 emotion, 3 location, anything else a plain send whose type is
     * resolved from the bean.
     */
    private void doSend(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93069")) {
            ipChange.ipc$dispatch("93069", new Object[]{this, Integer.valueOf(i)});
        } else {
            // Dismissing comes first, so the dialog closes even when the send is dropped below for
            // a missing context, no network or empty text.
            dismiss();
            if (this.inputContext == null || this.model == null) {
                LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("doSend").setMsg("mInputContext  " + (this.inputContext == null) + " mInputModel  " + (this.model == null)).build());
                return;
            }
            // Without a network connection nothing is sent; a toast is shown and the bean is left
            // as it is.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
            } else if (i == 1) {
                // Explicit modes map to fixed bean types: mode 1 to type 1, mode 2 to type 4 and
                // mode 3 to type 2, each sent without any text check.
                this.model.getCommentBean().type = 1;
                this.inputContext.sendMessage(this.model.getCommentBean());
                LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("doSend ").setMsg("QUICK_SEND").build());
            } else if (i == 2) {
                this.model.getCommentBean().type = 4;
                this.inputContext.sendMessage(this.model.getCommentBean());
                LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("doSend ").setMsg("EMOTION_SEND").build());
            } else if (i == 3) {
                this.model.getCommentBean().type = 2;
                this.inputContext.sendMessage(this.model.getCommentBean());
                LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("doSend ").setMsg("LOCATION_SEND").build());
            } else {
                // For a plain send, resolveCommentType gives 3, 2 or 0; only type 0 is checked for
                // text below.
                this.model.getCommentBean().type = resolveCommentType();
                LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("doSend ").setMsg("COMMON_SEND type" + this.model.getCommentBean().type).build());
                // A type-0 bean with empty text is not sent and only a hint toast appears; a
                // location-only bean (type 2) is still sent without text.
                if (this.model.getCommentBean().type == 0 && StringUtil.isEmpty(this.model.getCommentBean().text)) {
                    ToastUtils.show(getContext(), ResHelper.getString(R.string.st_comment_forbid_send_hint));
                } else {
                    this.inputContext.sendMessage(this.model.getCommentBean());
                }
            }
        }
    }

    private void initModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93070")) {
            ipChange.ipc$dispatch("93070", new Object[]{this});
        } else {
            // Must run before initWindow, because building the content view reads and writes this
            // model.
            this.model = new InputDialogV2Model();
        }
    }

    private void initWindow(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93073")) {
            ipChange.ipc$dispatch("93073", new Object[]{this, context});
            return;
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Building the content view also loads the initial bean and fires
        // viewStateListener.onViewCreated, so the input context and listener must already be set
        // by now.
        setContentView(createContentView(context));
        expandBottomSheet();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // This makes the window full screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // The input-focus callback reapplies this same flag clear and soft-input mode each time
        // the edit text gains focus.
        getWindow().clearFlags(131072);
        getWindow().setSoftInputMode(53);
    }

    private void initDefaultContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93074")) {
            ipChange.ipc$dispatch("93074", new Object[]{this});
        } else if (this.inputContext == null) {
            LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("initDefaultContent").setMsg("mInputContext is null ").build());
        } else {
            this.inputView.setInitConfig(this.inputContext.initConfig());
            CommentInputBean initContent = this.inputContext.initContent();
            // The supplied bean has its comment type reset and its style forced to 0 before use,
            // so each opening starts from style 0.
            if (initContent != null) {
                initContent.resetCommentType();
                initContent.style = 0;
            }
            LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("initDefaultContent").setMsg("commentBean is null ? " + (initContent == null)).build());
            // The model ignores a null bean and keeps its own empty one, while the view still
            // receives the null value directly.
            this.model.setCommentBean(initContent);
            this.inputView.setCommentBean(initContent, 0);
            // Caps the typed length at the current limit; setMaxNum replaces this filter whenever
            // the limit changes.
            this.inputView.setFilter(new InputFilter.LengthFilter(this.commentLengthLimit));
        }
    }

    private void initLifecycle(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93075")) {
            ipChange.ipc$dispatch("93075", new Object[]{this, activity});
            return;
        }
        // The soft-input adapter is attached to the dialog's decor view, so it must come after
        // initWindow has set the content.
        initSoftInputAdapter(activity);
        this.lifecycleAdapter.init(activity, new InputLifecycleAdapter.DialogController2() {
            private static transient IpChange $ipChange;

            @Override
            public void dismissDialog() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93049")) {
                    ipChange.ipc$dispatch("93049", new Object[]{this});
                    return;
                }
                InputDialogV2.this.dismiss();
            }

            @Override
            public void hideSoftInput() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93050")) {
                    ipChange.ipc$dispatch("93050", new Object[]{this});
                    return;
                }
                InputDialogV2View inputDialogV2View = InputDialogV2.this.inputView;
                if (inputDialogV2View != null) {
                    inputDialogV2View.hideSoftInput();
                }
            }
        });
        // Paired with unregister2 in releaseResources, which runs on every dismissal and on
        // detach.
        this.lifecycleAdapter.register2(activity);
    }

    private View createContentView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93076")) {
            return (View) ipChange.ipc$dispatch("93076", new Object[]{this, context});
        }
        this.inputView = new InputDialogV2View(context);
        // Being clickable, the input view takes taps on itself, so only taps on the empty space
        // around it reach the container listeners that dismiss the dialog.
        this.inputView.setClickable(true);
        this.inputView.setOnOperationListener(new InputDialogV2View.OnOperationListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onQuickSelected(QuickComment quickComment) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93059")) {
                    ipChange.ipc$dispatch("93059", new Object[]{this, quickComment});
                    return;
                }
                // Each view callback writes one field of the shared bean and then pushes the whole
                // bean back to the view, with a different second argument for each kind of change.
                InputDialogV2.this.model.getCommentBean().quickMsgId = String.valueOf(quickComment.getId());
                InputDialogV2.this.inputView.setCommentBean(InputDialogV2.this.model.getCommentBean(), 3);
            }

            @Override
            public void onEmotionSelected(EmotionResourceItem emotionResourceItem) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93055")) {
                    ipChange.ipc$dispatch("93055", new Object[]{this, emotionResourceItem});
                    return;
                }
                InputDialogV2.this.model.getCommentBean().emotionInfo = emotionResourceItem;
                InputDialogV2.this.inputView.setCommentBean(InputDialogV2.this.model.getCommentBean(), 4);
            }

            @Override
            public void onSend(int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93060")) {
                    ipChange.ipc$dispatch("93060", new Object[]{this, Integer.valueOf(i)});
                    return;
                }
                // Clears the fields that do not belong to the chosen mode so a send carries only
                // one kind of extra. For example, mode 3 clears quickMsgId and emotionInfo but
                // keeps the location, and mode 1 keeps only quickMsgId; location survives only for
                // modes 0 and 3.
                if (i != 1) {
                    InputDialogV2.this.model.getCommentBean().quickMsgId = null;
                }
                if (i != 2) {
                    InputDialogV2.this.model.getCommentBean().emotionInfo = null;
                }
                if (!(i == 0 || i == 3)) {
                    InputDialogV2.this.model.getCommentBean().locationInfo = null;
                }
                InputDialogV2.this.doSend(i);
            }

            @Override
            public void onContentChanged(String str) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93054")) {
                    ipChange.ipc$dispatch("93054", new Object[]{this, str});
                    return;
                }
                InputDialogV2.this.model.getCommentBean().text = str;
                InputDialogV2.this.inputView.setCommentBean(InputDialogV2.this.model.getCommentBean(), 1);
                // A null string counts as length 0, so the counter then reads "0/limit".
                InputDialogV2.this.updateInputNum(str != null ? str.length() : 0);
            }

            @Override
            public void onLocationChanged(@Nullable LocationCommentInfo locationCommentInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93057")) {
                    ipChange.ipc$dispatch("93057", new Object[]{this, locationCommentInfo});
                    return;
                }
                InputDialogV2.this.model.getCommentBean().locationInfo = locationCommentInfo;
                InputDialogV2.this.inputView.setCommentBean(InputDialogV2.this.model.getCommentBean(), 5);
                // The context is told of every location change; a click on a location only updates
                // the bean and view, without this notice.
                if (InputDialogV2.this.inputContext != null) {
                    InputDialogV2.this.inputContext.onLocationChanged(InputDialogV2.this.model.getCommentBean());
                }
            }

            @Override
            public void onInputFocusChange(View view, boolean z) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93056")) {
                    ipChange.ipc$dispatch("93056", new Object[]{this, view, Boolean.valueOf(z)});
                } else if (z) {
                    InputDialogV2.this.getWindow().clearFlags(131072);
                    InputDialogV2.this.getWindow().setSoftInputMode(53);
                }
            }

            @Override
            public void onSwitchStyle(int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93061")) {
                    ipChange.ipc$dispatch("93061", new Object[]{this, Integer.valueOf(i)});
                    return;
                }
                // The chosen style is stored on the bean, then the view and the context are both
                // given the updated bean.
                InputDialogV2.this.model.getCommentBean().style = i;
                InputDialogV2.this.inputView.setCommentBean(InputDialogV2.this.model.getCommentBean(), 2);
                if (InputDialogV2.this.inputContext != null) {
                    InputDialogV2.this.inputContext.onSwitchStyle(InputDialogV2.this.model.getCommentBean());
                }
            }

            @Override
            public void onBack() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93053")) {
                    ipChange.ipc$dispatch("93053", new Object[]{this});
                } else {
                    // Back counts as a user dismissal, so onDismiss receives true.
                    InputDialogV2.this.dismissInternal(true);
                }
            }

            @Override
            public void onLocationClicked(LocationCommentInfo locationCommentInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93058")) {
                    ipChange.ipc$dispatch("93058", new Object[]{this, locationCommentInfo});
                    return;
                }
                InputDialogV2.this.model.getCommentBean().locationInfo = locationCommentInfo;
                InputDialogV2.this.inputView.setCommentBean(InputDialogV2.this.model.getCommentBean(), 6);
            }
        });
        this.inputView.setMaxLines(maxInputLines);
        // Needs inputView to exist and to have its listener attached, since it installs the
        // initial bean and length filter on it.
        initDefaultContent();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        // A zero-height space with weight 1 takes all leftover height, which pushes the input view
        // to the bottom of the full-screen container.
        Space space = new Space(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.weight = 1.0f;
        linearLayout.addView(space, layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(this.inputView, layoutParams2);
        // Taps on the space above the input land here and close the dialog as a user dismissal.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93062")) {
                    ipChange.ipc$dispatch("93062", new Object[]{this, view});
                    return;
                }
                InputDialogV2.this.dismissInternal(true);
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The outer frame dismisses the same way, covering taps that miss the inner layout.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93063")) {
                    ipChange.ipc$dispatch("93063", new Object[]{this, view});
                    return;
                }
                InputDialogV2.this.dismissInternal(true);
            }
        });
        // Fires during onCreate, so a listener set after show() is never told that the view was
        // created.
        if (this.viewStateListener != null) {
            this.viewStateListener.onViewCreated(this);
        }
        // The frame height comes from SoftInputAdapter rather than the full window, which keeps
        // the input above the area that helper excludes.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SoftInputAdapter.getAvailableHeight(context)));
        return frameLayout;
    }

    @Override
    public void setMaxNum(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93082")) {
            ipChange.ipc$dispatch("93082", new Object[]{this, Integer.valueOf(i)});
        } else if (i <= 0) {
            AssertUtil.fail("UgcCommentInputDialog setMaxNum illegal " + i);
            LiveRoomCommentTracker.reportFireEyeLogs("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("setMaxNum ").setMsg("setMaxNum illegal " + i).build());
        } else if (this.commentLengthLimit != i) {
            this.commentLengthLimit = i;
            if (this.inputView != null) {
                this.inputView.setFilter(new InputFilter.LengthFilter(this.commentLengthLimit));
                updateInputNum(this.inputView.getContent() != null ? this.inputView.getContent().length() : 0);
            }
        }
    }

    private void initSoftInputAdapter(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93079")) {
            ipChange.ipc$dispatch("93079", new Object[]{this, activity});
            return;
        }
        // One adapter is created per dialog and reused if initLifecycle runs again.
        if (this.softInputAdapter == null) {
            this.softInputAdapter = new SoftInputAdapter();
        }
        this.softInputAdapter.adapt(activity, getWindow().getDecorView(), new SoftInputAdapter.AdapterChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAdapterChange(boolean z, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93064")) {
                    ipChange.ipc$dispatch("93064", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i)});
                } else if (ContextUtils.isActivityActive(InputDialogV2.this.getOwnerActivity())) {
                    InputDialogV2.this.inputView.onSoftAdapterChange(InputDialogV2.this.model.getCommentBean(), i);
                }
            }
        });
    }

    private void releaseResources(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93080")) {
            ipChange.ipc$dispatch("93080", new Object[]{this, context});
            return;
        }
        // Called from both dismissInternal and onDetachedFromWindow, so both unregister calls may
        // run more than once for one dialog.
        unregisterSoftInput();
        this.lifecycleAdapter.unregister2(context);
    }

    private void unregisterSoftInput() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93085")) {
            ipChange.ipc$dispatch("93085", new Object[]{this});
        } else if (this.softInputAdapter != null) {
            // A missing window passes a null decor view to the adapter rather than failing here.
            this.softInputAdapter.unregisterAdaptListener(getOwnerActivity(), getWindow() == null ? null : getWindow().getDecorView());
        }
    }

    private void updateInputNum(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93086")) {
            ipChange.ipc$dispatch("93086", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // The count's digit length bounds the colored span, so only the number before the slash
        // changes color. For example, i = 12 with limit 140 gives "12/140", with characters 0 to 2
        // colored.
        int length = String.valueOf(i).length();
        SpannableString spannableString = new SpannableString(i + "/" + this.commentLengthLimit);
        // A count of zero leaves the text uncolored, so "0/140" keeps the view's default color.
        if (i > 0) {
            spannableString.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.common_default_gray75_color)), 0, length, 17);
        }
        // Needs inputView to exist, which holds only after onCreate has built the content view.
        getInputNum().setText(spannableString);
    }

    @Override
    public void setViewStateListener(IInputDialog.IViewStateListener iViewStateListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93083")) {
            ipChange.ipc$dispatch("93083", new Object[]{this, iViewStateListener});
            return;
        }
        this.viewStateListener = iViewStateListener;
    }

    @Override
    public void triggerOpenPhotoAlbum() {
        // Hands this dialog to the launcher; unlike the other methods, it has no dispatch check.
        PhotoAlbumLauncher.launch(this);
    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93067")) {
            ipChange.ipc$dispatch("93067", new Object[]{this});
            return;
        }
        // A programmatic dismissal reports false to onDismiss, unlike back or outside taps, which
        // report true.
        dismissInternal(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93077")) {
            ipChange.ipc$dispatch("93077", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // Order matters: the model must exist before the window builds the content view, and the
        // window must exist before the lifecycle step attaches to its decor view.
        initModel();
        initWindow(getOwnerActivity());
        initLifecycle(getOwnerActivity());
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93078")) {
            ipChange.ipc$dispatch("93078", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Releases the adapters even when the window goes away without passing through dismiss.
        releaseResources(getOwnerActivity());
    }

    @Override
    public void show() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93084")) {
            ipChange.ipc$dispatch("93084", new Object[]{this});
            return;
        }
        try {
            super.show();
            // Focus is requested after showing, once the content view, and therefore the edit
            // text, exists.
            getEditText().requestFocus();
        } catch (Exception e) {
            AssertUtil.fail(e);
            STFeedsTraceUtils.error("InputDialogV2", TOCTrackerMsgBean.builder().setInvokeInfo("show").setMsg(e.getMessage()).build());
        }
    }

    public InputDialogV2 setInputContext(InputCommentContext inputCommentContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93081")) {
            return (InputDialogV2) ipChange.ipc$dispatch("93081", new Object[]{this, inputCommentContext});
        }
        // Must be set before show(), because onCreate reads the initial config and bean from this
        // context; returns this so calls can be chained.
        this.inputContext = inputCommentContext;
        return this;
    }
}
