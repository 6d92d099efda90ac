package com.obderia.ui.fragment;

import android.support.v4.app.Fragment;

// Placeholder screen: registered now, its content comes later.
public class ZhiBoPage extends Fragment {
}
