package com.alibaba.alimei.mail.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.alibaba.alimei.cmail.widget.mail.FlowLayout;
import com.alibaba.alimei.cmail.widget.mail.SingleAddressBar;
import com.alibaba.alimei.sdk.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.RecipientSuggestion;
import unnamed.RecipientSuggestAdapter;
import unnamed.DragPanelController;
import unnamed.ContactSearcher;
import unnamed.AppResources;

/**
 * Display and edit the recipients.
 */
@SuppressLint("InflateParams")
public class RecipientsAddressPanel extends FlowLayout {

    /**
     * used to save the recipients address model.
     */
    public ArrayList<AddressModel> addresses;

    /**
     * hash map of address, used to check the recipients has the same value or not
     */
    private HashMap<String, AddressModel> addressMap = new HashMap<String, AddressModel>();

    /**
     * AutoCompleteTextView used to display and edit recipients address.
     */
    private AutoCompleteTextView editor;

    /**
     * adapter of editor.
     */
    private RecipientSuggestAdapter adapter;

    /**
     * is this view editable. Vice versa.
     */
    private boolean editable = false;

    private boolean pendingChange = false;

    /**
     * searcher handed to the suggestion adapter.
     */
    private ContactSearcher searcher;

    /**
     * context activity.
     */
    private Activity activity;

    /**
     * the width of the suggestion drop-down.
     */
    private int dropDownWidth;

    /**
     * label of recipients panel.
     */
    private String label;

    /**
     * the horizontal space between each recipient.
     */
    private int horizontalSpace;

    /**
     * the vertical space between each recipient.
     */
    private int verticalSpace;

    /**
     * listener of reciepients expect editor changed.
     */
    private RecipientsChangedListener recipientsChangedListener;

    /**
     * recipient address adding listener.
     */
    private AddressAddListener addListener;

    /**
     * listener of text changed of editor.
     */
    private BeforeTextChangeListener beforeTextChangeListener;

    /**
     * listener of all event of editor.
     */
    private EditorFocusListener editorFocusListener;

    /**
     * whether this view has focus or not.
     */
    private boolean hasFocus;

    /**
     * whether this view in edit mode or not.
     */
    private boolean editMode;

    /**
     * index of the currently selected address, -1 for none.
     */
    private int selectedIndex = -1;

    /**
     * recipient address panel event listener.
     */
    public AddressSelectionListener selectionListener;

    /**
     * May be called before or after the editor exists. If the adapter is already built, the new
     * values are pushed into it. Otherwise createAdapter() copies these fields.
     */
    public final void bindSearcher(ContactSearcher searcher, Activity activity) {
        this.searcher = searcher;
        this.activity = activity;

        if (adapter != null) {
            adapter.searcher = this.searcher;
            adapter.activity = this.activity;
        }
    }

    /**
     * constructor with three parameters.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RecipientsAddressPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * constructor with two parameters.
     * @param context
     * @param attrs
     */
    public RecipientsAddressPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * constructor with one parameter.
     * @param context
     */
    public RecipientsAddressPanel(Context context) {
        super(context);
        init();
    }

    /**
     * initialize the flow layout view.
     */
    private void init() {
        // create list to save address models
        addresses = new ArrayList<AddressModel>();

        // set focus change listener
        super.setOnFocusChangeListener(focusListener);

        // set clickable and focusable
        this.setClickable(true);
        this.setFocusable(true);

        // set click listener
        super.setOnClickListener(editorClickListener);

        // get horizontal and vertical space size, 8dp and 6dp
        final int horizontalSpace = (int) getResources().getDimension(AppResources.DimenRes.alm_cmail_8_dp);
        final int verticalSpace = (int) getResources().getDimension(AppResources.DimenRes.alm_cmail_6_dp);
        setHorizontalSpace(horizontalSpace);
        setVerticalSpace(verticalSpace);
    }

    /**
     * show the editor, focus it and move the cursor to the end.
     */
    public final void showEditor() {
        if (editor != null) {
            editor.setVisibility(VISIBLE);
            editor.requestFocus();
            editor.setSelection(editor.getText() != null ? editor.getText().length() : 0);
        }
    }

