package com.taobao.ma.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.calteno.scanner.OnScanStatusChangeListener;

/**
 * Camera scan screen hosted by BaseScanActivity. The camera preview and the code decoder are a
 * host (scan engine) that is not part of this build: the fragment shows an empty dark preview,
 * reports the scan start to its listener on each resume, and never reports a result by itself.
 * Zoom and torch requests are remembered so the top bar shows the state it asked for.
 */
public class CaptureNewFragmentV2 extends Fragment {
    private OnScanStatusChangeListener mListener;
    private boolean mScanning;
    private boolean mTorchOn;
    private int mZoomCode;

    public void setOnScanStatusChangeListener(OnScanStatusChangeListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater != null ? inflater.getContext() : getActivity());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeScan();
    }

    @Override
    public void onPause() {
        mScanning = false;
        super.onPause();
    }

    /** Starts (or restarts after a result dialog) scanning and tells the listener. */
    public void resumeScan() {
        mScanning = true;
        if (mListener != null) {
            mListener.onScanStart();
        }
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void startContinueZoom(int distanceCode) {
        mZoomCode = distanceCode;
    }

    public int getZoomCode() {
        return mZoomCode;
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }

    public void setTorch(boolean on) {
        mTorchOn = on;
    }
}
