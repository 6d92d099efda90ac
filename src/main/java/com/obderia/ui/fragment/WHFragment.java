package com.obderia.ui.fragment;

// Home child tab 文化: the sub-classes of class 5.
public class WHFragment extends NavFragment {
    public WHFragment() {
        super(5);
    }
}
