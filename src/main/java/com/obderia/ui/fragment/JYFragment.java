package com.obderia.ui.fragment;

// Home child tab 就业: the sub-classes of class 3.
public class JYFragment extends NavFragment {
    public JYFragment() {
        super(3);
    }
}
