/*
 * Builds an action sheet dialog from a title and a list of strings, and reports the user's choice
 * through the bridge callback as JSON with success true and an index. Tapping an item sends its
 * zero-based position and then dismisses the dialog. Cancelling sends index -1. The newest dialog
 * is kept in mSelf so the item listener can dismiss it, and onRelease clears that reference.
 */
package com.mpaas.mriver.integration.view.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.point.dialog.ActionSheetPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateActionSheetParam;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUActionSheet;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public class MRActionSheetExtension implements ActionSheetPoint {
    /**
     * Holds the most recently created dialog. Each getActionSheet call replaces it, and the item
     * click listener reads it when a choice is made.
     */
    private Dialog mSelf;

    private Dialog createDialog(Context context, final BridgeCallback bridgeCallback, final String title, final ArrayList<String> list){
        // A context that is not an Activity gets no dialog: the method returns null before reading
        // the list.
        if(!(context instanceof Activity)) return null;

        // Each string becomes one MessagePopItem in the same order, so a click position matches
        // the caller's list index. For example, tapping the second item of ["A","B"] sends index
        // 1.
        List<MessagePopItem> buttons = new ArrayList<>(list.size());
        Iterator<String> iterator = list.iterator();

        while(iterator.hasNext()) {
            String item = iterator.next();
            buttons.add(new MessagePopItem(item));
        }

        mSelf = new AUActionSheet(context, title, null, buttons, new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject data = new JSONObject();
                data.put("success", Boolean.TRUE);
                data.put("index", position);
                // The response is sent before dismissing. The dismiss is guarded because onRelease
                // may already have set mSelf to null.
                bridgeCallback.sendJSONResponse(data);
                if(mSelf != null && mSelf.isShowing()){
                    mSelf.dismiss();
                }
            }
        }, null, null);

        // Cancelling also reports success true, so a caller can tell it from a choice only by
        // index -1.
        mSelf.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialogInterface) {
                JSONObject data = new JSONObject();
                data.put("success", Boolean.TRUE);
                data.put("index", -1);
                bridgeCallback.sendJSONResponse(data);
            }
        });

        return mSelf;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Dialog getActionSheet(CreateActionSheetParam param) {
        Context context = param.getContext();
        BridgeCallback bridgeCallback = param.getBridgeContext();
        // The bridge context taken from the parameter is the callback that receives the response.
        return createDialog(context, bridgeCallback, param.getTitle(), param.getList());
    }

    @Override
    public void updateActionSheetContent(ArrayList<String> newListItem) {

    }

    @Override
    public void onRelease() {
        // Only drops the reference. A dialog that is still showing is not dismissed.
        mSelf = null;
    }
}
