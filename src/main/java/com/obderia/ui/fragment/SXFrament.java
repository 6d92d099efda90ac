package com.obderia.ui.fragment;

// Home child tab 升学: the sub-classes of class 2.
public class SXFrament extends NavFragment {
    public SXFrament() {
        super(2);
    }
}
