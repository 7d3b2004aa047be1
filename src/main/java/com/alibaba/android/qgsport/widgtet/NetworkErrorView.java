/*
 * Shows an inflated network-error layout and exposes its retry button through the standard
 * setOnClickListener. The override stores the listener instead of attaching it to the container.
 * The button's own handler forwards taps to that listener through onClickListener, so only taps on
 * the retry button reach the caller. The field is read at tap time, so the listener may be set
 * before or after inflation.
 */
package com.alibaba.android.qgsport.widgtet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.qgsport.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NetworkErrorView extends LinearLayout {

    private static transient IpChange $ipChange;
    /**
     * Caller's retry listener; while it is null, retry taps are ignored.
     */
    private OnClickListener mOnClickListener;


    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"39021")){
            change.ipc$dispatch("39021",new Object[]{this,context});
            return;
        }

        // With attachToRoot set to true, the layout's views become children of this LinearLayout.
        // tv_retry_btn must exist among them, because the listener is set on the lookup result
        // without a null check.
        LayoutInflater.from(getContext()).inflate(R.layout.network_error_view,this,true);

        findViewById(R.id.tv_retry_btn).setOnClickListener(new OnClickListener() {
            // Each anonymous class carries its own static dispatch field, separate from the outer
            // class's field.
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change,"38982")){
                    change.ipc$dispatch("38982",new Object[]{this,v});
                    return;
                }
                onClickListener(v);
            }
        });
    }

    private void onClickListener(View view) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"39031")){
            change.ipc$dispatch("39031",new Object[]{this,view});
            return;
        }

        if(mOnClickListener == null){
            return;
        }

        mOnClickListener.onClick(view);
    }


    /**
     * Overrides View's method so the listener is never registered on the container itself; taps
     * elsewhere on the view do not call it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change,"39046")){
            change.ipc$dispatch("39046",new Object[]{this,l});
            return;
        }
        mOnClickListener = l;
    }
}
