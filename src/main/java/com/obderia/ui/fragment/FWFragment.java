package com.obderia.ui.fragment;

// Home child tab 服务: the sub-classes of class 4.
public class FWFragment extends NavFragment {
    public FWFragment() {
        super(4);
    }
}
