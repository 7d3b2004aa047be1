/*
 * Shows the multi-login screen, with a button that logs out the web session and a remind toggle
 * that is switched off when a login event with status 1 arrives. A callback built through the
 * event butler is registered with the login callback registry in onCreate. It is unregistered in
 * onDestroy, so events stop reaching the screen once it is gone.
 */
package com.alibaba.android.user.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import unnamed.LoginCallbackRegistry;
import unnamed.MultiLoginEvents;
import unnamed.ResourceIds4;

public class MultiLoginActvity extends UserBaseActivity {

    private ToggleButton remindToggle;

    private Button logoutWebButton;

    private ImageView webLoginImage;
    private MultiLoginEvents.Callback loginCallback;

    /**
     * Built along with the activity, which Android creates on the main thread, so its posts run
     * there, where the toggle may be changed.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_multi_login);
        webLoginImage = (ImageView) findViewById(ResourceIds4.id.image_web_login);
        remindToggle = (ToggleButton) findViewById(ResourceIds4.id.toggle_cellphone_need_remind);
        logoutWebButton = (Button) findViewById(ResourceIds4.id.btn_logout_web);
        logoutWebButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                WukongProxy.logoutWorkbench();
            }
        });

        EventButler eb = ((EventButler) Doraemon
                .getArtifact("EVENTBUTLER"));
        loginCallback = eb.newCallback(new MultiLoginEvents.Callback(){
            @Override
            public void onEvent(MultiLoginEvents.Message res) {
                // Only a non-null message with status 1 acts; the toggle change goes through the
                // handler so it runs on the main thread.
                if (res != null) {
                    if (res.status == 1) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                remindToggle.setChecked(false);
                            }
                        });

                    }
                }

            }
        }, MultiLoginEvents.Callback.class,this);

        LoginCallbackRegistry.getInstance().register(loginCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same callback that onCreate registered, then drops the reference.
        LoginCallbackRegistry.getInstance().unregister(loginCallback);
        loginCallback = null;
    }

}
