/*
 * Lists the phone's local contacts found for a keyword, with the keyword highlighted, inside a
 * contact picker. A caller fills searchResults through showLocalContacts and sets showFooter and
 * hasLocalResults before onCreateView; these choose the list view and whether a more footer is
 * added. onActivityCreated builds the adapter, wires it to the picker and the selection lists, and
 * shows stored results. The choose listener keeps the adapter and stored selection in step with
 * the picker, and onDetach drops the picker reference.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.widget.ExtendedListView;
import com.alibaba.android.search.widget.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.ContactChooser;
import unnamed.ContactListAdapter;
import unnamed.EventLogger;
import unnamed.KeywordHighlighter;
import unnamed.ModelFactory;
import unnamed.PagerController;
import unnamed.R;
import unnamed.RemoteSearchLoader;
import unnamed.SearchResultListener;
import unnamed.ToastUtil;

/**
 *
 * 本地联系人搜索
 */
public class LocalContactSearchFragment extends SearchBaseFragment {

    /**
     * Rebuilt by showLocalContacts and handed to the adapter in onActivityCreated; null or empty
     * leaves the list as it is.
     */
    public List<BaseModel> searchResults;

    /**
     * Set by showLocalContacts and used as the query when the more footer is clicked.
     */
    public String keyword;

    /**
     * Read in onCreate and again in onActivityCreated, and passed to the adapter there.
     */
    private int countLimit;
    private int countLimitTips;

    public ListView listView;
    public ContactListAdapter adapter;

    /**
     * Must be set before onCreateView; only then is the more footer added.
     */
    public boolean showFooter = false;
    /**
     * Set to true by showLocalContacts; when true at onCreateView the plain list is used,
     * otherwise the extended list.
     */
    public boolean hasLocalResults = false;
    /**
     * Defaults to 2, and also when "choose_mode" is missing from the arguments.
     */
    private int chooseMode = 2;

    private static SubPager defaultPager = SubPager.PAGER_LOCALCONTACT;
    /**
     * The footer search runs only while this is not null; onDestroy sets it to null.
     */
    private PagerController dataSource;
    private View footerView;
    private TextView moreText;

    /**
     * Start empty and are replaced by the lists the picker reports in multiple mode.
     */
    private List<UserIdentityObject> selectedContacts = new ArrayList<UserIdentityObject>();
    private List<UserIdentityObject> unCheckableContacts = new ArrayList<UserIdentityObject>();
    /**
     * Matches the shortest text between red tags, so "<red>a</red>b<red>c</red>" yields "a" and
     * then "c".
     */
    private static final Pattern highlightPattern = Pattern.compile("<red>(.+?)</red>");

    /**
     * Created in onCreateView, so it is bound to the looper of the thread that builds the view.
     */
    private Handler handler;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_local_contact_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseMode = args.getInt("choose_mode", 2);
        countLimit = args.getInt("count_limit");
        countLimitTips = args.getInt("count_limit_tips");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value is ignored; rootView is what gets used and returned.
        super.onCreateView(inflater, container, savedInstanceState);

        handler = new Handler();

        // The list that is not chosen is hidden, so only one of the two is ever visible.
        if (hasLocalResults) {
            listView = (ListView) rootView.findViewById(R.id.list_view);
            rootView.findViewById(R.id.extend_list_view).setVisibility(View.GONE);
        } else {
            listView = (ExtendedListView) rootView.findViewById(R.id.extend_list_view);
            rootView.findViewById(R.id.list_view).setVisibility(View.GONE);
        }
        // The header is inflated without a parent and added before the adapter is set in
        // onActivityCreated.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_title, null);
        ((TextView) headerView.findViewById(R.id.tv_search_title)).setText(R.string.tab_local_contact);
        listView.addHeaderView(headerView);
        listView.setDividerHeight(0);

