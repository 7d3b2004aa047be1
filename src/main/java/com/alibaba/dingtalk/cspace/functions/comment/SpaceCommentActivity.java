/*
 * Shows two pager pages for one object: page 0 lists likes and page 1 lists comments, and the
 * screen opens on comments. onCreate reads the object ids and starting counts from the intent,
 * builds the pager and tab strip, binds a comment presenter and a like presenter to the two
 * fragments, and then asks the server for fresh counts. likeCount and commentCount are shared
 * state that the adapter reads in getPageTitle. Whenever they change,
 * tabStrip.notifyDataSetChanged must follow so the tab labels update. The page listener and
 * onPause keep the comment input panel closed while comments are not on screen.
 */
package com.alibaba.dingtalk.cspace.functions.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.functions.comment.comment.SpaceCommentFragment;
import com.alibaba.dingtalk.cspace.functions.comment.like.SpaceLikeFragment;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;

import unnamed.ActivityUtils2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.SessionState;
import unnamed.SpaceCommentPresenter;
import unnamed.SpaceInteractionService;
import unnamed.SpaceLikePresenter;
import unnamed.ValueUtils;

public class SpaceCommentActivity extends DingtalkBaseActivity {
    public SpaceCommentPresenter presenter;
    SpaceCommentFragment commentFragment;
    private SpaceLikeFragment likeFragment;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;
    long likeCount;
    long commentCount;
    boolean hasCachedComments;

    public SpaceCommentActivity() {
        this.hasCachedComments = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_tab);

        // These defaults only hold when there is no intent. getStringExtra can still yield null,
        // which is why the checks below use TextUtils.isEmpty.
        String objectId = "";
        String objContainerId = "";
        String conversationId = "";
        int objectType = 0;
        String objName = "";

