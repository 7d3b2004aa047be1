package cn.alrebex.android.flutter.enginegroup;

import androidx.fragment.app.Fragment;

/** This Fragment does nothing. */
public class LightFlutterFallbackFragment extends Fragment {}
