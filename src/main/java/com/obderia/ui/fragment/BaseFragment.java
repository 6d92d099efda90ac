/*
 * Gives subclasses a layout hook, a data hook and one shared progress dialog. The content view
 * exists before initData runs, so initData can use getView().
 */
package com.obderia.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getContentView() in onCreateView. Subclasses call super there and bind their views;
 * initData runs afterwards, from onActivityCreated.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Created on the first showProgressDialog call and then reused, so later calls only change the
     * message.
     */
    ProgressDialog pd = null;

    public abstract int getContentView();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager rather than adding it to
        // container here.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void showProgressDialog(String message) {
        if (pd == null) {
            pd = new ProgressDialog(getActivity());
            pd.setCanceledOnTouchOutside(false);
        }
        pd.setMessage(message);
        pd.show();
    }

    public void dissProgressDialog() {
        // Does nothing when no dialog has been made yet or it is already hidden.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
