/*
 * Fragment that shows a web content layer's view as its UI and relays bridge events from it.
 * onCreateView returns the layer's view, onResume asks the layer to refresh, and onBridgeEvent
 * closes the hosting activity on event 4001.
 */
package com.alibaba.android.uc.service.web;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BridgeParams;
import unnamed.LayerConfig;
import unnamed.UiObserver;
import unnamed.WebContentLayer;

public class STWebViewFragment extends Fragment implements UiObserver{
    /** the web layer */
    private WebContentLayer webLayer = null;
    /** the layer config */
    private LayerConfig layerConfig = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return webLayer.view;
    }

    @Override
    public void onResume() {
        super.onResume();

        webLayer.refresh();
    }

    @Override
    public final boolean onBridgeEvent(int event, BridgeParams param, BridgeParams ret){
        switch (event){
            case 4001:
                // Event 4001 ends the hosting activity. The method still returns false, so it
                // never reports the event as consumed.
                getActivity().finish();
                break;
        }
        return false;
    }
}
