package com.obderia.ui.fragment;

// Home child tab 法律圈: the sub-classes of class 61.
public class LawerFragment extends NavFragment {
    public LawerFragment() {
        super(61);
    }
}
