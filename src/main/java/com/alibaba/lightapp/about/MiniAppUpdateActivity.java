/*
 * Screen that shows a mini app's name, description and icon, all passed as intent extras, together
 * with an update button. onCreate reads the extras and finishes at once, after logging a trace
 * error, when the name or icon URL is empty; otherwise initView binds the views. The update button
 * starts UpdateManager's update with a DownloadManager that is created on the first tap and reused
 * after that. onDestroy tells that manager the activity is gone and drops it, and the back icon
 * just finishes the activity.
 */
package com.alibaba.lightapp.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.update.DownloadManager;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.imageknife.entry.ImageKnife;

public class MiniAppUpdateActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private static transient IpChange $ipChange;

    /**
     * Filled from intent extras in onCreate before initView reads them. appDesc may be null,
     * because only the name and the icon are checked.
     */
    private String appName;
    private String appIconUrl;
    private String appDesc;

    /**
     * Created on the first update tap, kept for later taps, and released in onDestroy.
     */
    private DownloadManager downloadManager;

    private IconFontTextView backButton;
    private Button updateButton;

    private void initView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17417")) {
            change.ipc$dispatch("17417", new Object[]{this});
            return;
        }
        backButton = (IconFontTextView)findViewById(R.id.ift_back);
        backButton.setOnClickListener(this);

        // These locals shadow the appName and appDesc fields, so the fields are read below through
        // this.
        TextView appName = (TextView) findViewById(R.id.iv_mini_app_tile);
        TextView appDesc = (TextView) findViewById(R.id.iv_mini_app_desc);
        ImageView appIcon = (ImageView) findViewById(R.id.iv_mini_app_logo);

        // Every text view on the screen gets the same system typeface from TypeFaceUtil.
        appName.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        appDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ((TextView)findViewById(R.id.tv_title)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ((TextView)findViewById(R.id.tv_update_tip)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        updateButton = (Button) findViewById(R.id.btn_mini_app_update);
        updateButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        updateButton.setOnClickListener(this);

        appName.setText(this.appName);
        appDesc.setText(this.appDesc);

        // Loads appIconUrl into the logo view with ImageKnife, bound to this activity.
        ImageKnife.with(this).transform(1).url(appIconUrl).into(appIcon);
    }

    private void startUpdate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17360")) {
            change.ipc$dispatch("17360", new Object[]{this});
            return;
        }
        // Does nothing when the activity is not active, so a late tap cannot start an update from
        // a screen that is going away.
        if (AndTools.isActivityActive(this)) {
            if (downloadManager == null) {
                downloadManager = new DownloadManager(this, 0);
            }
            UpdateManager.getInstance().update(this, 0, downloadManager);
        }
    }

    @Override
    public void onClick(View v) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17507")) {
            change.ipc$dispatch("17507", new Object[]{this, v});
            return;
        }
        // Views are matched by identity against the two stored fields, and clicks from any other
        // view are ignored.
        if (backButton == v) {
            finish();
        } else if (updateButton == v) {
            startUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17543")) {
            change.ipc$dispatch("17543", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_mini_app_update);
        hideToolbar();
        appName = getIntent().getStringExtra("appName");
        // The extra keys are read exactly as written here (appName, apDesc and apIcon), so the
        // sender must use the same keys.
        appDesc = getIntent().getStringExtra("apDesc");
        appIconUrl = getIntent().getStringExtra("apIcon");

        // The name and icon are required. A missing description still shows the screen, with empty
        // text.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appIconUrl)) {
            MiniAppTrace.traceError("miniAppUpdate", "appName or appIcon is empty");
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17583")) {
            change.ipc$dispatch("17583", new Object[]{this});
            return;
        }
        super.onDestroy();
        // onActivityDestroy is called before the reference is cleared. The manager only exists if
        // the update button was tapped at least once.
        if (downloadManager != null) {
            downloadManager.onActivityDestroy();
            downloadManager = null;
        }
    }
}