    /**
     * recipients panel can not be clicked.
     * @param onClickListener
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
    }

    /**
     * determine the recipients panel has content or not.
     * @return return true, if has content.
     * return false, if no content.
     */
    public final boolean hasContent() {
        // Text still pending in the editor counts as content. Once addresses is empty, the editor
        // must already exist.
        boolean hasContent = addresses.size() > 0;
        if (!hasContent) {
            // check the editor text
            final String text = editor.getText().toString().trim();
            hasContent = !TextUtils.isEmpty(text);
        }
        return hasContent;
    }

    /**
     * set the label of recipients panel.
     * @param label the label to be set.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * get all the recipients.
     * @return array of address model of all recipients.
     */
    public List<AddressModel> getAllRecipient() {
        // Expects the editor to exist. With empty text the live addresses list itself is returned.
        // Otherwise a new list gets the trimmed text appended unless it equals an existing
        // address. For example, [a@x] plus " b@x " gives [a@x, b@x], while [a@x] plus "a@x" gives
        // [a@x].
        final String text = editor.getText().toString().trim();
        ArrayList<AddressModel> allReciepients = null;
        if (TextUtils.isEmpty(text)) {
            allReciepients = addresses;
        } else {
            allReciepients = new ArrayList<AddressModel>();
            boolean hasSame = false;
            if (addresses != null && addresses.size() != 0) {
                allReciepients.addAll(addresses);
                for (AddressModel model : addresses) {
                    if (model != null && TextUtils.equals(model.address, text)) {
                        hasSame = true;
                        break;
                    }
                }
            }
            if (!hasSame) {
                final AddressModel model = new AddressModel(text);
                allReciepients.add(model);
            }
        }
        return allReciepients;
    }

    /**
     * set reciptients listener.
     * @param listener address changed listener.
     */
    public void setOnReciepientChangedListener(RecipientsChangedListener listener) {
        recipientsChangedListener = listener;
    }

    /**
     * set the editor focus listener
     * @param listener listener
     */
    public void setReciepientEditorFocusListener(EditorFocusListener listener) {
        editorFocusListener = listener;
    }

    /**
     * the focus listener set from outside.
     */
    private OnFocusChangeListener externalFocusListener  = null;

    /**
     * set recipient panel focus listener.
     * @param listener focus listener.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Only records the listener. The panel keeps its own focusListener from init(), which
        // forwards non-editor focus changes to this one.
        externalFocusListener = listener;
    }

    /**
     * make recipient panel editable; the editor is always created, whatever the argument.
     * @param editable ignored, the panel always becomes editable.
     */
    public final void setEditable(boolean editable) {
        this.editable = editable;

        // add editor.
        this.editable = true;

        boolean wasEditable = this.editable;
        if (wasEditable) {
            createEditor();
        } else {
            removeEditor();
        }
    }

    /**
     * set the drop down width of the auto complete.
     * @param width drop down width
     */
    public void setDropDownWidth(int width) {
        this.dropDownWidth = width;
    }

    /**
     * add address to recipients panel.
     * @param address address to be added.
     * @param notify whether notify the reciptients listener or not, true for notifying,
     * false for not notifying.
     */
    public final void addAddress(String address, boolean notify) {
        final AddressModel model = new AddressModel();
        model.address = address;

        // Expects a non-null address. The alias is the part before '@', and it stays unset when
        // '@' is missing or first.
        final int idx = address.indexOf('@');
        if (idx > 0) {
            model.alias = address.substring(0, idx);
        }

        addAddressModel(model, notify);
    }

    /**
     * add address and alias to recipients panel.
     * @param address email address.
     * @param alias alias of email address
     * @param notify whether notify the reciptients listener or not, true for notifying,
     * false for not notifying.
     */
    public final void addAddressWithAlias(String address, String alias, boolean notify) {
        final AddressModel model = new AddressModel();
        model.address = address;
        model.alias = alias;

        addAddressModel(model, notify);
    }

