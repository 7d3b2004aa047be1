/*
 * Contract for an object that builds its view from an inflater and a parent, receives the created
 * view, exposes it and is told when it is destroyed.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface IView {

    View getView();

    View onCreateView(@NonNull LayoutInflater inflater,
                           @NonNull ViewGroup parent);

    void onDestroyView();

    void onViewCreated(@NonNull View view);
}
