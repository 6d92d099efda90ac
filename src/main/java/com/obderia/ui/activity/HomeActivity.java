/*
 * Shows a four-tab home screen in which a bottom bar switches FirstPageFrag, ZhiBoPage, MallPage
 * and UserPageFrag inside content_id. mCurMode holds the current tab index, 0 to 3. It decides
 * which fragment is shown, which bottom icon and label are highlighted, which header title and
 * buttons appear, and where the search button leads. Each switch hides every fragment found by
 * tag, then adds or shows the chosen one in the same transaction. A LoginEvent on the EventBus
 * jumps to tab 3, and on creation a background request fetches user info when a uid is set.
 */
package com.obderia.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velveno.lka.MySet;
import cn.velveno.lka.R;
import cn.velveno.lka.homeRecord;
import cn.velveno.lka.homeSearch;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.mainApp;
import cn.velveno.lka.shopSearch;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.obderia.Bean.LoginEvent;
import com.obderia.ui.fragment.FirstPageFrag;
import com.obderia.ui.fragment.MallPage;
import com.obderia.ui.fragment.UserPageFrag;
import com.obderia.ui.fragment.ZhiBoPage;

import io.vov.vitamio.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends FragmentActivity {
    /**
     * These four fields are overwritten with tag lookups from the fragment manager on every
     * switch, so between switches they point at what the manager holds.
     */
    private FirstPageFrag mFirstFrag = null ;
    private ZhiBoPage mZhiBoFrag = null ;
    private MallPage mMallFrag = null ;
    private UserPageFrag mUserFrag = null ;
    private FragmentManager fragmentManager = null ;
    /**
     * Current tab index: 0 FirstPageFrag, 1 ZhiBoPage, 2 MallPage, 3 UserPageFrag.
     */
    private int mCurMode = 0 ;

    @InjectView(R.id.record_btn)
    ImageView recordBtn;
    @InjectView(R.id.search_btn)
    ImageView searchBtn;


    @InjectView(R.id.content_id)
    FrameLayout contentId;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_home)
    TextView tvHome;
    @InjectView(R.id.iv_event)
    ImageView ivEvent;
    @InjectView(R.id.tv_event)
    TextView tvEvent;
    @InjectView(R.id.iv_bbs)
    ImageView ivBbs;
    @InjectView(R.id.tv_bbs)
    TextView tvBbs;
    @InjectView(R.id.iv_my)
    ImageView ivMy;
    @InjectView(R.id.tv_my)
    TextView tvMy;
    @InjectView(R.id.centerTitle)
    TextView centerTitle;
    @InjectView(R.id.lefttile)
    TextView lefttile;



    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics session covers only the time the
        // screen is in front.
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_home);
        // Needs setContentView first so the ids exist, and it must run before the listeners below,
        // which replace the ones inject set on recordBtn and searchBtn.
        ButterKnife.inject(this);
        // These instances are created up front, but hideAllFragment replaces each field with its
        // tag lookup. On the first switch a fragment never added therefore becomes null, and a new
        // one is created and added.
        if(mFirstFrag == null)
            mFirstFrag = new FirstPageFrag() ;

        if(mZhiBoFrag == null)
            mZhiBoFrag = new ZhiBoPage() ;

        if(mMallFrag == null)
            mMallFrag = new MallPage() ;

        if(mUserFrag == null)
            mUserFrag = new UserPageFrag() ;

        // The "page" extra picks the starting tab; without it the home tab, 0, is shown.
        int nPage = getIntent().getIntExtra("page",0);
        doSwitchFragment(nPage);
        // Replaces the injector's listener, so a tap opens homeRecord instead of reaching
        // onClick1.
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent =   new Intent(HomeActivity.this,homeRecord.class);
                startActivity(mIntent);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = null ;
                // Tab 1 has no case, so a tap there does nothing; changeHeadView also hides the
                // button on that tab.
                switch (mCurMode)
                {
                    case 0:
                        mIntent =   new Intent(HomeActivity.this,homeSearch.class);
                        startActivity(mIntent);
                        break;

                    case 2:
                        mIntent =   new Intent(HomeActivity.this,shopSearch.class);
                        startActivity(mIntent);
                        break;
                    case 3:
                        mIntent =   new Intent(HomeActivity.this,MySet.class);
                        startActivity(mIntent);
                        break;
                }
            }
        });

        // Guarded so a second registration of the same instance is not attempted.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        getuserInfo();
    }


    private void getuserInfo()
    {
        // Runs only when a uid is set. It fetches user_info.php for that uid on a background
        // thread and writes the reply to the log.
        if(!StringUtils.isEmpty(mainApp.getApplication().getUid()))
        {
            new AsyncTask<Void, Void, Integer>()
            {
                @Override
                protected Integer doInBackground(Void... voids) {
                    String data = HttpUtils.getJsonContent(mainApp.getApplication().getUrl()+"user_info.php?uid="+mainApp.getApplication().getUid());
                    Log.e("jason","data:"+data);
                    return null;
                }
            }.execute();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops LoginEvent from being delivered to a destroyed activity.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread, where fragment transactions and view updates have to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event){
        doSwitchFragment(3);
    }

    @OnClick({R.id.ll_home, R.id.ll_event, R.id.ll_bbs, R.id.ll_my})
    public void onClick(View view) {
        // An id outside the four tabs leaves mCurMode unchanged, and the current tab is shown
        // again.
        switch (view.getId()) {
            case R.id.ll_home:
                mCurMode =0 ;
                break;
            case R.id.ll_event:
                mCurMode = 1;
                break;
            case R.id.ll_bbs:
                mCurMode = 2;
                break;
            case R.id.ll_my:
                mCurMode = 3;
                break;
        }
        doSwitchFragment();
    }
    private void changeHeadView()
    {
        // Both buttons are hidden first, so each case turns on only what it needs; tab 1 shows
        // neither button.
        recordBtn.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        switch (mCurMode)
        {
            case 0:
                centerTitle.setVisibility(View.GONE);
                lefttile.setVisibility(View.VISIBLE);
                recordBtn.setVisibility(View.VISIBLE);
                searchBtn.setVisibility(View.VISIBLE);
                // Tabs 0 and 2 use the same search icon, while tab 3 uses a different one for its
                // settings target.
                searchBtn.setImageResource(R.drawable.n3);
                break;
            case 1:
                centerTitle.setVisibility(View.VISIBLE);
                lefttile.setVisibility(View.GONE);
                centerTitle.setText("精选直播课");
                break;

            case 2:
                centerTitle.setVisibility(View.VISIBLE);
                lefttile.setVisibility(View.GONE);
                centerTitle.setText("商城");
                searchBtn.setVisibility(View.VISIBLE);
                searchBtn.setImageResource(R.drawable.n3);
                break;
            case 3:
                centerTitle.setVisibility(View.VISIBLE);
                lefttile.setVisibility(View.GONE);
                centerTitle.setText("我的");
                searchBtn.setVisibility(View.VISIBLE);
                searchBtn.setImageResource(R.drawable.n33);
                break;
        }

    }

    public void restartBotton()
    {
        // Every tab is reset to its first icon before the active one gets its second icon, so only
        // one tab looks selected.
        ivHome.setImageResource(R.drawable.home1);
        ivEvent.setImageResource(R.drawable.video1);
        ivBbs.setImageResource(R.drawable.shop1);
        ivMy.setImageResource(R.drawable.my1);

        // ARGB colors with full alpha: every label gets 0xff666666, then the active tab gets
        // 0xff1c4d97.
        tvHome.setTextColor(0xff666666);
        tvEvent.setTextColor(0xff666666);
        tvBbs.setTextColor(0xff666666);
        tvMy.setTextColor(0xff666666);

        switch (mCurMode) {
            case 0:
                ivHome.setImageResource(R.drawable.home2);
                tvHome.setTextColor(0xff1c4d97);
                break;

            case 1:
                ivEvent.setImageResource(R.drawable.video2);
                tvEvent.setTextColor(0xff1c4d97);
                break;

            case 2:
                ivBbs.setImageResource(R.drawable.shop2);
                tvBbs.setTextColor(0xff1c4d97);
                break;

            case 3:
                ivMy.setImageResource(R.drawable.my2);
                tvMy.setTextColor(0xff1c4d97);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the user tab has its visible hint set again when the activity returns to the front.
        if(mCurMode ==3)
        mUserFrag.setUserVisibleHint(true);
        MobclickAgent.onResume(this);

    }

    /**
     * Public entry used by onCreate for the "page" extra and by onEvent for the login jump; it
     * sets the tab, then runs the shared switch.
     */
    public void doSwitchFragment(int page)
    {
        mCurMode = page;
        doSwitchFragment();
    }

    private void doSwitchFragment()
    {
        // The manager is fetched once and reused, and hideAllFragment relies on it being set
        // first.
        if(fragmentManager == null)
            fragmentManager =  getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction() ;
        // Hiding happens in the same transaction as the show or add below, so only the chosen
        // fragment is visible after commit.
        hideAllFragment(fragmentTransaction);

        switch (mCurMode)
        {
            case 0:
            {
                // A null field means hideAllFragment found no fragment under this tag, so one is
                // created and added under that tag for later lookups.
                if(mFirstFrag ==null) {
                    mFirstFrag = new FirstPageFrag() ;
                    fragmentTransaction.add(R.id.content_id, mFirstFrag, "frag1");
                }
                else {
                    fragmentTransaction.show(mFirstFrag);
                }
                // Set after hideAllFragment cleared the hint on every fragment, so only the chosen
                // one ends up marked visible.
                mFirstFrag.setUserVisibleHint(true);
                break;
            }
            case 1:
            {
                if(mZhiBoFrag ==null) {
                    mZhiBoFrag = new ZhiBoPage();
                    fragmentTransaction.add(R.id.content_id, mZhiBoFrag, "frag2");
                }
                else {
                    fragmentTransaction.show(mZhiBoFrag);
                }
                mZhiBoFrag.setUserVisibleHint(true);
                break;
            }

            case 2:
            {
                if(mMallFrag ==null) {
                    mMallFrag = new MallPage() ;
                    fragmentTransaction.add(R.id.content_id, mMallFrag, "frag3");
                }
                else {
                    fragmentTransaction.show(mMallFrag);
                }
                mMallFrag.setUserVisibleHint(true);
                break;
            }
            case 3:
            {
                if(mUserFrag ==null) {
                    mUserFrag = new UserPageFrag();
                    fragmentTransaction.add(R.id.content_id, mUserFrag, "frag4");
                }
                else {
                    fragmentTransaction.show(mUserFrag);
                }
                mUserFrag.setUserVisibleHint(true);
                break;
            }
        }
        // commitAllowingStateLoss lets a switch go through even after the activity's state is
        // saved, for example from a late LoginEvent, at the cost of losing that change if the
        // state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // The bottom bar and header are updated after commit, and both read mCurMode.
        restartBotton();
        changeHeadView();
    }


    private void hideAllFragment(FragmentTransaction fragmentTransaction)
    {
        // Reading each field back from the manager by tag keeps it pointing at the fragment the
        // manager holds, including one restored after the activity is re-created.
        mFirstFrag = (FirstPageFrag)fragmentManager.findFragmentByTag("frag1");
        if(mFirstFrag!=null) {
            fragmentTransaction.hide(mFirstFrag);
            mFirstFrag.setUserVisibleHint(false);
        }
        mZhiBoFrag = (ZhiBoPage)fragmentManager.findFragmentByTag("frag2");
        if(mZhiBoFrag!=null){
            fragmentTransaction.hide(mZhiBoFrag);
            mZhiBoFrag.setUserVisibleHint(false);
        }
        mMallFrag= (MallPage)fragmentManager.findFragmentByTag("frag3");
        if(mMallFrag!=null){
            fragmentTransaction.hide(mMallFrag);
            mMallFrag.setUserVisibleHint(false);
        }
        mUserFrag = (UserPageFrag) fragmentManager.findFragmentByTag("frag4");
        if (mUserFrag != null){
            fragmentTransaction.hide(mUserFrag);
            mUserFrag.setUserVisibleHint(false);
        }
    }


    @OnClick({R.id.record_btn, R.id.search_btn})
    public void onClick1(View view) {
        // Every id reaches default and returns. onCreate also replaces the injector's listeners on
        // these two buttons, so their taps are handled there instead.
        switch (view.getId()) {
            default:
                return;
        }
    }
}
