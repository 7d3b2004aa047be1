/*
 * A search bar made of a text field, a clear button and an optional type chip that narrows the
 * search to one SearchTypeItem. Each text change stores the text in keyword and restarts a 300 ms
 * timer. When the timer fires, it sends a handler message, and search passes the active type key
 * and the keyword to the registered SearchViewListener. Pressing delete in an empty field, tapping
 * the chip, or tapping clear removes the type and tells the listener. Every listener call is
 * skipped while no listener is set.
 */
package com.alibaba.dingtalk.cspace.favorite.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.search.SearchTypeItem;

public class FavoriteSearchView extends RelativeLayout {
    private ImageView        clearButton;
    private EditText         editText;
    private TextView         typeView;
    private SearchViewListener    listener;
    private SearchTypeItem         searchTypeItem;
    private String                 keyword;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, normally the
     * UI thread. Message 111 runs a search with the last typed keyword.
     */
    Handler                mHandler       = new Handler() {
                                              @Override
                                              public void handleMessage(Message msg) {
                                                  super.handleMessage(msg);
                                                  if (msg.what == 111) {
                                                      search(keyword);
                                                  }
                                              }
                                          };
    /**
     * Instead of searching directly, the runnable sends message 111, so the search runs through
     * handleMessage on the handler's thread.
     */
    private Runnable               searchRunnable = new Runnable() {

                                              @Override
                                              public void run() {
                                                  mHandler.sendEmptyMessage(111);
                                              }
                                          };

    /**
     * Host callbacks. search receives the active type key, an empty string or null as its first
     * argument and the keyword as its second.
     */
    public interface SearchViewListener {
        void search(String dentryId, String key);
        
        void editOnForce();

        /**
         * Called when delete is pressed in an empty field. The flag tells whether a type chip was
         * set at that moment.
         */
        void clearSearchType(boolean flag);
        
        void clearSearchType();
    }

    public FavoriteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Unlike setSearchTypeItem(null), this leaves the chip's compound drawable in place and only
     * hides the chip.
     */
    private void resetSearchType() {
        typeView.setText("");
        typeView.setVisibility(GONE);
        searchTypeItem = null;
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and attached to this view further down with
        // addView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.favorite_search_view, null);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        editText = (EditText) rootView.findViewById(R.id.edt_search);
        clearButton = (ImageView) rootView.findViewById(R.id.img_clear);
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.editOnForce();
                }

            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The ACTION_DOWN check stops the key-up event from running this a second time for
                // the same press.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(TextUtils.isEmpty(editText.getText().toString())){
                        // This is read before resetSearchType clears searchTypeItem.
                        boolean isExistType = searchTypeItem != null;
                        if(null != listener){
                            listener.clearSearchType(isExistType);
                        }
                        resetSearchType();
                        // With no type to remove, the search reruns without a filter. With a type,
                        // the chip is dropped, the clear button is hidden and no search runs.
                        if(!isExistType){
                            search(null);
                        }else{
                            clearIcon(false);
                        }
                    }
                }
                // Returns false so the EditText still handles the key itself.
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                resetSearchType();
                // setText("") also fires onTextChanged, which schedules a debounced search with
                // the now-empty text.
                editText.setText("");
                if(null != listener){
                    listener.clearSearchType();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept in a field because the delayed handler reads it later.
                keyword = s.toString();
                // debounce: search 300 ms after the last change
                mHandler.removeCallbacks(searchRunnable);
                // Only the last change within 300 ms leads to a search. For example, changes at 0,
                // 100 and 250 ms produce one search at 550 ms.
                mHandler.postDelayed(searchRunnable, 300);
            }
        });

        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != listener) {
                    listener.clearSearchType();
                }
                resetSearchType();
                // A null key makes search use the field's current text.
                search(null);
            }
        });

        addView(rootView);
        invalidate();
    }

    public void clearIcon(boolean flag) {
        clearButton.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when the chip text is blank, even if searchTypeItem is still set.
     */
    public SearchTypeItem getSearchTypeItem() {
        if (TextUtils.isEmpty(typeView.getText().toString().trim())) {
            return null;
        }
        return searchTypeItem;
    }

    public void search(String key) {
        if (null != listener) {
            // The chip text only decides whether a type is active. Blank text is passed on as an
            // empty string. Text with an item sends the item's type key. Text without an item
            // sends null.
            String type =typeView.getText().toString().trim();
            if(!TextUtils.isEmpty(type)){
                if(searchTypeItem != null){
                    type = searchTypeItem.getType();
                }else{
                    type = null;
                }
            }
            // A null or empty key falls back to the trimmed field text. A non-empty key is used
            // untrimmed. For example, search(null) with "  abc " in the field sends "abc".
            String keyword = TextUtils.isEmpty(key) ? editText.getText().toString().trim() : key;
            listener.search(type, keyword);
        }
    }

    public void setAndSearch(String key) {
        // Empty keys are ignored. The search itself comes from the text watcher's debounce, which
        // setText triggers.
        if (!TextUtils.isEmpty(key)) {
            editText.setText(key);
            // Moves the cursor to the end of the inserted text.
            editText.setSelection(editText.length());
        }
    }

    public void setFocus() {
        editText.setFocusable(true);
        editText.requestFocus();
    }

    public void setListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setSearchEditDisabled() {
        editText.clearFocus();
    }

    /**
     * Unlike the chip, clear and delete paths, this method does not trigger a search.
     */
    public void setSearchTypeItem(SearchTypeItem searchTypeItem) {
        this.searchTypeItem = searchTypeItem;
        if (searchTypeItem == null) {
            typeView.setText("");
            typeView.setCompoundDrawables(null, null, null, null);
            typeView.setVisibility(GONE);
        } else {
            typeView.setText(searchTypeItem.getName());
            typeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(searchTypeItem.getTypeIcon()),
                    null, null, null);
            typeView.setVisibility(VISIBLE);
        }
    }

}
