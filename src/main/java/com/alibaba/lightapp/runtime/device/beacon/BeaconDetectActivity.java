/*
 * Runs the beacon detection screen. onCreate starts three pulsing fades and prepares three
 * expanding circles inside NewSpreadView. It then builds one Region per fixed UUID and registers
 * beaconScanListener for each with the BluetoothMagician artifact. Ranged beacons go to the
 * presenter until a bind completes or scanning is suspended. The presenter drives the screen
 * through the BeaconContract.View callbacks. The outcome leaves as a local "beacon_detect"
 * broadcast carrying bind_succ and bind_count, after which the activity finishes.
 */
package com.alibaba.lightapp.runtime.device.beacon;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.bluetooth.BeaconScanListener;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import unnamed.AppContextHolder;
import unnamed.AppResource;
import unnamed.BeaconContract;
import unnamed.BeaconDetectPresenter;
import unnamed.BeaconRepository;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;

/**
 * App探测信标页面 <br>
 * 1.页面动画 <br>
 * 2.Beacon探测
 */
public class BeaconDetectActivity extends DingtalkBaseActivity implements BeaconContract.View<BeaconContract.Presenter> {

    /**
     * Each UUID becomes one Region in onCreate, and the same Regions are unregistered in
     * onDestroy.
     */
    private static final String[] beaconUuids = new String[] {
        "DDBC2016-DD88-6120-1F6C-D20E1F058836", "0000FE1A-0000-1000-8000-00805F9B34FB"
    };

    private TextView noteText;
    private TextView noteNumText;
    private TextView noteTipText;
    Button button;
    RelativeLayout backLayout;
    private ImageView uploadCompleteIcon;
    private BeaconContract.Presenter presenter;
    private String corpId;
    private RelativeLayout iconLayout;
    private ImageView beaconIcon;
    NewSpreadView spreadView;
    private ObjectAnimator iconAnimator;
    private ObjectAnimator noteAnimator;
    private ObjectAnimator tipAnimator;
    private BluetoothMagician bluetoothMagician;
    /**
     * Set by showBeacons. Once true, scan results are no longer forwarded, onDestroy leaves the
     * spread alone, and back press clicks the button instead of reporting failure.
     */
    private boolean bindDone = false;
    /**
     * Toggled by the presenter through suspend and resume. While true, onBeaconRangeChange drops
     * results.
     */
    private boolean suspended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed to presenter.bind when the button set up by setupButton is clicked.
        corpId = getIntent().getStringExtra("corpId");

        setContentView(AppResource.layout.activity_beacon_detect_layout);
        bluetoothMagician = (BluetoothMagician) Doraemon.getArtifact("BLUETOOTH");

        iconLayout = (RelativeLayout) findViewById(AppResource.id.beacon_icon_layout);
        // The screen width is used for both dimensions, so the icon area and each circle are
        // square.
        int iconWidth = DisplayUtils.getScreenWidth((Context) this);
        ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconWidth;

        beaconIcon = (ImageView) findViewById(AppResource.id.beacon_icon);
        uploadCompleteIcon = (ImageView) findViewById(AppResource.id.beacon_upload_complete_icon);

        spreadView = (NewSpreadView) findViewById(AppResource.id.beacon_spread);
        spreadView.width = iconWidth;
        spreadView.height = iconWidth;

