/*
 * Finds its views once in the constructor, and bind fills them from a package and from the install
 * manager's current state for that package's id. The list's mode, fixed when the holder is made,
 * decides which button shows: only the primary one in normal mode, only the secondary one in
 * delete mode. The two listener classes connect the buttons to the install manager. Adding
 * installs the package and refreshes the button at once; removing deletes the package and drops it
 * from the adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.adapters.EmotionPackageListAdapter;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader;
import com.alibaba.android.dingtalkim.models.EmotionInstallPackageObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;

/**
 * One row of the emotion package list: the package's icon, name and description, and its install
 * state on the primary button ("Add", the download's progress, "Added"). In the list's delete mode
 * the secondary button removes the package.
 */
public final class EmotionPackageViewHolder {

    public long packageId;
    final AbsListView listView;
    final Activity activity;
    final EmotionPackageListAdapter adapter;
    final EmotionPackageListAdapter.MODE mode;
    final AvatarImageView icon;
    final TextView name;
    final TextView desc;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final View divider;

    public EmotionPackageViewHolder(AbsListView listView, Activity activity, View view, EmotionPackageListAdapter adapter,
            EmotionPackageListAdapter.MODE mode) {
        this.listView = listView;
        this.activity = activity;
        this.adapter = adapter;
        this.mode = mode;
        this.icon = (AvatarImageView) view.findViewById(ResourceIds3.ViewIds.iv_emotion_package_icon);
        this.name = (TextView) view.findViewById(ResourceIds3.ViewIds.tv_emotion_package_name);
        this.desc = (TextView) view.findViewById(ResourceIds3.ViewIds.tv_emotion_package_desc);
        this.primaryButton = (Button) view.findViewById(ResourceIds3.ViewIds.btn_emotion_package_primary);
        this.secondaryButton = (Button) view.findViewById(ResourceIds3.ViewIds.btn_emotion_package_secondary);
        this.divider = view.findViewById(ResourceIds3.ViewIds.emotion_package_divider);
    }

    public void bind(EmotionPackageObject pkg) {
        name.setText(pkg.name);
        desc.setText(pkg.shortDesc);
        icon.loadImage(pkg.name, pkg.iconMediaId);
        // A mode other than NORMAL or DELETE hides both buttons.
        secondaryButton.setVisibility(mode == EmotionPackageListAdapter.MODE.DELETE ? View.VISIBLE : View.GONE);
        primaryButton.setVisibility(mode == EmotionPackageListAdapter.MODE.NORMAL ? View.VISIBLE : View.GONE);
        // The state is looked up by id on each bind, so a recycled holder shows the state of the
        // package it is now bound to.
        updateInstallInfo(EmotionInstallManager.getInstance().getInstallPackage(pkg.packageId));
    }

    /** Shows the package's install state; null: not installed. */
    public void updateInstallInfo(EmotionInstallPackageObject state) {
        // A missing state or status counts as Uninstall, which falls to the default branch and
        // offers Add. The progress branch runs only when the status came from the state, so the
        // state is not null there.
        EmotionDownloader.DownloadStatus status = state == null || state.installStatus == null
                ? EmotionDownloader.DownloadStatus.Uninstall : state.installStatus;
        switch (status) {
            case Installed:
                primaryButton.setText(ResourceIds3.StringIds.dt_emotion_package_added);
                primaryButton.setEnabled(false);
                break;
            case Init:
            case Downloading:
            case Installing:
                // The button is disabled while a package is in progress or installed, so a tap
                // cannot start a second install. Error and any other status enable Add again.
                primaryButton.setText(state.installProgress + "%");
                primaryButton.setEnabled(false);
                break;
            default:
                primaryButton.setText(ResourceIds3.StringIds.dt_emotion_package_add);
                primaryButton.setEnabled(true);
                break;
        }
    }

    /** "Add": installs the package. */
    public static final class PrimaryActionListener implements View.OnClickListener {
        final EmotionPackageViewHolder holder;
        final EmotionPackageObject pkg;

        public PrimaryActionListener(EmotionPackageViewHolder holder, EmotionPackageObject pkg) {
            this.holder = holder;
            this.pkg = pkg;
        }

        @Override
        public void onClick(View v) {
            EmotionInstallManager.getInstance().install(pkg);
            // install records its Init state before the download starts, so this refresh already
            // shows the progress text and disables the button. If install returned early, the
            // refresh shows the state that was already there.
            holder.updateInstallInfo(EmotionInstallManager.getInstance().getInstallPackage(pkg.packageId));
        }
    }

    /** "Remove" (delete mode): removes the installed package and its row. */
    public static final class SecondaryActionListener implements View.OnClickListener {
        final EmotionPackageViewHolder holder;
        final EmotionPackageObject pkg;

        public SecondaryActionListener(EmotionPackageViewHolder holder, EmotionPackageObject pkg) {
            this.holder = holder;
            this.pkg = pkg;
        }

        @Override
        public void onClick(View v) {
            // The install state, the files and the listener calls go first; the row is then
            // dropped from the adapter.
            EmotionInstallManager.getInstance().remove(pkg.packageId);
            holder.adapter.removePackage(pkg);
        }
    }
}