    /**
     * add address model to reciptients panel.
     *
     * @param addressModel
     *            address model to be added.
     */
    public final void addAddressModel(AddressModel addressModel, boolean notify) {
        // addListener is called after every successful return, including when insertAddress()
        // dropped a duplicate.
        insertAddress(addressModel, -1, notify);
        if (addListener != null) {
            addListener.onAddressAdded(addressModel);
        }
    }

    /**
     * insert an address at the given index; the recipients listener is always notified.
     *
     * @param addressModel address model to be inserted.
     * @param index position to insert at.
     * @return single address bar of the address.
     */
    public final SingleAddressBar addAddressBar(AddressModel addressModel, int index,
            boolean notify) {
        // The returned bar is not attached when the address was a duplicate.
        SingleAddressBar child = insertAddress(addressModel, index, true);
        return child;
    }

    /**
     * add an address list
     *
     * @param list
     *            address list to be added.
     * @param notify
     */
    public final void addAddresses(List<AddressModel> list, boolean notify) {
        // Null or empty lists do nothing. Each new address notifies separately, and addListener is
        // not called.
        if (list != null && list.size() > 0) {
            for (AddressModel model : list) {
                insertAddress(model, -1, notify);
            }
        }
    }

    /**
     * insert an address model to recipient panel.
     * @param model address model to be inserted.
     * @param position position to be inserted.
     * @return single address bar of the recipient panel.
     */
    private SingleAddressBar insertAddress(AddressModel model, int position, boolean notify) {
        // Only a non-null model with a non-empty address that is not already in addressMap is
        // stored. Duplicates are matched by address string. A rejected duplicate still gets a bar
        // from createAddressBar(), but that bar is never attached and nothing is notified. A null
        // or empty model throws there instead.
        SingleAddressBar bar = null;
        // check whether address exits or not
        if (model != null && !TextUtils.isEmpty(model.address) && !addressMap.containsKey(model.address)) {
            // save address to hash map
            addressMap.put(model.address, model);

            // remove duplicated address
            if (addresses.contains(model)) {
                addresses.remove(model);

                for (int i = getChildCount(); i > 0; i--) {
                    final View view = getChildAt(i);
                    if (view instanceof SingleAddressBar) {
                        final SingleAddressBar addressBar = (SingleAddressBar) view;
                        if (addressBar.getAddressModel() == model) {
                            removeView(addressBar);
                        }
                    }
                }
                // One entry was taken out of the list above, so the requested position is shifted
                // down by one.
                position--;
            }

            // -1 and any index past the end both mean append. With 3 addresses, -1 or 7 becomes 3.
            if (position < 0 || position > addresses.size()) {
                position = addresses.size();
            }

            // addresses and the bar views share one index space. The bar is added at the same
            // position, and the editor is appended after every bar, so position never exceeds the
            // bar count and the editor stays the last child. getLastCountIndex() and the backspace
            // handling rely on this.
            addresses.add(position, model);

            // create an single address bar.
            bar = createAddressBar(model);
            bar.setEnabled(editable);
            bar.setActivated(hasFocus);
            bar.setOnLongClickListener(DragPanelController.getDragLongClickListener());
            bar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (RecipientsAddressPanel.this.editable) {
                        final SingleAddressBar addressBar = (SingleAddressBar) v.getParent();
                        final AddressModel model = addressBar.getAddressModel();
                        final boolean before = addressBar.isSelected();
                        // The first tap selects the bar. A tap on an already selected bar is
                        // reported to selectionListener.
                        if (before) {
                            final int index = indexOfAddress(model);
                            if (selectionListener != null) {
                                selectionListener.onAddressSelected(model);
                            }
                        } else {
                            final int position = indexOfAddress(model);
                            if (position >= 0) {
                                setSelectedIndex(position);
                            }
                        }
                    }
                }
            });
            // Same index as the list insert above, which keeps models and views in the same order.
            addView(bar, position);

            if (notify) {
                notifyRecipientsChanged();
            }
        } else {
            bar = createAddressBar(model);
        }
        return bar;
    }

    /**
     * set the horizontal space between each address.
     * @param size size to set the space.
     */
    public void setHorizontalSpace(int size) {
        // Only the first positive value is kept. init() already sets it, so later calls change
        // nothing unless that dimension was 0.
        if (size > 0 && horizontalSpace == 0) {
            horizontalSpace = size;
        }
    }

    /**
     * set the vertical space between each address.
     * @param size size to set the space.
     */
    public void setVerticalSpace(int size) {
        if (size > 0 && verticalSpace == 0) {
            verticalSpace = size;
        }
    }

    /**
     * create a single address bar according to address model.
     * @param addressModel address model to create address bar
     * @return single address bar instance.
     */
    private SingleAddressBar createAddressBar(AddressModel addressModel) {
        final SingleAddressBar addressbar = new SingleAddressBar(getContext());
        // The id comes from the clock truncated to int. Lookups in this class go by tag, not by
        // this id.
        addressbar.setId((int) System.currentTimeMillis());

        // Also reached from insertAddress()'s rejected branch, so a null or empty model fails
        // here.
        if (addressModel == null || TextUtils.isEmpty(addressModel.address)) {
            throw new IllegalArgumentException("Address can not be null!!!");
        }

        addressbar.applyAddressStyle(addressModel.address);
        if (TextUtils.isEmpty(addressModel.alias)) {
            final int idx = addressModel.address.indexOf('@');
            if (idx <= 0) {
                addressbar.addressText.setText(addressModel.address);
            } else {
                addressbar.addressText.setText(addressModel.address.substring(0, idx));
            }
        } else {
            addressbar.addressText.setText(addressModel.alias);
        }
        addressbar.addressModel = addressModel;
        // The address string is the tag that removeAddress() and setSelectedIndex() search for.
        // addressMap keeps it unique among bars.
        addressbar.setTag(addressModel.address);

        // layout parameters
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Half the spacing goes on each side, so neighbours end up a full space apart. 8dp
        // horizontal gives 4dp per side and an 8dp gap.
        params.setMargins(horizontalSpace / 2, verticalSpace / 2, horizontalSpace / 2, verticalSpace / 2);
        addressbar.setLayoutParams(params);

        return addressbar;
    }

    /**
     * remove address model from the recipients panel.
     * @param addressModel address model to be removed from
     * recipients panel.
     */
    public final void removeAddress(AddressModel addressModel) {
        // A no-op unless the address is tracked in addressMap. Listeners are always notified, and
        // selectedIndex is not adjusted here.
        if (addressModel != null && !TextUtils.isEmpty(addressModel.address)) {
            if (addressMap.containsKey(addressModel.address)) {
                addresses.remove(addressModel);
                addressMap.remove(addressModel.address);
                final View addressView = findViewWithTag(addressModel.address);
                if (addressView != null) {
                    removeView(addressView);
                }
                notifyRecipientsChanged();
            }
        }
    }

    /**
     * notify reciptients change.
     */
    private void notifyRecipientsChanged() {
        if (recipientsChangedListener != null) {
            recipientsChangedListener.onRecipientsChanged(this);
        }
    }

    /**
     * clear the editor content.
     */
    public final void clearEditor() {
        if (editor != null) {
            // Emptying the text runs the watcher, so listeners receive a count of 0 and a text
            // change.
            editor.setText("");
            editor.requestFocus();
        }
    }

    /**
     * set selected index.
     * @param newselectedIndex selected index, -1 for none
     */
    public void setSelectedIndex(int newselectedIndex) {
        // an index past the end clears the selection
        if (newselectedIndex >= addresses.size()) {
            setSelectedIndex(-1);
        } else {
            if (newselectedIndex >= addresses.size()) {
                throw new IllegalStateException("index can not be greater than addresses size, index = "
                        + newselectedIndex + ", address size = " + addresses.size());
            }

            // save the old select index
            final int oldSelectIndex = selectedIndex;
            if (selectedIndex >= addresses.size()) {
                selectedIndex = -1;
            }

            // unselect old select item
            if (oldSelectIndex >= 0 && oldSelectIndex < addresses.size()) {
                final AddressModel model = addresses.get(oldSelectIndex);
                if (model != null) {
                    final SingleAddressBar addressbar = (SingleAddressBar) findViewWithTag(model.address);
                    if (addressbar != null) {
                        addressbar.setAddressBarSelected(false);
                    }
                }
            }

            // select the new select item
            if (newselectedIndex >= 0) {
                final AddressModel model = addresses.get(newselectedIndex);
                if (model != null) {
                    final SingleAddressBar addressbar = (SingleAddressBar) findViewWithTag(model.address);
                    if (addressbar != null) {
                        // onSelectionChanged fires before the bar is marked selected, and only
                        // when the bar is found by its tag.
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                        addressbar.setAddressBarSelected(true);
                    }
                }
            }
            // Stored even if no bar carried the tag.
            selectedIndex = newselectedIndex;
        }
    }

    /**
     * get the index of addressModel
     *
     * @param addressModel
     * @return int
     */
    public final int indexOfAddress(AddressModel addressModel) {
        if (addressModel == null) {
            return -1;
        }

        return addresses.indexOf(addressModel);
    }

    /**
     * get the index of editor.
     *
     * @return int
     */
    public int getLastCountIndex() {
        // The insert index just before the editor. For example, 3 bars plus the editor gives 4
        // children and returns 3.
        final int count = getChildCount();
        if (count == 0) {
            return 0;
        } else {
            if (editable) {
                final View child = getChildAt(count - 1);
                if (child instanceof AutoCompleteTextView) {
                    return count - 1;
                }
            }
        }
        return count;
    }

    /**
     * remove the cursor visible.
     * @param isVisible true for show cursor, false for hidding cursor.
     */
    public void setCursorVisible(boolean isVisible) {
        if (editor != null) {
            editor.setCursorVisible(isVisible);
        }
    }

    /**
     * create an instance of editor according to the reciepient address panel displays.
     */
    private void createEditor() {
        synchronized (this) {
            // A second call is a no-op once the editor exists.
            if (editor == null) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());

                editor = (AutoCompleteTextView) inflater.inflate(AppResources.LayoutRes.alm_cmail_widget_recipients_editor_view, null);
                // Suggestions are requested from the first typed character.
                editor.setThreshold(1);
                editor.setDropDownWidth(dropDownWidth);
                editor.setDropDownVerticalOffset(0);
                editor.setOnEditorActionListener(editorActionListener);
                editor.setDropDownAnchor(getId());

                final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // No left margin, and a full horizontal space on the right.
                params.setMargins(0, verticalSpace / 2, horizontalSpace, verticalSpace / 2);
                editor.setLayoutParams(params);

                editor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(
                            final AdapterView<?> adapterView,
                            final View view,
                            final int position, final long l) {
                        RecipientSuggestion suggestItem = null;
                        if (adapter != null) {
                            // The picked suggestion is only reported. Whether it becomes a
                            // recipient is up to editorFocusListener, and without that listener
                            // nothing is added here.
                            suggestItem = adapter.getSuggestion(position);
                            if (editorFocusListener != null) {
                                editorFocusListener.onSuggestionPicked(RecipientsAddressPanel.this,
                                        new AddressModel(suggestItem.address, suggestItem.alias));
                            }
                        }
                    }
                });

                editor.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Backspace in an empty editor works in two steps. With 3 addresses, the
                        // first press selects index 2 and the second press removes it. Returning
                        // false lets the editor still handle the key itself.
                        if (KeyEvent.KEYCODE_DEL == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                            final String text = editor.getText().toString();
                            // if text is empty
                            if (TextUtils.isEmpty(text)) {
                                if (editable && addresses.size() != 0) {
                                    // set selection to the last one item
                                    if (-1 == selectedIndex) {
                                        final int count = addresses.size();
                                        if (count > 0) {
                                            setSelectedIndex(count - 1);
                                        }
                                    } else {
                                        // remove the selected one item
                                        final int count = addresses.size();
                                        if (count > 0 && selectedIndex >= 0 && selectedIndex < count) {
                                            final AddressModel model = addresses.get(selectedIndex);
                                            // The selection is cleared before removing, because
                                            // selectedIndex indexes addresses and would point at a
                                            // different entry once the list shifts.
                                            setSelectedIndex(-1);
                                            removeAddress(model);
                                        }
                                    }
                                }
                            }
                        } else if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Enter offers the first suggestion, if any, to editorFocusListener.
                            // The panel does not add it by itself.
                            if (adapter != null) {
                                final int count = adapter.getCount();
                                if (count > 0) {
                                    final RecipientSuggestion suggestItem = adapter.getSuggestion(0);
                                    if (suggestItem != null) {
                                        if (editorFocusListener != null) {
                                            editorFocusListener.onSuggestionPicked(RecipientsAddressPanel.this,
                                                    new AddressModel(suggestItem.address, suggestItem.alias));
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
                // Shares the panel's focus listener. The listener tells the two apart by comparing
                // the view with the editor.
                editor.setOnFocusChangeListener(focusListener);

                final TextWatcher watcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A single inserted character with a trailing '\n' is treated like the
                        // NEXT action, so the pending text is committed. count == 1 guarantees s
                        // is not empty here.
                        if (count == 1 && null != editorActionListener) {
                            if (s.charAt(s.length() - 1) == '\n') {
                                editorActionListener.onEditorAction(editor, EditorInfo.IME_ACTION_NEXT, null);
                            }
                        }

                        if (beforeTextChangeListener != null) {
                            // An empty editor reports 0 straight away instead of waiting for the
                            // adapter's result count.
                            if (s == null || s.length() == 0) {
                                beforeTextChangeListener.onTextCountChanged(0, RecipientsAddressPanel.this);
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (editorFocusListener != null) {
                            editorFocusListener.onEditorTextChanged(RecipientsAddressPanel.this, s);
                        }
                    }
                };
                editor.addTextChangedListener(watcher);

                createAdapter();

                // Returns false, so the panel's click listener still opens the editor.
                setOnTouchListener(touchListener);

                // Appended after every bar present now, and insertAddress() keeps it last.
                addView(editor, getChildCount());

                setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        editor.performLongClick();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * remove recipient editor.
     */
    private synchronized void removeEditor() {
        if (editor != null) {
            removeView(editor);
            editor = null;
        }
    }

    /**
     * on detach from the window should destroy the adapter. see also {@link View#onDetachedFromWindow()}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is cleared first, so the key and item handlers in this panel see no adapter
        // after detach.
        final RecipientSuggestAdapter oldAdapter = adapter;
        adapter = null;
        if (oldAdapter != null) {
            // stop pending searches and release the adapter's references
            if (oldAdapter.searchRunnable != null && oldAdapter.handler != null) {
                final Handler handler = oldAdapter.handler;
                // Pending callbacks are removed while the handler is still referenced. Afterwards
                // the adapter drops its searcher, activity and cached results.
                try {
                    handler.removeCallbacks(oldAdapter.searchRunnable);
                    handler.removeMessages(0);
                    handler.removeMessages(64);
                    handler.removeMessages(2);
                    handler.removeMessages(512);
                    handler.removeMessages(1024);
                } catch (Throwable ignored) {
                }
            }
            oldAdapter.handler = null;
            oldAdapter.destroyed = true;
            oldAdapter.searchRunnable = null;
            oldAdapter.searcher = null;
            oldAdapter.activity = null;
            oldAdapter.filter = null;
            oldAdapter.keyword = null;
            oldAdapter.inflater = null;
            oldAdapter.suggestions.clear();
            oldAdapter.localResults.clear();
            oldAdapter.serverResults.clear();
            oldAdapter.historyResults.clear();
            oldAdapter.cachedResults.clear();
            oldAdapter.suggestions.clear();
        }
    }

    /**
     * on attach to the window, rebuild the adapter if it was destroyed by a previous detach.
     * see also {@link View#onAttachedToWindow()}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (editor != null && adapter == null) {
            createAdapter();
        }
    }

    /**
     * create the suggestion adapter of the editor.
     */
    private void createAdapter() {
        adapter = new RecipientSuggestAdapter(getContext());
        // The adapter reports its result count through the same listener used for the
        // empty-editor case.
        adapter.resultCountListener = new RecipientSuggestAdapter.ResultCountListener() {

            @Override
            public void onResultCountChanged(int count) {
                if (beforeTextChangeListener != null) {
                    beforeTextChangeListener.onTextCountChanged(count, RecipientsAddressPanel.this);
                }
            }
        };
        // Null until bindSearcher() has been called. bindSearcher() fills them in later.
        adapter.searcher = searcher;
        adapter.activity = activity;
        editor.setAdapter(adapter);
    }

    /**
     * make view active or deactive, see also {@link View#setActivated(boolean)}.
     * @param activated activate when focus has changes.
     */
    public void setActive(boolean activated) {
        // Children stay activated while the panel has focus, whatever the caller passes. The
        // editor child is included.
        activated = activated || hasFocus;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.setActivated(activated);
        }
    }

    /**
     * update account when account changed.
     * @param oldAccount old account
     * @param newAccount new account
     */
    public final void updateAccount(String oldAccount, String newAccount) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof SingleAddressBar) {
                final SingleAddressBar addressBar = (SingleAddressBar) child;
                addressBar.orgId = newAccount;
                // Every bar has its addressModel set in createAddressBar(), so it is not null
                // here.
                addressBar.applyAddressStyle(addressBar.addressModel.address);
            }
        }
    }

    /**
     * set the listener when text changed.
     * @param listener listener
     */
    public void setOnBeforeTextChangeListener(BeforeTextChangeListener listener) {
        beforeTextChangeListener = listener;
    }

    // listeners start

    /**
     * touch listener of reciptient address panels.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view instanceof SingleAddressBar) {
                if (editable) {
                    final SingleAddressBar bar = (SingleAddressBar) view;
                    final AddressModel model = bar.getAddressModel();
                    final boolean before = bar.isSelected();
                    if (before) {
                        final int index = indexOfAddress(model);
                        if (selectionListener != null) {
                            selectionListener.onAddressSelected(model);
                        }
                    } else {
                        final int position = indexOfAddress(model);
                        if (position >= 0) {
                            setSelectedIndex(position);
                        }

                    }
                }
            } else if (view == RecipientsAddressPanel.this) {
                // A touch on the panel forces the soft keyboard for the editor.
                if (editable && editor != null) {
                    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editor, InputMethodManager.SHOW_FORCED);
                }
            }
            return false;
        }
    };

    /**
     * listener of edit text, see also {@link TextView#setOnEditorActionListener(android.widget.TextView.OnEditorActionListener)}
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NONE
                    || actionId == EditorInfo.IME_ACTION_NEXT) {
                if (editor != null) {
                    final String text = editor.getText().toString();
                    if (text != null && text.trim().length() != 0) {
                        String address = text.trim();
                        address = address.replaceAll(" ", "");
                        if (address.trim().length() != 0) {
                            final AddressModel model = new AddressModel();
                            model.address = address;
                            final int index = model.address.indexOf('@');
                            if (index > 0) {
                                model.alias = address.substring(0, index);
                            }

                            addAddressModel(model, true);
                        }
                    }
                    editor.setText("");
                }
                // editorFocusListener receives false here, even though the editor has just been
                // asked to keep focus.
                tv.requestFocus();
                if (editorFocusListener != null) {
                    editorFocusListener.onEditorFocusChanged(RecipientsAddressPanel.this, false);
                }
            }
            // Returns true for every action id, handled or not.
            return true;
        }
    };

    /**
     * single recipient click listener.
     */
    private View.OnClickListener editorClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            showEditor();
        }
    };

    /**
     * focus change listener of recipient panel.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            new StringBuilder("hasFocus = ").append(hasFocus);
            // The editor shares this listener with the panel, and only the editor's focus changes
            // take this branch. Losing focus commits the pending text the same way the action
            // listener does, then drops any selection.
            if (v == editor) {
                if (!hasFocus) {
                    if (editor != null) {
                        final String text = editor.getText().toString();
                        if (text != null && text.trim().length() != 0) {
                            String address = text.trim();
                            address = address.replaceAll(" ", "");
                            if (address.trim().length() != 0) {
                                final AddressModel model = new AddressModel();
                                model.address = address;
                                final int index = model.address.indexOf('@');
                                if (index > 0) {
                                    model.alias = address.substring(0, index);
                                }
                                // This commit runs while the hasFocus field still holds the old
                                // value, so the new bar is created activated. The
                                // setActive(hasFocus) call further down then resets all children
                                // to the new focus state, so that call must stay after the commit.
                                addAddressModel(model, true);
                            }
                        }

                        editor.setText("");
                    }
                    setSelectedIndex(-1);
                } else {
                    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                }

                setIsEditMode(hasFocus);

                // Stored before setActive() runs, because setActive() ORs its argument with this
                // field. If the old value true were still here, setActive(false) would leave every
                // child activated.
                RecipientsAddressPanel.this.hasFocus = hasFocus;
                setActive(hasFocus);

                if (!hasFocus) {
                    setSelectedIndex(-1);
                }

                if (editorFocusListener != null) {
                    editorFocusListener.onEditorFocusChanged(RecipientsAddressPanel.this, hasFocus);
                }
            } else if (externalFocusListener != null) {
                // Guards against forwarding to this same listener, which would recurse if it had
                // been passed to setOnFocusChangeListener().
                if (externalFocusListener != this) {
                    externalFocusListener.onFocusChange(v, hasFocus);
                }
            }
        }
    };

    /**
     * listener of recipients address panel selection changed.
     */
    public interface AddressSelectionListener {

        /**
         * listener of selectionChanged.
         */
        void onSelectionChanged();

        /**
         * called when an already selected address is tapped again.
         * @param addressModel the tapped address
         */
        void onAddressSelected(AddressModel addressModel);
    }

    /**
     * listener of recipients address panel changed.
     */
    public interface RecipientsChangedListener {

        /**
         * event when recipients changed.
         * @param panel recipient panel has changed.
         */
        void onRecipientsChanged(RecipientsAddressPanel panel);
    }

    /**
     * event of recipients address panel's editor has focus or lost focus.
     */
    public interface EditorFocusListener {

        /**
         * notify editor's text changed.
         * @param panel recipient panel which has changed.
         * @param text text has changed.
         */
        void onEditorTextChanged(RecipientsAddressPanel panel, Editable text);

        /**
         * on suggestion has been picked.
         * @param panel recipient panel
         * @param addressModel address model
         */
        void onSuggestionPicked(RecipientsAddressPanel panel, AddressModel addressModel);

        /**
         * event when focus changed.
         * @param panel recipient panel
         * @param hasFoucs whether has focus or not
         */
        void onEditorFocusChanged(RecipientsAddressPanel panel, boolean hasFoucs);
    }

    /**
     * event of when a recipient address panel's text has changed.
     */
    public interface BeforeTextChangeListener {

        /**
         * event when text has changed.
         * @param count number of suggestions, 0 when the editor is empty.
         * @param panel recipient panel
         */
        void onTextCountChanged(int count, RecipientsAddressPanel panel);
    }

    /**
     * setDragMode.
     */
    public void setDragMode(boolean isDragMode) {
        // The panel stays expanded in edit mode even after dragging ends.
        setIsExpend(isDragMode || editMode);
    }

    /**
     * setIsEditMode.
     */
    public void setIsEditMode(boolean isEditMode) {
        // Edit mode alone decides expansion here, and drag state is not considered.
        editMode = isEditMode;
        setIsExpend(isEditMode);
    }

    /**
     * set the listener called when an address is added.
     * @param listener listener
     */
    public void setOnReciepientAddListener(AddressAddListener listener) {
        addListener = listener;
    }

    /**
     * recipient add listener.
     */
    public interface AddressAddListener {
        /**
         * called when address added.
         * @param addressModel added address model.
         */
        void onAddressAdded(AddressModel addressModel);
    }
}
