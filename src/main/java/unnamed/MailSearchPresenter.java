package unnamed;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.MailModel;
import com.alibaba.android.search.presenter.BaseSearchPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the mails of the mailbox in use (subject, sender, recipients and text, in the mail SDK's
 * local store) page by page and hands them, as MailModels, to its view. A reply for a keyword that
 * is no longer the current one is dropped.
 */
public class MailSearchPresenter extends BaseSearchPresenter implements MailSearchContract.Presenter {

    /** The mail SDK answers at most this many mails a page. */
    static final int PAGE_SIZE = 80;

    private final MailSearchContract.View view;
    private SearchLogRecord logRecord;

    public MailSearchPresenter(DingtalkBaseActivity activity, MailSearchContract.View view) {
        this.mActivity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setLogRecord(SearchLogRecord logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * A new search (more false) starts from the first mail; more asks for the mails after those found.
     */
    @Override
    public void search(String keyword, boolean more) {
        if (!more) {
            mKeyWord = keyword;
            mDataList.clear();
            mOffset = 0;
            mCanScrollLoadMore = true;
        }
        onLoadByPage();
    }

    @Override
    public void onLoadByPage() {
        final String keyword = mKeyWord;
        String accountName = AccountUtils.getDefaultAccountName();
        if (keyword == null || keyword.isEmpty() || accountName == null) {
            return;
        }
        mIsLoading = true;
        view.showLoading();
        MailApi mailApi = MailServiceProvider.getMailApi(accountName);
        // The SDK reads its two ints as the search type (0: every field) and the offset.
        mailApi.searchLocalMailByPage(keyword, 0, mOffset, new ApiCallback<Map<String, List<MailSnippetModel>>>() {
            @Override
            public void onSuccess(final Map<String, List<MailSnippetModel>> result) {
                mHandler.post(() -> onMails(keyword, result == null ? null : result.get(keyword)));
            }

            @Override
            public void onException(final AlimeiSdkException exception) {
                mHandler.post(() -> {
                    if (!keyword.equals(mKeyWord)) {
                        return;
                    }
                    mIsLoading = false;
                    if (view.isActivityValid()) {
                        view.hideLoading();
                        view.onError(exception.getRpcBusinessError(), exception.getErrorMsg());
                    }
                });
            }
        });
    }

    private void onMails(String keyword, List<MailSnippetModel> mails) {
        if (!keyword.equals(mKeyWord) || !view.isActivityValid()) {
            return;
        }
        List<MailSnippetModel> found = mails == null ? new ArrayList<MailSnippetModel>() : mails;
        for (MailSnippetModel mail : found) {
            LightAppResultData data = new LightAppResultData();
            data.id = mail.serverId;
            data.title = mail.subject;
            data.content = mail.snippet;
            data.senderName = mail.from == null ? null : (mail.from.alias != null ? mail.from.alias : mail.from.address);
            data.sendTime = mail.timeStamp;
            data.starFlag = String.valueOf(mail.isFavorite);
            data.extras = new HashMap<>();
            data.extras.put("mail_have_read", String.valueOf(mail.isRead));
            data.extras.put("mail_have_attachment", String.valueOf(mail.hasAttachment));
            mDataList.add(new MailModel(data, keyword));
        }
        mOffset += found.size();
        mCanScrollLoadMore = found.size() == PAGE_SIZE;
        mIsLoading = false;
        view.hideLoading();
        view.showData(new ArrayList<>(mDataList));
    }
}
