/*
 * Horizontal RecyclerView that shows a header article and a list of we-media authors through a
 * WemediaListAdapter. On construction it builds its own presenter and adapter, then forwards the
 * attach, bind, detach and unbind calls and touch priority checks to the adapter. Item widgets are
 * bound when attached to the window and unbound when detached, so only attached items hold
 * bindings as the list scrolls. Both edge checks ignore the deltas and report an edge only while
 * the view or one of its ancestors is not shown.
 */
package com.alibaba.android.uc.business.webmedia.widget.horizonlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.wemedia.WeMediaHorizonRecyclerViewContract;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.List;

public class WeMediaHorizonRecyclerView extends RecyclerView implements WindowSwipeHelper.IScrollable, WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView {
    /**
     * Created once in init and never replaced; every lifecycle call goes to it.
     */
    private WemediaListAdapter adapter;
    private WeMediaHorizonRecyclerViewContract.IWeMediaHorizonPresenter presenter;

    public WeMediaHorizonRecyclerView(Context context) {
        this(context, null);
    }

    public WeMediaHorizonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeMediaHorizonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from the three-argument constructor, which the other two constructors chain into, so
     * every instance is set up here.
     */
    private void init() {
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Children of other types are ignored, so only AbsWeMediaItemWidget items bind and
                // unbind.
                if (view instanceof AbsWeMediaItemWidget) {
                    ((AbsWeMediaItemWidget) view).bind();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof AbsWeMediaItemWidget) {
                    ((AbsWeMediaItemWidget) view).unbind();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // The presenter must be set before the adapter is built, since the adapter receives the
        // presenter field's value at that moment.
        this.setPresenter(new WeMediaHorizonRecyclerPresenter(getContext()));
        adapter = new WemediaListAdapter(getContext(), presenter);
        // The adapter is linked to this view before being installed as its adapter.
        adapter.setRecyclerView(this);
        setAdapter(adapter);
    }

    @Override
    public void attach() {
        adapter.attach();
    }

    @Override
    public void bind(ArticleItem header, List<WeMediaAuthor> authors) {
        adapter.bind(header, authors);
    }

    @Override
    public void detach() {
        adapter.detach();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent e) {
        // The adapter decides touch priority from this view's context and the event.
        return adapter.determineTouchEventPriority(getContext(), e);
    }

    @Override
    public boolean isLeftEdge(int dx, int dy) {
        // isShown is false when this view or any ancestor is not visible or not attached, and only
        // then is an edge reported.
        return !isShown();
    }

    @Override
    public boolean isTopEdge(int dx, int dy) {
        return !isShown();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPresenter(WeMediaHorizonRecyclerViewContract.IWeMediaHorizonPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void unbind() {
        adapter.unbind();
    }
}
