/*
 * Hosts a row of six tabs above a content area and shows one child fragment at a time in that
 * area, chosen by mCurMode. A tab click sets the mode and calls doSwitchFragment. That method
 * opens a child-manager transaction, hides every child it finds by tag, then adds the chosen child
 * on its first visit or shows it on later ones, and finally restyles the tabs through restartTop.
 * The sixth tab instead opens IndexList in a new activity and leaves the shown child as it was.
 */
package com.obderia.ui.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velveno.lka.IndexList;
import cn.velveno.lka.R;

public class FirstPageFrag extends BaseFragment {

    @InjectView(R.id.nav1)
    TextView nav1;
    @InjectView(R.id.nav2)
    TextView nav2;
    @InjectView(R.id.nav3)
    TextView nav3;
    @InjectView(R.id.nav4)
    TextView nav4;
    @InjectView(R.id.nav5)
    TextView nav5;
    @InjectView(R.id.nav6)
    TextView nav6;
    /**
     * Index of the tab and child shown. doSwitchFragment switches on it and restartTop uses it to
     * index the tab array; it starts at 0, so the first child shows first.
     */
    private int mCurMode = 0;//当前模式
    /**
     * These six child references are refreshed from the manager's tags on every switch, so a null
     * here means no child with that tag was found in the child manager.
     */
    private FirChildFragment mFirstChildFrag = null;
    private SXFrament sxFrament = null;
    private JYFragment jyFragment = null;
    private FWFragment fwFragment = null;
    private WHFragment whFragment = null;
    private LawerFragment lawerFragment = null;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private FragmentManager fragmentManager;

    /**
     * Stores both strings in the argument bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static FirstPageFrag newInstance(String param1, String param2) {
        FirstPageFrag fragment = new FirstPageFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FirstPageFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are no arguments when the fragment is built through the empty constructor instead
        // of newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_first_page;
    }



    /**
     * Looks up each child by its tag, frag1 to frag6, and hides every one present while clearing
     * its visible hint. Assigning the lookups to the fields lets doSwitchFragment choose between
     * add and show, even for children the manager holds that these fields never saw.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        mFirstChildFrag = (FirChildFragment) fragmentManager.findFragmentByTag("frag1");
        if (mFirstChildFrag != null) {
            fragmentTransaction.hide(mFirstChildFrag);
            mFirstChildFrag.setUserVisibleHint(false);
        }

        sxFrament = (SXFrament) fragmentManager.findFragmentByTag("frag2");
        if (sxFrament != null) {
            fragmentTransaction.hide(sxFrament);
            sxFrament.setUserVisibleHint(false);
        }
         jyFragment = (JYFragment) fragmentManager.findFragmentByTag("frag3");
            if (jyFragment != null) {
                fragmentTransaction.hide(jyFragment);
                jyFragment.setUserVisibleHint(false);
            }
             fwFragment = (FWFragment) fragmentManager.findFragmentByTag("frag4");
        if (fwFragment != null) {
            fragmentTransaction.hide(fwFragment);
            fwFragment.setUserVisibleHint(false);
        }
         whFragment = (WHFragment) fragmentManager.findFragmentByTag("frag5");
        if (whFragment != null) {
            fragmentTransaction.hide(whFragment);
            whFragment.setUserVisibleHint(false);
        }
         lawerFragment = (LawerFragment) fragmentManager.findFragmentByTag("frag6");
        if (lawerFragment != null) {
            fragmentTransaction.hide(lawerFragment);
            lawerFragment.setUserVisibleHint(false);
        }


    }

    /**
     * The child fragment manager is fetched lazily on the first switch and then kept.
     */
    private void doSwitchFragment() {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Because everything is hidden first, only the child handled below stays visible once the
        // transaction commits.
        hideAllFragment(fragmentTransaction);
        switch (mCurMode) {
            case 0:
                // On the first visit the child is added under its tag so that later
                // hideAllFragment lookups find it; on later visits it is only shown, which keeps
                // its state.
                if (mFirstChildFrag == null) {
                    mFirstChildFrag = new FirChildFragment();
                    fragmentTransaction.add(R.id.content_id, mFirstChildFrag, "frag1");
                } else {
                    fragmentTransaction.show(mFirstChildFrag);
                }
                // Pairs with the false hint set while hiding, so only the chosen child reports
                // itself visible.
                mFirstChildFrag.setUserVisibleHint(true);
                break;

            case 1:
                if (sxFrament == null) {
                    sxFrament = new SXFrament();
                    fragmentTransaction.add(R.id.content_id, sxFrament, "frag2");
                } else {
                    fragmentTransaction.show(sxFrament);
                }
                sxFrament.setUserVisibleHint(true);
                break;
            case 2:
                if (jyFragment == null) {
                    jyFragment = new JYFragment();
                    fragmentTransaction.add(R.id.content_id, jyFragment, "frag3");
                } else {
                    fragmentTransaction.show(jyFragment);
                }
                jyFragment.setUserVisibleHint(true);
                break;
            case 3:
                if (fwFragment == null) {
                    fwFragment = new FWFragment();
                    fragmentTransaction.add(R.id.content_id, fwFragment, "frag4");
                } else {
                    fragmentTransaction.show(fwFragment);
                }
                fwFragment.setUserVisibleHint(true);
                break;
            case 4:
                if (whFragment == null) {
                    whFragment = new WHFragment();
                    fragmentTransaction.add(R.id.content_id, whFragment, "frag5");
                } else {
                    fragmentTransaction.show(whFragment);
                }
                whFragment.setUserVisibleHint(true);
                break;
            case 5:
                if (lawerFragment == null) {
                    lawerFragment = new LawerFragment();
                    fragmentTransaction.add(R.id.content_id, lawerFragment, "frag6");
                } else {
                    fragmentTransaction.show(lawerFragment);
                }
                lawerFragment.setUserVisibleHint(true);
                break;
        }
        fragmentTransaction.commit();
        // Restyles the tabs right after commit, without waiting for the transaction to run.
        restartTop();
    }

