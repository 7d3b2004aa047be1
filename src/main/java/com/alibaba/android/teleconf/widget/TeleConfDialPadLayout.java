/*
 * Dial-pad view that collects a phone number from its own keys or the clipboard, searches contacts
 * by that number as it changes, and lists matches that can be tapped to dial or to add the number
 * as a contact. Keys and pastes go through appendDigits into the EditText; its TextWatcher stores
 * searchKey and re-posts searchRunnable on the main handler 200 ms out, replacing any pending run.
 * searchRunnable queries the search service, rebuilds searchResults when the reply's keyword still
 * matches searchKey, and posts a SearchUpdateRunnable to hand the list to the adapter. The
 * searching flag, searchKey and searchResults are shared by the watcher, the search callbacks and
 * the tap handlers. Pad visibility changes and calls are reported through OnShowChangedListener,
 * and number edits through OnNumberChangedListener.
 */
package com.alibaba.android.teleconf.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchParamsModel;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.teleconf.data.TeleConfSearchObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DisplayUtils;
import unnamed.CallbackFactory;
import unnamed.KeywordHighlighter;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.R;
import unnamed.ResultAdapter;
import unnamed.DialogMenuHelper;
import unnamed.NumberExtractor;
import unnamed.MainHandler;

/**
 * Dial pad with a number input and a contact search result list.
 */
public class TeleConfDialPadLayout extends RelativeLayout implements View.OnClickListener{
    static final String TAG = TeleConfDialPadLayout.class.getSimpleName();
    Context context;
    /**
     * True from the moment a search request is sent until its reply or error handler has finished;
     * while set, searchRunnable re-posts itself 200 ms later instead of sending a second request.
     */
    private boolean searching = false;
    private int searchType;
    /**
     * Shared by the search callbacks, the text watcher, clearInput and the item click handler; it
     * stays null until the first reply or error, is cleared in place afterwards, and taps index
     * into it by list position.
     */
    public List<TeleConfSearchObject> searchResults;
    /**
     * Latest non-empty text of the input: the search keyword, the value a reply's keyword must
     * match to be shown, and the mobile used by both add-contact actions. Emptying the input does
     * not reset it.
     */
    private String searchKey;
    /**
     * Built only when an Activity is available in the constructor; while null, search replies
     * still update searchResults but post no SearchUpdateRunnable.
     */
    ResultAdapter adapter;
    public DialogMenuHelper dialogMenu;
    /**
     * When false, rows are kept only for contacts with a non-empty mobile; when true every contact
     * is kept, and together with a non-null bizNumInfo a contact tap opens the call menu instead
     * of dialing straight away.
     */
    public boolean showAllResults;
    public TelBizNumInfo bizNumInfo;
    private Activity activity;

    public SoundPool soundPool;
    public SoundPool.OnLoadCompleteListener soundLoadListener;
    private boolean soundLoaded = false;
    private int soundId;

    public View dialPadLayout;
    public View inputLayout;
    public View listLayout;

    private ListView resultList;
    private EditText inputEditText;

    private View dialNum0;
    private View dialNum1;
    private View dialNum2;
    private View dialNum3;
    private View dialNum4;
    private View dialNum5;
    private View dialNum6;
    private View dialNum7;
    private View dialNum8;
    private View dialNum9;
    private View pasteButton;
    private View deleteButton;
    private View addButton;

    private ClipboardManager clipboardManager;

    private OnNumberChangedListener numberChangedListener;
    OnShowChangedListener showChangedListener;

    public TeleConfDialPadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before the findViewById calls below; attaching to this view makes
        // the layout's children direct lookups on it.
        LayoutInflater.from(context).inflate(R.layout.layout_conf_dial_pad_v2,
                this, // we are the parent
                true); // attach to root
        this.context = context;

        // by default only results with a mobile number are shown
        showAllResults = false;
        bizNumInfo = null;