        if (getIntent() != null) {
            objectId = getIntent().getStringExtra("object_id");
            objContainerId = getIntent().getStringExtra("object_container_id");
            conversationId = getIntent().getStringExtra("conv_id");
            objectType = getIntent().getIntExtra("object_type", 0);
            objName = getIntent().getStringExtra("object_name");
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Counts start at 0 when the extras are missing. The server query at the end of
                // onCreate may replace them later.
                this.likeCount = bundle.getLong("intent_key_comment_like_count", 0);
                this.commentCount = bundle.getLong("intent_key_comment_comment_count", 0);
            }
        }

        // 未传会话id时，根据容器id获取会话id
        if (TextUtils.isEmpty(conversationId) && objectType == 0 && !TextUtils.isEmpty(objContainerId)) {
            conversationId = SpaceOrgCache.getInstance().getConversationId(objContainerId);
        }

        // Title precedence: the object name if given, otherwise the file-comment title for type 0,
        // otherwise the reaction-stats title for any other type.
        if (!TextUtils.isEmpty(objName)) {
            mActionBar.setTitle(objName);
        } else {
            if (objectType == 0) {
                mActionBar.setTitle(getString(R.string.dt_cspace_filecomment_title));
            } else {
                mActionBar.setTitle(getString(R.string.dt_msg_reaction_stats_title));
            }
        }

        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        // getItem reads likeFragment and commentFragment, so both fields must be set before the
        // pager first creates its pages.
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);

        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        this.tabStrip.setBackgroundResource(R.color.pure_white);
        this.tabStrip.setViewPager(this.viewPager);

        // Index 1 is the comment page, per TabPagerAdapter.getItem.
        this.viewPager.setCurrentItem(1);

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 赞、评论tab点击埋点
                if (position == 0) {
                    CallbackFactory.getStatistics().ctrlClicked("cspace_file_like_tab_click");
                } else if (position == 1) {
                    CallbackFactory.getStatistics().ctrlClicked("cspace_file_comment_tab_click");
                }

                if (commentFragment != null) {

                    if (position == 0) {
                        // 切换到赞时，记录输入面板状态，面板打开则收起
                        hasCachedComments = (commentFragment.commentInputHelper != null
                                && commentFragment.commentInputHelper.panelState != 0);

                        if (hasCachedComments) {
                            commentFragment.hideInputPanel();
                        }

                    } else if (position == 1) {

                        // 切换回评论时，恢复之前打开的输入面板
                        if (hasCachedComments && commentFragment.commentInputHelper != null) {
                            commentFragment.commentInputHelper.showPanel();
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        this.tabStrip.setOnPageChangeListener(onPageChangeListener);

        // Copies the action bar title chosen above into the activity title.
        setTitle(this.mActionBar.getTitle());
        this.likeFragment = SpaceLikeFragment.newInstance();
        // After a recreation the pager shows the restored comment page, so the presenter is bound to it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        this.commentFragment = restored instanceof SpaceCommentFragment ? (SpaceCommentFragment) restored : SpaceCommentFragment.newInstance();

        this.presenter = new SpaceCommentPresenter(this, objectId, objContainerId, objectType, conversationId, commentFragment);
        this.presenter.onCommentAddedListener = new SpaceCommentPresenter.OnCommentAddedListener() {
            @Override
            public final void onCommentAdded() {
                // Skipped once the activity is finishing. Otherwise the count goes up by one and
                // the new total is broadcast; for example, 4 becomes 5 and 5 is sent.
                if (!ActivityUtils2.isActivityFinished(SpaceCommentActivity.this)) {
                    SpaceCommentActivity.this.commentCount += 1;
                    SpaceCommentActivity.this.tabStrip.notifyDataSetChanged();
                    Intent intent = new Intent("action_comment_count_change");
                    intent.putExtra("intent_key_comment_count", SpaceCommentActivity.this.commentCount);
                    LocalBroadcastHelper.getInstance(SpaceCommentActivity.this).sendBroadcast(intent);
                }
            }
        };
        this.presenter.targetPosition = -1;

        new SpaceLikePresenter(this, objectId, objContainerId, objectType, this.likeFragment);

        DataCallback callback = CallbackFactory.getCallbackManager().newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object obj) {
                CommentITopicModel result = (CommentITopicModel) obj;
                if (result != null) {
                    long likeCountFromServer = ValueUtils.toLong(result.likeCount, 0L);
                    long commentCountFromServer = ValueUtils.toLong(result.commentCount, 0L);

                    // Only positive server values replace the intent counts. For example, with 3
                    // likes from the intent, a server value of 0 keeps 3, while a server value of
                    // 5 gives 5.
                    if (likeCountFromServer > 0) {
                        SpaceCommentActivity.this.likeCount = likeCountFromServer;
                    }

                    if (commentCountFromServer > 0) {
                        SpaceCommentActivity.this.commentCount = commentCountFromServer;
                    }

                    // The tab titles are read again from the counts (getPageTitle).
                    SpaceCommentActivity.this.tabStrip.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(Object obj, int i) {
            }

            @Override
            public void onException(String s, String s1) {
            }
        }, DataCallback.class, SpaceCommentActivity.this);

        // The callback above receives the result as a CommentITopicModel. A null result changes
        // nothing.
        SpaceInteractionService.getInstance().queryInteractionCount(objectId, objectType, callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the input panel, in the same way as switching to the likes
        // tab.
        if (this.commentFragment != null) {
            this.commentFragment.hideInputPanel();
        }

        SessionState.getInstance().pause();
    }

    /**
     * Always two pages. Position 0 is likes, and any other position returns the comment fragment.
     */
    final class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return position == 0 ? SpaceCommentActivity.this.likeFragment : SpaceCommentActivity.this.commentFragment;
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles are built from the counts at the time the pager asks for them. Later changes
            // are shown by the strip's notifyDataSetChanged.
            return position == 0 ? String.format(SpaceCommentActivity.this.getString(R.string.dt_comment_like_count), String.valueOf(SpaceCommentActivity.this.likeCount)) : String.format(SpaceCommentActivity.this.getString(R.string.dt_cspace_detail_filecomment_count), String.valueOf(SpaceCommentActivity.this.commentCount));
        }
    }
}