    /**
     * Walks the tabs in mode order. The tab at index mCurMode gets bold pink text and the
     * bottom-border background, and every other tab gets normal grey text on white. For example,
     * mCurMode 2 highlights nav3. This needs getActivity and all six tab views to be non-null.
     */
    private void restartTop() {
        TextView[] txtarray ={nav1, nav2,nav3, nav4, nav5, nav6};

        for(int i=0;i<txtarray.length;i++){
            if(i==mCurMode){
                ColorStateList csl = getActivity().getResources().getColorStateList(R.color.txt_pink);
                txtarray[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                txtarray[i].setTextColor(csl);
                txtarray[i].setBackgroundResource(R.drawable.nav_bottom_border);
            }else{
                txtarray[i].setTextColor(getActivity().getResources().getColor(R.color.txt_grey3));
                txtarray[i].setBackgroundColor(android.graphics.Color.WHITE);
                txtarray[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

    }

    @Override
    public void initData() {
        // Shows the child for the current mode, which is mode 0 on the first call.
        doSwitchFragment();
    }

    @OnClick({R.id.nav1, R.id.nav2, R.id.nav3, R.id.nav4, R.id.nav5, R.id.nav6})
    public void onClick(View view) {
        // nav1 to nav5 map to modes 0 to 4 and fall through to the switch call below.
        switch (view.getId()) {
            case R.id.nav1:
                mCurMode = 0;
                break;
            case R.id.nav2:
                mCurMode = 1;
                break;
            case R.id.nav3:
                mCurMode = 2;
                break;
            case R.id.nav4:
                mCurMode = 3;
                break;
            case R.id.nav5:
                mCurMode = 4;
                break;
            case R.id.nav6:
                // The sixth tab starts IndexList with two extras and returns early, so mCurMode
                // and the shown child stay unchanged.
                getActivity().startActivity(new Intent(getActivity(),IndexList.class).putExtra("class_name","法律圈").putExtra("id","61"));
                return;
        }
        doSwitchFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewroot= super.onCreateView(inflater, container, savedInstanceState);
        // Binds the nav fields and their click listeners on the root that the base class inflated.
        ButterKnife.inject(this,viewroot);
        return viewroot;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the tab references once the view is gone, matching the inject in onCreateView.
        ButterKnife.reset(this);
    }

}