        // 为每个扩散圆创建视图、动画和延时启动任务
        int circleCount = spreadView.circles.length;
        // Each circle starts hidden. Its animator fades alpha from 1 to 0 while scaling from 0.4
        // to 1 over 1200 ms, forever. The runnable starts the animator and shows the view, and
        // showRetry posts it later.
        for (int i = 0; i < circleCount; i++) {
            spreadView.circles[i] = new ImageView(spreadView.getContext());
            spreadView.circles[i].setImageResource(AppResource.drawable.beacon_detect_oval);
            spreadView.circles[i].setVisibility(View.GONE);
            spreadView.addView(spreadView.circles[i], new ViewGroup.LayoutParams(spreadView.width, spreadView.height));
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1f);
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1f);
            spreadView.circleAnimators[i] = ObjectAnimator.ofPropertyValuesHolder(spreadView.circles[i], pvhX, pvhY, pvhZ).setDuration(1200);
            spreadView.circleAnimators[i].setRepeatCount(ValueAnimator.INFINITE);
            // Final copies let the anonymous Runnable capture this iteration's animator and view,
            // because the loop index itself cannot be captured.
            final ObjectAnimator animator = spreadView.circleAnimators[i];
            final ImageView view1 = spreadView.circles[i];
            spreadView.circleRunnables[i] = new Runnable() {
                @Override
                public void run() {
                    animator.start();
                    view1.setVisibility(View.VISIBLE);
                }
            };
        }

        noteText = (TextView) findViewById(AppResource.id.beacon_note);
        noteNumText = (TextView) findViewById(AppResource.id.beacon_note_num);
        noteTipText = (TextView) findViewById(AppResource.id.beacon_note_tip);
        button = (Button) findViewById(AppResource.id.beacon_button);
        backLayout = (RelativeLayout) findViewById(AppResource.id.back_layout);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back area counts as a failed bind with zero beacons.
                onBindResult(false, 0);
            }
        });

        // 检查蓝牙是否开启
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            // enable() returns false when it cannot begin turning Bluetooth on, and the user is
            // then asked by toast to turn it on.
            if (!adapter.enable()) {
                Toast.makeText(this, getString(AppResource.string.dt_at_beacon_conn_open_bluetooth), Toast.LENGTH_LONG).show();
            }
        }

        // Each guard creates its animator only once. Icon, note and tip each fade in and back over
        // a 3000 ms cycle that repeats forever.
        if (null == iconAnimator) {
            iconAnimator = ObjectAnimator.ofFloat(beaconIcon, "alpha", 1, 0, 1);
            iconAnimator.setDuration(3000);
            iconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }

        if (null == noteAnimator) {
            noteAnimator = ObjectAnimator.ofFloat(noteText, "alpha", 1, 0.2f, 1);
            noteAnimator.setDuration(3000);
            noteAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }

        if (null == tipAnimator) {
            tipAnimator = ObjectAnimator.ofFloat(noteTipText, "alpha", 1, 0.2f, 1);
            tipAnimator.setDuration(3000);
            tipAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }

        if (!iconAnimator.isStarted()) {
            iconAnimator.start();
        }

        if (!noteAnimator.isStarted()) {
            noteAnimator.start();
        }

        if (!tipAnimator.isStarted()) {
            tipAnimator.start();
        }

        // The presenter is created before any Region is registered, so scan callbacks find it
        // assigned.
        presenter = new BeaconDetectPresenter(this, BeaconRepository.getInstance());

        // 连接doraemon对应服务
        for (String uuid : beaconUuids) {
            List<Identifier> identifiers = Arrays.asList(Identifier.fromUuid(UUID.fromString(uuid)));
            // The UUID string is the Region's unique id, and the only identifier it matches is
            // that UUID.
            Region region = new Region(uuid, identifiers);
            beaconRegions.add(region);
        }
        for (Region region : beaconRegions) {
            // One listener serves every region, so results from both UUIDs reach the same
            // presenter call.
            bluetoothMagician.startBeaconAdvertising(region, beaconScanListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a bind, showBeacons has already stopped the spread.
        if (!bindDone) {
            spreadView.stopSpread();
        }
        stopAnimations();
        // Unregisters exactly the region and listener pairs registered in onCreate.
        for (Region region : beaconRegions) {
            bluetoothMagician.stopBeaconAdvertising(region, beaconScanListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (bindDone) {
            // After a bind, back behaves like the button, whose listener the presenter may have
            // replaced through setButtonClickListener.
            button.performClick();
        } else {
            onBindResult(false, 0);
        }
        super.onBackPressed();
    }

    /**
     * Initialised with the instance, so the list exists before onCreate fills it.
     */
    private final List<Region> beaconRegions = new ArrayList<>();

    private BeaconScanListener beaconScanListener = new BeaconScanListener() {
        @Override
        public void didEnterRegion(Region region) {

        }

        @Override
        public void didExitRegion(Region region) {
        }

        @Override
        public void onBeaconRangeChange(List<Beacon> beaconList) {
            // Results are forwarded only while no bind is done, scanning is not suspended and the
            // activity is not finishing.
            if (!bindDone && !suspended && presenter != null && !isFinishing()) {
                presenter.onBeaconsFound(beaconList);
            }
        }
    };

    @Override
    public final void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    @Override
    public final void setupButton() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is blocked while a bind runs, and enableBack makes it clickable again.
                backLayout.setClickable(false);
                presenter.bind(corpId);
            }
        });
    }

    @Override
    public final void suspend() {
        suspended = true;
    }

    @Override
    public final void resume() {
        suspended = false;
    }

    @Override
    public final void showNote(final String text) {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so the presenter can
        // call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noteText.setText(text);
            }
        });
    }

    @Override
    public final void enableBack(boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backLayout.setClickable(true);
            }
        });
    }

    @Override
    public final void showBeacons(final List<Beacon> beaconList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A running spread is stopped and hidden, because the result replaces it.
                if (spreadView.started) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spreadView.stopSpread();
                            spreadView.setVisibility(View.GONE);
                        }
                    });
                }
                // Set before the label is built, so scan results arriving from here on are
                // ignored.
                bindDone = true;
                if (beaconList != null && beaconList.size() > 0) {
                    DDStringBuilder strBuilder = DDStringBuilderProxy.getDDStringBuilder();
                    int index = 0;
                    // Lists at most the first two beacons by id3. With id3 values 5, 7 and 9,
                    // index 0 appends "DingBeacon_(5)" and a comma, and index 1 appends
                    // "DingBeacon_(7)" and breaks. A single beacon breaks after its own entry with
                    // no comma.
                    for (final Beacon beacon : beaconList) {
                        if (index < 2) {
                            strBuilder.append("DingBeacon_(").append(beacon.getId3().toInt()).append(")");
                            if (beaconList.size() == 1) {
                                break;
                            }
                            if (index > 0) {
                                break;
                            }
                            strBuilder.append(",");
                        }
                        index++;
                    }
                    // For more than one beacon, a sub-tip formatted with the total count is
                    // appended, such as 3 for the example above.
                    if (beaconList.size() > 1) {
                        try {
                            String strMessage = getString(AppResource.string.dt_at_beacon_conn_succ_sub_tips, beaconList.size() + "");
                            strBuilder.append(strMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    noteNumText.setText(strBuilder.toString());
                    noteNumText.setVisibility(View.VISIBLE);

                }

                // showNote posts through runOnUiThread, so it is already on the UI thread here.
                showNote(AppContextHolder.getInstance().getContext().getResources().getString(AppResource.string.dt_at_beacon_conn_single_succ));
                final String string = BeaconDetectActivity.this.getResources().getString(AppResource.string.dt_at_beacon_conn_complete);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setText(string);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backLayout.setVisibility(View.GONE);
                    }
                });
                // The completion icon appears in the same UI pass that sets bindDone.
                uploadCompleteIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public final void showRetry() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A retry ends the three pulsing fades and shows the button so the user can try
                // again.
                stopAnimations();
                button.setVisibility(View.VISIBLE);
                if (!spreadView.started) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spreadView.setVisibility(View.VISIBLE);
                            // 依次延时启动各扩散圆
                            if (!spreadView.started) {
                                // Delays are i * 400 ms, that is 0, 400 and 800, so the three
                                // circles pulse a third of their 1200 ms cycle apart.
                                int length = spreadView.circleRunnables.length;
                                for (int i = 0; i < length; i++) {
                                    if (spreadView.circleRunnables[i] != null) {
                                        MainHandler.getInstance().postDelayed(spreadView.circleRunnables[i], i * 400);
                                    }
                                }
                                // Marks the spread as running so later retries do not post the
                                // runnables again, and stopSpread clears it.
                                spreadView.started = true;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void onBindResult(boolean success, int bindSize) {
        Intent intent = new Intent("beacon_detect");
        intent.putExtra("bind_succ", success);
        intent.putExtra("bind_count", bindSize);
        // Receivers read bind_succ and bind_count from this broadcast.
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        // The presenter is released before finishing, so it is released on back, back area and
        // result paths alike.
        presenter.release();
        finish();
    }

    public final void stopAnimations() {
        // All three animators are created together in onCreate, so this only returns before that
        // point.
        if (null == iconAnimator || null == noteAnimator || null == tipAnimator) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iconAnimator.isStarted()) {
                    iconAnimator.end();
                }

                if (noteAnimator.isStarted()) {
                    noteAnimator.end();
                }

                if (tipAnimator.isStarted()) {
                    tipAnimator.end();
                    // The tip is hidden only when its animator was running, so a second call
                    // leaves it unchanged.
                    noteTipText.setVisibility(View.GONE);
                }
            }
        });
    }
}
