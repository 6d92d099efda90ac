/*
 * Shows a home screen made of an auto-playing image banner and six item grids, each filled from
 * the server. initData sets up the banner, creates one adapter per grid over that section's list,
 * then getData loads everything on an AsyncTask: the banner feed first, then one list request for
 * each entry of params and suparams. Each background result replaces a section field and publishes
 * a progress code. onProgressUpdate then runs on the UI thread and hands the new list to the
 * matching adapter or restarts the banner. Views come from ButterKnife injection in onCreateView
 * and are cleared in onDestroyView, and the more rows route through onClick.
 */
package com.obderia.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velveno.lka.IndexList;
import cn.velveno.lka.R;
import cn.velveno.lka.WebViewShow;
import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.adapter.MyGridView;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.homeDo;
import cn.velveno.lka.json.homeJson;
import cn.velveno.lka.mainApp;
import cn.velveno.lka.productShow;
import cn.velveno.lka.videoShow;

import com.obderia.AppTools;
import com.obderia.GlideImageLoader;
import com.obderia.adapter.CommonAdapter;
import com.obderia.adapter.CommonViewHolder;
import com.obderia.liteorm.DBHandleEvent;
import com.obderia.liteorm.MyIChatDBHelpUtils;
import com.obderia.ui.activity.HomeActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class FirChildFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @InjectView(R.id.more1)       LinearLayout more1;
    @InjectView(R.id.gridview1)   MyGridView   gridview1;
    @InjectView(R.id.more2)        LinearLayout more2;
    @InjectView(R.id.gridview3)   MyGridView   gridview3;
    @InjectView(R.id.more4)        LinearLayout more4;
    @InjectView(R.id.gridview4)   MyGridView   gridview4;
    @InjectView(R.id.more5)        LinearLayout more5;
    @InjectView(R.id.gridview5)   MyGridView   gridview5;
    @InjectView(R.id.more6)       LinearLayout more6;
    @InjectView(R.id.gridview6)   MyGridView   gridview6;
    @InjectView(R.id.more7)        LinearLayout more7;
    @InjectView(R.id.gridview7)   MyGridView  gridview7;
    @InjectView(R.id.banner)      Banner      banner;
    /**
     * Filled from the arguments bundle in onCreate; they stay null when the fragment is built
     * through the public constructor without arguments.
     */
    private String mParam1;
    private String mParam2;


    /**
     * Created once in createAdapter and dereferenced again from onProgressUpdate, so getData must
     * not run before createAdapter.
     */
    private CommonAdapter<homeDo> tuijianAdapter;
    private CommonAdapter<homeDo> luokezhiboAdapter;

    private CommonAdapter<homeDo> lawersadapter;
    private CommonAdapter<homeDo> lawerWHAdapter;
    private CommonAdapter<homeDo> lawerFWAdapter;
    private CommonAdapter<homeDo> yuanchuangpaikeApater;

    private List<homeJson> mbanners       =new ArrayList<>();
    /**
     * Each section list starts empty and is replaced, never appended to, by
     * doaddDataAndUpdateView; fetch index 0 maps to mhotTuiJuan, 1 to mluokeZhiBo, 2 to mLawers, 3
     * to mLawerWH, 4 to mLawerFW and 5 to mYuanChuangPaiKe.
     */
    private List<homeDo>   mhotTuiJuan    =new ArrayList<>();
    private List<homeDo>   mluokeZhiBo    =new ArrayList<>();
    private List<homeDo>   mLawers        =new ArrayList<>();
    private List<homeDo>   mLawerWH        =new ArrayList<>();
    private List<homeDo>   mLawerFW       =new ArrayList<>();
    private List<homeDo>   mYuanChuangPaiKe =new ArrayList<>();



    /**
     * Banner image addresses in the same order as homebannerlst; doInBackground swaps both
     * together, so one banner position indexes both lists.
     */
    List<String>        mImages           =new ArrayList<>();
    public FirChildFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2, where the
     * platform retains them across recreation of the fragment and onCreate reads them back.
     */
    public static FirChildFragment newInstance(String param1, String param2) {
        FirChildFragment fragment = new FirChildFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without arguments leaves mParam1 and mParam2 null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public int getContentView() {
        // The returned layout must contain every id the view injector requires, or injection
        // fails.
        return R.layout.fragment_fir_child;
    }


    /**
     * Banner records whose URLs a click opens; it starts empty, so any click before the feed
     * arrives is ignored by the bounds check.
     */
    private List<homeJson>homebannerlst=new ArrayList<>();
    /**
     * Sets the loader, animation, autoplay and indicator but no images; the images arrive later
     * through progress code 0 in getData, which also calls start.
     */
    private void initBanner() {
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);

        banner.setOnBannerListener(
                new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Clicks past the end of homebannerlst are ignored. The list is replaced
                        // together with mImages, so positions match the images on screen.
                        if(position<homebannerlst.size()) {
                            Intent intent=new Intent(getActivity(), WebViewShow.class);
                            // The title carries the clicked position, so position 2 gives the
                            // prefix followed by 2.
                            intent.putExtra("web_title","首页广告:"+position);
                            intent.putExtra("web_url",homebannerlst.get(position).getUrl());
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }



    /**
     * Each adapter starts on its section's empty list; getData hands it each new list. Section 1
     * (luokezhibo) opens videoShow; every other grid opens productShow.
     */
    private void createAdapter() {
        //创建adapter
        tuijianAdapter = new CommonAdapter<homeDo>(getActivity(), mhotTuiJuan, R.layout.home_list1) {
            @Override
            public void convert(CommonViewHolder helper, final homeDo item) {

                ImageView img = (ImageView) helper.getView(R.id.pt_img);
                // convert sets a new click listener on the row view on every call, so the row
                // always opens the item it is currently showing.
                AppTools.load(img, item.getImg());
                helper.setText(R.id.pt_tit, item.getTitle());
                // Only this grid shows a play count: hits of 120 render as 120次播放.
                helper.setText(R.id.pt_hits, item.getHits() + "次播放");
                helper.getConvertView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The id is sent as a string: an item id of 7 travels as "7".
                        getActivity().startActivity(new Intent(getActivity(), productShow.class).putExtra("id", "" + item.getId()));
                    }
                });
            }
        };
        luokezhiboAdapter = new CommonAdapter<homeDo>(getActivity(), mluokeZhiBo, R.layout.home_list2) {
            @Override
            public void convert(CommonViewHolder helper, final homeDo item) {

                ImageView img = (ImageView) helper.getView(R.id.pt_img);
                AppTools.load(img, item.getImg());
                helper.setText(R.id.pt_tit, item.getTitle());
                helper.getConvertView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        getActivity().startActivity(new Intent(getActivity(), videoShow.class).putExtra("id", "" + item.getId()));
                    }
                });

            }

        };
        // Sections 2 and 3 share layout home_list4; sections 1, 4 and 5 share home_list2, and
        // section 0 alone uses home_list1.
        lawersadapter = new CommonAdapter<homeDo>(getActivity(), mLawers, R.layout.home_list4) {
            @Override
            public void convert(CommonViewHolder helper,final  homeDo item) {

                ImageView img = (ImageView) helper.getView(R.id.pt_img);
                AppTools.load(img, item.getImg());
                helper.setText(R.id.pt_tit, item.getTitle());
                helper.getConvertView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        getActivity().startActivity(new Intent(getActivity(), productShow.class).putExtra("id", "" + item.getId()));
                    }
                });
            }
        };

        lawerWHAdapter = new CommonAdapter<homeDo>(getActivity(), mLawerWH, R.layout.home_list4) {
            @Override
            public void convert(CommonViewHolder helper, final homeDo item) {
                ImageView img = (ImageView) helper.getView(R.id.pt_img);
                AppTools.load(img, item.getImg());
                helper.setText(R.id.pt_tit, item.getTitle());
                helper.getConvertView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        getActivity().startActivity(new Intent(getActivity(), productShow.class).putExtra("id", "" + item.getId()));
                    }
                });
            }
        };

        lawerFWAdapter = new CommonAdapter<homeDo>(getActivity(), mLawerFW, R.layout.home_list2) {
            @Override
            public void convert(CommonViewHolder helper, final homeDo item) {
                ImageView img = (ImageView) helper.getView(R.id.pt_img);
                AppTools.load(img, item.getImg());
                helper.setText(R.id.pt_tit, item.getTitle());
                helper.getConvertView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        getActivity().startActivity(new Intent(getActivity(), productShow.class).putExtra("id", "" + item.getId()));
                    }
                });
            }
        };

        yuanchuangpaikeApater = new CommonAdapter<homeDo>(getActivity(), mYuanChuangPaiKe, R.layout.home_list2) {
            @Override
            public void convert(CommonViewHolder helper, final homeDo item) {
                ImageView img = (ImageView) helper.getView(R.id.pt_img);
                AppTools.load(img, item.getImg());
                helper.setText(R.id.pt_tit, item.getTitle());
                helper.getConvertView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        getActivity().startActivity(new Intent(getActivity(), productShow.class).putExtra("id", "" + item.getId()));
                    }
                });
            }
        };

        // Each grid gets its adapter before any data arrives; later updates go through the adapter
        // rather than setAdapter, so this pairing stays fixed: gridview1 shows section 0,
        // gridview3 section 1 and gridview4 through gridview7 sections 2 to 5.
        gridview1.setAdapter(tuijianAdapter);
        gridview3.setAdapter(luokezhiboAdapter);
        gridview4.setAdapter(lawersadapter);
        gridview5.setAdapter(lawerWHAdapter);
        gridview6.setAdapter(lawerFWAdapter);
        gridview7.setAdapter(yuanchuangpaikeApater);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the base class; loading is started from initData, not from visibility
        // changes.
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void initData() {
        // Order matters: createAdapter reads the injected grids, and getData's progress callbacks
        // dereference the adapters it creates.
        initBanner();
        createAdapter();
        getData();
    }

    private void getData() {
        //获取所有分类的列表数据
        showProgressDialog("加载中...");
        new AsyncTask<Void,Integer, Void>() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Code 0 means the banner; codes 1 to 6 are a section index plus one, as published
                // by doaddDataAndUpdateView.
                switch (values[0]) {
                    case 0://获取banner数据
                        // banner becomes null once onDestroyView has reset the bindings, and this
                        // callback can arrive after that.
                        if(banner!=null) {
                            banner.setImages(mImages).setImageLoader(new GlideImageLoader()).start();
                        }
                        break;
                    case 1:
                        // Passes the field's current list, which doaddDataAndUpdateView has just
                        // replaced on the background thread.
                        tuijianAdapter.notifyDataSetChanged(mhotTuiJuan);
                        break;
                    case 2:
                        luokezhiboAdapter.notifyDataSetChanged(mluokeZhiBo);
                        break;

                    case 3:
                        lawersadapter.notifyDataSetChanged(mLawers);
                        break;

                    case 4:
                        lawerWHAdapter.notifyDataSetChanged(mLawerWH);
                        break;
                    case 5:
                        lawerFWAdapter.notifyDataSetChanged(mLawerFW);
                        break;
                    case 6:
                        yuanchuangpaikeApater.notifyDataSetChanged(mYuanChuangPaiKe);
                        break;
                    default:

                        break;
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dissProgressDialog();
            }
            /**
             * 提交数据到DB，并更新对应列表
             * @param content
             * @param section
             */
            private void doaddDataAndUpdateView(List<homeDo>content,int section){
                // A null or empty list leaves the section field, the database and the grid as they
                // were, and publishes no progress.
                if (content != null && content.size() != 0) {
                    for(homeDo bean:content){
                        // Tags each item with its section index before it is queued for saving, so
                        // section 2 saves every item with type 2.
                        bean.setType(section);
                        // Saving goes through an event handed to the DB manager; this code neither
                        // waits for it nor checks its result.
                        MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(homeDo.class,bean,DBHandleEvent.OBJECT_SAVE));
                    }
                    switch (section) {
                        case 0:
                            // The field takes the new list whole; the adapter keeps reading the
                            // list it has until the notify call on the UI thread hands it this one.
                            mhotTuiJuan = content;
                            break;
                        case 1:
                            mluokeZhiBo = content;
                            break;

                        case 2:
                            mLawers = content;
                            break;

                        case 3:
                            mLawerWH = content;
                            break;
                        case 4:
                            mLawerFW = content;
                            break;
                        case 5:
                            mYuanChuangPaiKe = content;
                            break;
                    }
                    // Shifted by one because code 0 belongs to the banner: section 3 publishes 4,
                    // which notifies lawerWHAdapter.
                    publishProgress(section+1);
                }
            }
            @Override
            protected Void doInBackground(Void... voids) {
                //网络请求
                String url = mainApp.getApplication().getUrl() + "home_banner.php";
                String json = HttpUtils.getJsonContent(url);
                List<homeJson> homeJsonList =  JsonTool.getBeans(json, homeJson.class);
                // When the parsed banner list is null or empty, the banner keeps its earlier
                // images (none on first load) and section loading still goes ahead.
                if (homeJsonList != null && homeJsonList.size() != 0) {
                    List<String> images = new ArrayList<>();
                    for(homeJson bean:homeJsonList) {
                        images.add(bean.getImg());
                    }
                    // published whole: the banner and its click handler read these on the UI thread
                    homebannerlst = homeJsonList;
                    mImages = images;
                    publishProgress(0);
                }
                // suparams is indexed by the same i as params, so both arrays must keep the same
                // length; i = 2 requests home_list.php?id=31&su=6 and fills section 2, which is
                // mLawers shown in gridview4.
                for(int i = 0;i<params.length;i++){
                    String listUrl = mainApp.getApplication().getUrl() + "home_list.php?id="+params[i]+"&su="+suparams[i];
                    String listJson = HttpUtils.getJsonContent(listUrl);
                    List<homeDo> lists =  JsonTool.getBeans(listJson, homeDo.class);
                    // Requests run one after another on this thread, so sections update in order 0
                    // to 5 as each one completes.
                    doaddDataAndUpdateView(lists,i);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView= super.onCreateView(inflater,container,savedInstanceState);
        // Binds the annotated fields into rootView; initBanner, createAdapter and the progress
        // callbacks dereference these views and rely on this having run.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view after the base teardown; callbacks that arrive later must check
        // for null, as the banner update does.
        ButterKnife.reset(this);
    }

    /**
     * Sections 1, 4, 5, 6 and 7 open IndexList with ids 11, 31, 41, 51 and 61, the same ids those
     * sections request in params. more2 instead switches the host's tab, which requires the host
     * to be a HomeActivity or the cast throws.
     */
    @OnClick({R.id.more1, R.id.more2, R.id.more4, R.id.more5, R.id.more6, R.id.more7})
    public void onClick(View view) {
        //点击模块分类额外跳转；
        switch (view.getId()){
            case R.id.more1:
                getActivity().startActivity(new Intent(getActivity(), IndexList.class).putExtra("id","11").putExtra("class_name","热门推荐"));
                break;
            case R.id.more2:
                ((HomeActivity)getActivity()).doSwitchFragment(1);
                break;
            case R.id.more4:

                getActivity().startActivity(new Intent(getActivity(), IndexList.class).putExtra("id","31").putExtra("class_name","法律教育"));
                break;
            case R.id.more5:

                getActivity().startActivity(new Intent(getActivity(), IndexList.class).putExtra("id","41").putExtra("class_name","法律文化"));
                break;
            case R.id.more6:
                getActivity().startActivity(new Intent(getActivity(), IndexList.class).putExtra("id","51").putExtra("class_name","法律服务"));
                break;
            case R.id.more7:
                getActivity().startActivity(new Intent(getActivity(), IndexList.class).putExtra("id","61").putExtra("class_name","原创拍客"));
                break;
        }
    }

    /**
     * Section ids by fetch index, read in doInBackground to build each list request; index 1, the
     * luokezhibo grid, requests id 0.
     */
    private int[] params   = new int[]{ 11, 0,  31,  41, 51,  61};
    /**
     * su values paired with params by index: the last section asks for 3 and every other section
     * for 6.
     */
    private int[] suparams = new int[]{  6, 6,   6,  6,   6,   3};
}
