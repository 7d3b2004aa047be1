/*
 * Header bar above search content that shows the query keywords together with a description text
 * taken from the "search_content" Agua config. setKeyWords must be called before the view is
 * created, because the keyword is written into the view only when the views are bound. The
 * description is the config's "bar_description" JSON field; it is read once right away and again
 * whenever the registered listener receives new config. Clicking anywhere on the bar switches the
 * tab presenter to the NEWS group and logs a click event.
 */
package com.alibaba.android.search.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.presenter.TabContract;

import org.json.JSONObject;

/**
 * 全搜素跟detail内容头部栏。展示搜索领域、关键词
 */

public class ContentHeadFragment extends Fragment {

    /**
     * content 描述
     */
    private TextView descriptionView;

    /**
     * 领域
     */
    private TextView titleKeyView;

    /**
     * 关键词
     */
    private TextView titleValueView;

    private String keyWords;
    private TabContract.Presenter tabPresenter;

    private void logContentBarClick() {
        SearchLogManager.getInstance().elementClickEvent("search_content_bar");
    }

    private void bindViews(View view) {
        descriptionView = (TextView) view.findViewById(R.id.tv_description);
        titleKeyView = (TextView) view.findViewById(R.id.tv_title_key);
        titleValueView = (TextView) view.findViewById(R.id.tv_title_value);

        // The system default typeface applies only to the description; when it is null, the
        // layout's typeface stays.
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        if (typeface != null) {
            descriptionView.setTypeface(typeface);
        }

        if (titleValueView != null) {
            titleValueView.setText(keyWords);
        }
        // The whole root view is the click target; without a presenter the click is still logged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabPresenter != null) {
                    tabPresenter.switchTab(SearchGroupType.NEWS);
                }
                logContentBarClick();
            }
        });
        // Runs on each view creation, so every new view reads the config and registers its own
        // listener.
        searchOnlineFromAgua();
    }

    /**
     * Empty or null input gives null, malformed JSON gives null because the exception is
     * swallowed, and a missing key gives "". For example, {"bar_description":"Latest news"} yields
     * "Latest news".
     */
    private String parseDescription(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String description = null;
        try {
            JSONObject jsonObject = new JSONObject(string);
            description = jsonObject.optString("bar_description", "");

        } catch (Exception e) {

        }

        return description;

    }

    private void showDescription(String description) {
        // An empty description is skipped so the text already shown stays in place.
        if(descriptionView != null && !TextUtils.isEmpty(description) ) {
            descriptionView.setText(description);
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_all_search_content_header, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void searchOnlineFromAgua() {
        // The default "" parses to null, so no description is shown until the config holds one.
        String localgua = AguaEntry.getInstance().getValue("search_content", "");
        String description = parseDescription(localgua);
        showDescription(description);
        LogDebugUtils.log("description = " + localgua);
        // 注册配置变更监听
        IDataCallback<AguaInfo> receiver = new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                String guaData = aguaInfo.getData();
                String searchDescription = parseDescription(guaData);
                showDescription(searchDescription);
                LogDebugUtils.log("yourSwtich onDataReceived= " + aguaInfo.getData());
            }
        };
        AguaEntry.getInstance().registerListener(receiver , "search_content" );

    }


    /**
     * Stored only; it is applied to the view in bindViews and does not update a view that already
     * exists.
     */
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setTabPresenter(TabContract.Presenter tabPresenter) {
        this.tabPresenter = tabPresenter;
    }
}