        // more function
        if (showFooter) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_load_more, null);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.log("search_more_click_type",
                            "type=%s", "mobilecontact");
                    ToastUtil.hideSoftInput(getActivity(), v);
                    if (null != dataSource) {
                        // The remote search runs with the stored keyword. On a result, a new
                        // fragment is instantiated with the same arguments and given the server
                        // contacts with fromServer set to true.
                        RemoteSearchLoader.search(0,
                                0, keyword, new SearchResultListener() {
                                    @Override
                                    public final void onCanLoadMore(boolean result) {
                                        // NOP
                                    }

                                    @Override
                                    public final void onResult(String msg, List<Map<String, String>> contacts) {
                                        LocalContactSearchFragment detailFragment = (LocalContactSearchFragment) instantiate(
                                                getActivity(), LocalContactSearchFragment.class.getName(), args);
                                        detailFragment.showLocalContacts(null, keyword, contacts, true,
                                                chooseMode);
                                    }

                                    @Override
                                    public final void onGroupedResult(Map<String, List<Map<String, String>>> datas) {

                                    }
                                });
                    }

                }
            });

            moreText = (TextView) footerView.findViewById(R.id.tv_search_view_more);
            // The footer text embeds the local contact tab label into the view-more string.
            moreText.setText(String.format(getString(R.string.search_text_view_more),
                    getString(R.string.tab_local_contact)));
            listView.addFooterView(footerView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        countLimit = args.getInt("count_limit");
        countLimitTips = args.getInt("count_limit_tips");
        // The adapter is created here rather than in onCreateView, so it exists only after the
        // activity is created.
        adapter = new ContactListAdapter(getActivity(), countLimit, countLimitTips,
                null);
        adapter.contactChooser = contactChooser;
        // The adapter shares the same list objects that the choose listener later replaces.
        adapter.selectedList = selectedContacts;
        adapter.unCheckableList = unCheckableContacts;
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideSoftInput(getActivity(), v);
                // Returning false lets the list still scroll and handle clicks after the keyboard
                // is hidden.
                return false;
            }
        });

        // With no stored results the adapter stays empty and the list's visibility is not changed.
        if (searchResults == null || searchResults.size() == 0) {
            return;
        }

        adapter.setData(searchResults);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty contacts return early and keep earlier results; otherwise the list is cleared
     * and rebuilt. The model type comes from the chooseMode argument, not the field.
     */
    public final void showLocalContacts(List<UserIdentityObject> result,
                                        String constKey, List<Map<String, String>> contacts, boolean fromServer, int chooseMode) {
        // 将联系人转换为关键字高亮的搜索结果
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        if (searchResults == null) {
            searchResults = new ArrayList<BaseModel>();
        }

        searchResults.clear();
        keyword = constKey;
        // Setting this before onCreateView makes the fragment use the plain list.
        hasLocalResults = true;
        List<LocalContactObject> localContactObjectList = new ArrayList<LocalContactObject>();
        BaseModel.ModelType modelType = ModelFactory.getModelType(chooseMode);

        // Each map becomes one model in input order, so three maps give three results, with the
        // keyword highlighted in name and phone number.
        for (int i = 0; i < contacts.size(); i++) {
            LocalContactObject localContactObject = ContactInterface.getInstance().parseLocalContact(contacts.get(i));
            localContactObject.name = KeywordHighlighter.highlight(
                    localContactObject.name, constKey);
            localContactObject.phoneNumber = KeywordHighlighter.highlight(
                    localContactObject.phoneNumber, constKey);
            localContactObjectList.add(localContactObject);
            UserIdentityObject.getUserIdentityObject(localContactObject);
            searchResults.add(ModelFactory.createModel(modelType,
                    localContactObject, constKey));
        }
    }

    @Override
    public void onDetach() {
        // The picker reference is cleared only when an adapter exists.
        if (adapter != null) {
            adapter.contactChooser = null;
            contactChooser = null;
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        dataSource = null;
        super.onDestroy();
    }

    @Override
    public final void onTextChanged(String text) {

    }

    @Override
    public final ContactChooser.ChooseListener createChooseListener() {
        return new ContactChooser.ChooseListener() {
            @Override
            public final void onChooseChanged(Object selectedList, Object unCheckableList) {
                // Only multiple mode updates the adapter and stored lists; the refresh is skipped
                // while the list has no adapter set.
                if (contactChooser != null && contactChooser.mode == ContactChooser.MODE_MULTIPLE) {
                    // 多选处理
                    if (adapter != null) {
                        adapter.selectedList = (List<UserIdentityObject>) selectedList;
                        adapter.unCheckableList = (List<UserIdentityObject>) unCheckableList;
                        if (listView.getAdapter() != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    selectedContacts = (List<UserIdentityObject>) selectedList;
                    unCheckableContacts = (List<UserIdentityObject>) unCheckableList;
                }
            }
        };
    }

    /**
     * Needs listView, so it can only be called after onCreateView; the list is hidden even if
     * there were no results.
     */
    public final void clearResults() {
        if (searchResults != null) {
            searchResults.clear();
        }
        listView.setVisibility(View.GONE);
    }

    @Override
    public final void setContactChooser(ContactChooser chooser) {
        super.setContactChooser(chooser);
        // Before onActivityCreated there is no adapter, and the picker is wired to it there
        // instead.
        if (adapter != null) {
            adapter.contactChooser = contactChooser;
        }
    }
}