        if (soundPool == null) {
            // Two simultaneous streams on the music audio stream.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        if (soundLoadListener == null) {
            soundLoadListener = new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundLoaded = true;
                }
            };

        }
        // The completion listener is registered before load so soundLoaded can flip to true when
        // the dial sound finishes loading asynchronously.
        soundPool.setOnLoadCompleteListener(soundLoadListener);
        soundId = soundPool.load(context, R.raw.dial, 1);


        inputLayout = findViewById(R.id.conf_dial_input_layout);
        dialPadLayout = findViewById(R.id.conf_dial_pad_layout);
        // consume touches so they do not reach the views below the pad
        dialPadLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        listLayout = findViewById(R.id.conf_dial_list_layout);
        resultList = (ListView) findViewById(R.id.conf_dial_result_list);
        // A tap on a result row: contact rows either open the call menu or dial at once, depending
        // on showAllResults and bizNumInfo; an add-contact row starts adding searchKey as a
        // contact.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps after the hosting Activity has gone are ignored, since the branches below
                // cast context to Activity for dialogs and calls.
                if (context != null && context instanceof Activity) {
                    if (!DisplayUtils.isActivityAlive((Activity) context)) {
                        return;
                    }
                }
                // position comes from the list view, so it is checked against searchResults, which
                // clearInput, the text watcher and a new search empty without telling the adapter.
                if (searchResults == null || searchResults.isEmpty() || position >= searchResults.size()) {
                    AppLogger2.info("tele_conf", TAG, "Invalid clk position or result is null");
                    return;
                }
                TeleConfSearchObject searchObject = searchResults.get(position);
                if (searchObject == null) {
                    return;
                }
                if (TeleConfSearchObject.ShowType.NormalItem == searchObject.showType) {
                    if (searchObject.userIdentity == null) {
                        return;
                    }
                    // Menu mode: builds a one-entry menu whose call item is handled by
                    // MenuClickListener, logs a call-list click with the key-pad source value as
                    // type, and shows the menu for the contact.
                    if (showAllResults && bizNumInfo != null) {
                        if (searchObject != null && dialogMenu != null && showAllResults && bizNumInfo != null) {
                            List<MenuDialog.MenuWrapper> menuList = new ArrayList<>();
                            menuList.add(DialogMenuHelper.callMenuItem(searchObject.userIdentity, new MenuClickListener(TeleConfDialPadLayout.this, searchObject)));
                            TelQuickStartSource source = TelQuickStartSource.KEY_PAD;
                            if (source != null) {
                                Map<String, String> params = new HashMap<>();
                                params.put("type", String.valueOf(source.valueOf()));
                                CallbackFactory.getInstance().ctrlClicked("phone_calllist_click", params);
                            }
                            dialogMenu.showMenu(searchObject.userIdentity, menuList, false);
                        } else {
                            // Reached only when dialogMenu is null, as the other conditions were
                            // already checked above.
                            AppLogger2.info("tele_conf", TAG, "Show dial pad menu fail");
                        }
                    } else {
                        // Direct mode: strips highlight markup from the mobile, names the call by
                        // alias or else nick, and dials; MenuClickListener repeats these same
                        // steps for the menu path.
                        if (!TextUtils.isEmpty(searchObject.userIdentity.mobile)) {
                            String mobile = KeywordHighlighter.removeHighlight(searchObject.userIdentity.mobile);
                            String name = !TextUtils.isEmpty(searchObject.userIdentity.alias) ? searchObject.userIdentity.alias : searchObject.userIdentity.nick;
                            if (!TextUtils.isEmpty(mobile)) {
                                AppLogger2.info("tele_conf", TAG, "Create sys call " + mobile);
                                TelConfInterface.getInterfaceImpl().createSystemPhoneCall((Activity) context, searchObject.userIdentity.uid, name, mobile);
                            }
                        }
                        // The input is cleared and the listener told true even when no call was
                        // placed because the contact had no usable mobile.
                        clearInput();
                        if (showChangedListener != null) {
                            showChangedListener.onShowChanged(true);
                        }
                    }
                } else if (TeleConfSearchObject.ShowType.AddContactItem == searchObject.showType) {
                    // The add-contact row passes the current searchKey as the new contact's
                    // mobile; an empty key does nothing.
                    if (!TextUtils.isEmpty(searchKey)) {
                        AppLogger2.info("tele_conf", TAG, "Add into contact " + searchKey);
                        OrgEmployeeExtensionObject emplObj = new OrgEmployeeExtensionObject();
                        emplObj.orgUserMobile = searchKey;
                        ContactInterface.getInstance().addOrgExternalContact((Activity) context, 0L, emplObj, null);
                    }
                }
            }
        }) ;
        // touching the result list hides the dial pad
        resultList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the pad is hidden.
                if (dialPadLayout.getVisibility() == View.VISIBLE) {
                    dialPadLayout.setVisibility(View.GONE);
                    if (showChangedListener != null) {
                        showChangedListener.onShowChanged(true);
                    }
                }
                return false;
            }
        });
        listLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same hiding as on the list, but the touch is consumed here.
                if (dialPadLayout.getVisibility() == View.VISIBLE) {
                    dialPadLayout.setVisibility(View.GONE);
                    if (showChangedListener != null) {
                        showChangedListener.onShowChanged(true);
                    }
                }
                return true;
            }
        });
        inputEditText = (EditText) findViewById(R.id.conf_dial_input_et);
        // On API 10 and lower, disableSoftInput below overrides this with TYPE_NULL.
        inputEditText.setInputType(3); // phone number input
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text never starts a search or reaches numberChangedListener; that case is
                // handled in afterTextChanged.
                if (!TextUtils.isEmpty(charSequence)) {
                    String number = charSequence.toString();
                    if (!TextUtils.isEmpty(number)) {
                        searchKey = number;
                        // debounce the search while typing
                        MainHandler.getInstance().removeCallbacks(searchRunnable);
                        if (!TextUtils.isEmpty(searchKey)) {
                            AppLogger2.info("tele_conf", TAG, "do search key " + searchKey);
                            // Example: keys 1, 3 and 8 pressed less than 200 ms apart each cancel
                            // the pending run, so one search, for 138, runs about 200 ms after the
                            // last press.
                            MainHandler.getInstance().postDelayed(searchRunnable, 200);
                        }
                    }
                    if (numberChangedListener != null)
                        numberChangedListener.onNumberChanged(charSequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // The views are shown before every change, deletions included; when the change
                // leaves the text empty, afterTextChanged hides them again.
                TeleConfDialPadLayout.this.showInputViews();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text hides the input and list and clears the results, but a search already
                // scheduled is not cancelled and will still run with the last non-empty searchKey.
                if (editable.length() <= 0) {
                    inputLayout.setVisibility(View.GONE);
                    inputLayout.clearFocus();
                    listLayout.setVisibility(View.GONE);
                    if (searchResults != null) {
                        searchResults.clear();
                    }
                }
            }
        });
        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap on the input reopens a hidden pad and reports false; returning false lets
                // the EditText still handle the tap, for example to place the cursor.
                if (dialPadLayout.getVisibility() == View.GONE) {
                    // show dial pad
                    dialPadLayout.setVisibility(View.VISIBLE);
                    if (showChangedListener != null) {
                        showChangedListener.onShowChanged(false);
                    }
                }
                return false;
            }
        });
        // Keeps the system keyboard from opening so digits come from the pad, and blocks
        // long-press selection on the input.
        disableSoftInput(inputEditText, true);
        // Each digit key's view tag is the text onClick inserts, so every digit key needs a tag
        // set in the layout.
        dialNum0 = findViewById(R.id.conf_dial_num0);
        dialNum0.setOnClickListener(this);
        dialNum1 = findViewById(R.id.conf_dial_num1);
        dialNum1.setOnClickListener(this);
        dialNum2 = findViewById(R.id.conf_dial_num2);
        dialNum2.setOnClickListener(this);
        dialNum3 = findViewById(R.id.conf_dial_num3);
        dialNum3.setOnClickListener(this);
        dialNum4 = findViewById(R.id.conf_dial_num4);
        dialNum4.setOnClickListener(this);
        dialNum5 = findViewById(R.id.conf_dial_num5);
        dialNum5.setOnClickListener(this);
        dialNum6 = findViewById(R.id.conf_dial_num6);
        dialNum6.setOnClickListener(this);
        dialNum7 = findViewById(R.id.conf_dial_num7);
        dialNum7.setOnClickListener(this);
        dialNum8 = findViewById(R.id.conf_dial_num8);
        dialNum8.setOnClickListener(this);
        dialNum9 = findViewById(R.id.conf_dial_num9);
        dialNum9.setOnClickListener(this);
        pasteButton = findViewById(R.id.conf_dial_paste);
        pasteButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.conf_dial_delete);
        deleteButton.setOnClickListener(this);
        // Long press empties the input at once and reports onNumberCleared; returning false lets
        // the normal click follow, which then finds the cursor at 0 and deletes nothing.
        deleteButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppLogger2.info("tele_conf", TAG, "Long click delete");
                inputEditText.setText("");
                if (inputEditText.getText().length() <= 0
                        && numberChangedListener != null) {
                    numberChangedListener.onNumberCleared();
                }
                return false;
            }
        });
        addButton = findViewById(R.id.conf_dial_add);
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(this);

        // ResultAdapter and DialogMenuHelper need an Activity, taken from context or else from the
        // activity field; if neither is available both stay null, no list updates are posted and
        // menu mode only logs a failure.
        if (context instanceof Activity) {
            adapter = new ResultAdapter((Activity) context);
            dialogMenu = new DialogMenuHelper((Activity) context);
        } else if (activity != null) {
            adapter = new ResultAdapter(activity);
            dialogMenu = new DialogMenuHelper(activity);
        }
        if (adapter != null) {
            resultList.setAdapter(adapter);
        }
    }

    public TeleConfDialPadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfDialPadLayout(Context context) {
        this(context, null);
    }

    /**
     * Routes pad buttons by view id. Digit keys insert their tag at the cursor only while the text
     * is under 4096 characters, so with one-character tags typing stops at 4096; pasted numbers
     * are not checked against that limit.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.conf_dial_num0) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }

        } else if (id == R.id.conf_dial_num1) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num2) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num3) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num4) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num5) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num6) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num7) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num8) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_num9) {
            if (inputEditText.getText().length() < 4096) {
                appendDigits(view.getTag().toString());
            }
        } else if (id == R.id.conf_dial_paste) {
            // Paste logs a click, pulls a phone number out of the first clipboard item's text and
            // inserts it at the cursor; with no clipboard text or no number found the input is
            // unchanged.
            CallbackFactory.getInstance().ctrlClicked("call_record_dial_board_paste_click");
            String data = getClipData();
            if (!TextUtils.isEmpty(data)) {
                data = NumberExtractor.extractPhoneNumber(data);
                if (!TextUtils.isEmpty(data)) {
                    appendDigits(data);
                    showInputViews();
                } else {
                    AppLogger2.info("tele_conf", TAG, "No number in clip data");
                }
            }
        } else if (id == R.id.conf_dial_delete) {
            if (inputEditText != null) {
                // Removes the character just before the cursor and puts the cursor where that
                // character stood. Example: text 13800 with the cursor at 3 becomes 1300 with the
                // cursor at 2.
                int selectionStart = inputEditText.getSelectionStart();
                // A cursor at 0, or -1 when the input has no selection, deletes nothing.
                if (selectionStart > 0) {
                    if (inputEditText.getText() != null) {
                        String text = inputEditText.getText().toString();
                        String afterStr = text.substring(0, selectionStart - 1);
                        String beforeStr = text.substring(inputEditText.getSelectionStart(), text.length());
                        inputEditText.setText(StringUtils2.concat(afterStr, beforeStr));
                        inputEditText.setSelection(selectionStart - 1, selectionStart - 1);
                        // onNumberCleared fires only when this deletion leaves the input empty.
                        if (inputEditText.getText().length() <= 0
                                && numberChangedListener != null) {
                            numberChangedListener.onNumberCleared();
                        }
                    }
                }
            }
        } else if (id == R.id.conf_dial_add) {
            // Same add-contact action as the add-contact row, using searchKey as the mobile.
            if (!TextUtils.isEmpty(searchKey)) {
                AppLogger2.info("tele_conf", TAG, "Add into contact by '+' " + searchKey);
                OrgEmployeeExtensionObject emplObj = new OrgEmployeeExtensionObject();
                emplObj.orgUserMobile = searchKey;
                ContactInterface.getInstance().addOrgExternalContact((Activity) context, 0L, emplObj, null);
            }
        }
    }

    /**
     * Inserts the given digits at the cursor position.
     */
    private void appendDigits(String strNumber) {
        // Rebuilds the whole text as the part before the cursor, the new digits and the part
        // after, then moves the cursor past them; each call also logs a dial-plate click, pastes
        // included. Example: text 1300, cursor at 2, digits 8 gives 13800 with the cursor at 3.
        if (inputEditText != null) {
            ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(
                    "phone_dialplate_dial_click");
            int selectionStart = inputEditText.getSelectionStart();
            if (inputEditText.getText() != null) {
                String text = inputEditText.getText().toString();
                String fontStr = text.substring(0, selectionStart);
                String laterStr = text.substring(inputEditText.getSelectionStart(), text.length());
                // setText runs the TextWatcher, which schedules the search, before the cursor is
                // placed on the next lines.
                inputEditText.setText(StringUtils2.concat(fontStr, strNumber, laterStr));
                int incise = strNumber.length();
                inputEditText.setSelection(selectionStart + incise, selectionStart + incise);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener) {
        numberChangedListener = listener;
    }

    public void setOnShowChangedListener(OnShowChangedListener listener) {
        showChangedListener = listener;
    }

    /**
     * onNumberChanged gets the full text after each change that leaves it non-empty;
     * onNumberCleared fires only when a delete-key click or long press empties it, not on
     * clearInput.
     */
    public interface OnNumberChangedListener {
        public void onNumberChanged(String str);
        public void onNumberCleared();
    }

    /**
     * Receives true after a touch on the list hides the pad or after a contact tap clears the
     * input, and false when a touch on the input reopens the pad.
     */
    public interface OnShowChangedListener {
        public void onShowChanged(boolean isShow);
    }

    /**
     * Setting empty text runs afterTextChanged, which hides the input and list views;
     * numberChangedListener is not notified.
     */
    public final void clearInput() {
        inputEditText.setText("");
        if (searchResults != null) {
            searchResults.clear();
        }
    }

    public View getDialPad() {
        return dialPadLayout;
    }

    public View getDialInputView() {
        return inputLayout;
    }

    /**
     * Returns false if getText is null, so only a present, zero-length text counts as empty.
     */
    public final boolean isInputEmpty() {
        return inputEditText.getText() != null
                && inputEditText.getText().length() <= 0;
    }

    /**
     * True when any of the input, list or pad views is visible; each is shown or hidden on its
     * own.
     */
    public final boolean isAnyViewVisible() {
        return (inputLayout.getVisibility() == View.VISIBLE
                || listLayout.getVisibility() == View.VISIBLE
                || dialPadLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Called before every text change and after a paste; afterTextChanged hides these views again
     * when the text ends up empty.
     */
    private void showInputViews() {
        inputLayout.setVisibility(View.VISIBLE);
        inputLayout.requestFocus();
        listLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one contact search by mobile for searchKey, asking for 20 results from offset 0. When
     * a non-null reply or an error is handled, searching is reset and, if an adapter exists, a
     * SearchUpdateRunnable is posted.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A search already in flight defers this run by another 200 ms.
            if (searching) {
                MainHandler.getInstance().removeCallbacks(searchRunnable);
                MainHandler.getInstance().postDelayed(searchRunnable, 200);
                return;
            }
            searching = true;
            searchType = 0;
            // Old rows are dropped before the request, so a tap while the search runs finds no row
            // at its position and is ignored.
            if (searchResults != null) {
                searchResults.clear();
            }
            ContactSearchParamsModel model = new ContactSearchParamsModel();
            model.setKeyword(searchKey);
            model.setOffset(0);
            model.setSize(20);
            AppLogger2.info("tele_conf", TAG, "Searching " + model.getKeyword());
            SearchInterface.getInstance().searchContactsByMobile(model, new ApiEventListener() {
                @Override
                public void onDataReceived(Object o) {
                    ContactSearchResultModel result = (ContactSearchResultModel) o;
                    if ( result != null) {
                        String search = searchKey;
                        String rsSearch = result.getKeyword();
                        // A reply is used when its keyword equals the current searchKey, or when
                        // searchKey is empty; otherwise the user has typed on, the reply is only
                        // logged, and the list stays as cleared before the request.
                        if (TextUtils.isEmpty(search) || search.equals(rsSearch)) {
                            if (searchResults == null) {
                                searchResults = new ArrayList<>();
                            } else {
                                searchResults.clear();
                            }
                            List<UserIdentityObject> persons = result.getUserIdentityObjectList();
                            if (persons != null && ! persons.isEmpty()) {
                                // Rows are built from a copy of the returned list, one NormalItem
                                // per non-null person, tagged with the reply's keyword.
                                List<UserIdentityObject> personList = new ArrayList<>(persons);
                                for (UserIdentityObject person : personList) {
                                    if (person != null) {
                                        TeleConfSearchObject teleConfSearchObject = new TeleConfSearchObject(TeleConfSearchObject.ShowType.NormalItem);
                                        teleConfSearchObject.userIdentity = person;
                                        teleConfSearchObject.keyword = rsSearch;
                                        // Example: with showAllResults false, a reply of three
                                        // people where one has an empty mobile gives two rows.
                                        if (showAllResults) {
                                            // add without phone number
                                            searchResults.add(teleConfSearchObject);
                                        } else {
                                            // add with phone number
                                            if (!TextUtils.isEmpty(person.mobile)) {
                                                searchResults.add(teleConfSearchObject);
                                            }
                                        }

                                    }
                                }
                            }
                            String info = StringUtils2.concat("Search res: (", search, ",", rsSearch, "), type ", String.valueOf(result.getContactSource()));
                            AppLogger2.info("tele_conf", TAG, info);
                            // An empty list is only made sure to exist; with two or more rows, a
                            // leading AddContactItem row is removed.
                            if (!(searchResults != null && !searchResults.isEmpty())) {
                                if (searchResults == null) {
                                    searchResults = new ArrayList<TeleConfSearchObject>();
                                }
                            } else {
                                if (searchResults.size() > 1) {
                                    TeleConfSearchObject add = searchResults.get(0);
                                    if (add != null && add.showType == TeleConfSearchObject.ShowType.AddContactItem) {
                                        searchResults.remove(add);
                                    }
                                }
                            }
                            // searching is reset before the update is posted, so a run deferred
                            // during this search can send its own request on its next attempt.
                            searching = false;
                            if (adapter != null) {
                                // The adapter gets the list through a post to the main handler
                                // rather than within this callback.
                                MainHandler.getInstance().post(new SearchUpdateRunnable(TeleConfDialPadLayout.this));
                            }
                        } else {
                            // the result belongs to an older key
                            AppLogger2.info("tele_conf", TAG, "Search result invalid " + search + ":" + rsSearch);

                            if (!(searchResults != null && !searchResults.isEmpty())) {
                                if (searchResults == null) {
                                    searchResults = new ArrayList<TeleConfSearchObject>();
                                }
                            } else {
                                if (searchResults.size() > 1) {
                                    TeleConfSearchObject add = searchResults.get(0);
                                    if (add != null && add.showType == TeleConfSearchObject.ShowType.AddContactItem) {
                                        searchResults.remove(add);
                                    }
                                }
                            }
                            searching = false;
                            if (adapter != null) {
                                MainHandler.getInstance().post(new SearchUpdateRunnable(TeleConfDialPadLayout.this));
                            }
                        }
                    }
                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onException(String code, String reason) {
                    // A failed search leaves an empty list, which is still posted to the adapter,
                    // and unblocks later searches.
                    AppLogger2.info("tele_conf", TAG, "Search fail " + code + "," + reason);
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    } else {
                        searchResults.clear();
                    }
                    if (!(searchResults != null && !searchResults.isEmpty())) {
                        if (searchResults == null) {
                            searchResults = new ArrayList<TeleConfSearchObject>();
                        }
                    } else {
                        if (searchResults.size() > 1) {
                            TeleConfSearchObject add = searchResults.get(0);
                            if (add != null && add.showType == TeleConfSearchObject.ShowType.AddContactItem) {
                                searchResults.remove(add);
                            }
                        }
                    }
                    searching = false;
                    if (adapter != null) {
                        MainHandler.getInstance().post(new SearchUpdateRunnable(TeleConfDialPadLayout.this));
                    }
                }
            });
        }
    };

    /**
     * Keeps the soft keyboard from showing for the given input and disables its text selection menu.
     */
    private void disableSoftInput(EditText view, boolean forbidCopy) {
        // API 10 and lower get TYPE_NULL; later versions call
        // EditText.setShowSoftInputOnFocus(false) by reflection, and if the method is not found or
        // the call fails the exception is only printed and the keyboard is left enabled.
        if (view != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                view.setInputType(InputType.TYPE_NULL);
            } else {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                try {
                    setSoftInputShownOnFocus = cls.getMethod(
                            "setShowSoftInputOnFocus", boolean.class);
                    setSoftInputShownOnFocus.setAccessible(true);
                    setSoftInputShownOnFocus.invoke(view, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Turning off long click and returning false from onCreateActionMode keep the
            // selection and copy/paste bar from appearing.
            view.setLongClickable(false);
            view.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode,
                                                   MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
            // Keeps the keyboard, if shown, from taking over the screen with a full-screen extract
            // editor in landscape.
            view.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    /**
     * Returns the text of the first clipboard item, or null if there is none.
     */
    private String getClipData() {
        // The clipboard service is fetched on first use and kept for later pastes.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        String data = null;
        if (!clipboardManager.hasPrimaryClip()) {
            AppLogger2.info("tele_conf", TAG, "No clip data");
        } else {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Only the first item is read; an item without text gives null, and the paste handler
            // then does nothing.
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null && item.getText() != null) {
                    data = item.getText().toString();
                }
            }
        }
        return data;
    }
}
