/*
 * Shows a shop product list that the user can sort and filter, and lets them add a product to the
 * cart. initData sets up two adapters: the product list, which getData fills from shop_list.php,
 * and a grid of category spinners, which getFilterData fills from shop_class.php. Sort tabs change
 * sort and spinner picks change screen; both then call getData, which sends the two as query
 * parameters and replaces the list when results arrive. Each row's button runs addCar, which sends
 * the item id to addCar.php in the background and answers with a dialog or a toast.
 */
package com.obderia.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.velveno.lka.MyCar;
import cn.velveno.lka.R;
import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonClass;
import cn.velveno.lka.json.jsonList;
import cn.velveno.lka.mainApp;

import com.obderia.AppTools;
import com.obderia.adapter.CommonAdapter;
import com.obderia.adapter.CommonViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallPage extends BaseFragment {
    @InjectView(R.id.gridview1)
    GridView gridview1;
    @InjectView(R.id.navTxt1)
    TextView navTxt1;
    @InjectView(R.id.navImg1)
    ImageView navImg1;
    @InjectView(R.id.navTxt2)
    TextView navTxt2;
    @InjectView(R.id.navImg2)
    ImageView navImg2;
    @InjectView(R.id.navTxt3)
    TextView navTxt3;
    @InjectView(R.id.navImg3)
    ImageView navImg3;
    @InjectView(R.id.listView)
    ListView listView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View popuview;
    private ListView mlist_content = null;
    private CommonAdapter<jsonClass> mContentAdapter = null;// 分类内容
    private List<jsonClass> mContentDatas = new ArrayList<>();
    private PopupWindow mPoupuWindow = null;

    /**
     * Sort code sent as o: 1, 2 or 3 for a tab's first order and 11, 22 or 33 for its reverse,
     * toggled in onClick.
     */
    private int sort = 1;
    /**
     * Filter string sent as w. It stays empty until regetData builds it from the spinner choices.
     */
    private String screen = "";
    /**
     * Backing list of the product adapter; getData refills it in place.
     */
    private List<jsonList> mMallDatas = new ArrayList<>();
    private CommonAdapter<jsonList> mAdapter = null;
    private String[][] filterOptions = null;
    private List<String> mItems = new ArrayList<>();
    /** Each category's choice as its spinner last reported it. */
    private Map<jsonClass, String> mChosen = new HashMap<>();

    /**
     * Last response line from addCar, written on the background thread and read in onPostExecute
     * and displayAddCar. Each add overwrites it.
     */
    private String result;

    public static MallPage newInstance(String param1, String param2) {
        MallPage fragment = new MallPage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MallPage() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mall_page;
    }

    /**
     * The request reads sort and screen when the task runs, so a change made later takes effect
     * only with the next call.
     */
    private void getData() {
        new AsyncTask<Void, Void, List<jsonList>>() {
            @Override
            protected List<jsonList> doInBackground(Void... voids) {
                String path = mainApp.getApplication().getUrl() + "shop_list.php?o=" + sort + "&w=" + screen;
                System.out.println("================================ " + path);
                String jsonString = HttpUtils.getJsonContent(path);
                return JsonTool.getBeans(jsonString, jsonList.class);
            }

            @Override
            protected void onPostExecute(List<jsonList> list) {
                super.onPostExecute(list);
                // the list the adapter reads changes here, on the main thread
                if (list != null && list.size() != 0) {
                    // Only a non-empty result replaces the products; a null or empty one keeps the
                    // last list on screen. For example, a filter that matches nothing still shows
                    // the previous products.
                    mMallDatas.clear();
                    mMallDatas.addAll(list);
                }
                // Skips the adapter update while nothing has ever loaded.
                if (mMallDatas.size() != 0) {
                    mAdapter.notifyDataSetChanged(mMallDatas);

                }
            }
        }.execute();
    }

    /**
     * strId reaches doInBackground as strings[0].
     */
    private void addCar(final String strId) {
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {
                URL url = null;
                try {
                    // Asks for one unit of the item for the current user. The request is a plain
                    // GET, and its first response line is taken as the answer.
                    url = new URL(mainApp.getApplication().getUrl() + "addCar.php?id=" + strings[0] + "&uid=" + mainApp.getApplication().getUid()+"&num=1");
                    System.out.println("addCar========================== "+url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());//获得输入流
                    BufferedReader br = new BufferedReader(isr);
                    result = br.readLine();
                    // 0 means the line holds the success text; 1 covers any other answer,
                    // including an empty response where result is null.
                    return result != null && result.contains("添加购物车成功") ? 0 : 1;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only after a caught malformed-URL or I/O error. The null return tells
                // onPostExecute to show nothing.
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // null when the request failed; no screen to show the answer on once the page left
                if (integer == null || getActivity() == null) {
                    return;
                }
                // Success opens the cart dialog. Any other answer is shown as a toast with the
                // server's line, or with a fixed message when there was none.
                if (integer == 0) {
                    displayAddCar();
                } else {
                    Toast.makeText(getActivity(), result != null ? result : "操作失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(strId);
    }

    /**
     * Loads the categories for the spinner grid. As in getData, a null or empty reply keeps the
     * current categories.
     */
    private void getFilterData() {
        new AsyncTask<Void, Void, List<jsonClass>>() {
            @Override
            protected List<jsonClass> doInBackground(Void... voids) {
                String path = mainApp.getApplication().getUrl() + "shop_class.php";
                String jsonString = HttpUtils.getJsonContent(path);
                return JsonTool.getBeans(jsonString, jsonClass.class);
            }

            @Override
            protected void onPostExecute(List<jsonClass> list_spec) {
                super.onPostExecute(list_spec);
                if (list_spec != null && list_spec.size() != 0) {
                    mContentDatas.clear();
                    mContentDatas.addAll(list_spec);
                }
                if (mContentDatas.size() != 0) {
                    mContentAdapter.notifyDataSetChanged(mContentDatas);
                }
            }
        }.execute();
    }

    /**
     * Titles the dialog with the response line. The positive button opens MyCar and the negative
     * one just closes the dialog.
     */
    private void displayAddCar() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(result);
        builder.setPositiveButton("购物车", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), MyCar.class);
                getActivity().startActivity(intent);
            }
        });
        builder.setNegativeButton("继续购买", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void initData() {
        // Each row shows image, title, price, points and stock. Its button adds that row's item,
        // captured per row, to the cart.
        mAdapter = new CommonAdapter<jsonList>(getActivity(), mMallDatas, R.layout.shop_box) {
            @Override
            public void convert(CommonViewHolder helper, final jsonList item) {

                AppTools.load((ImageView) helper.getView(R.id.img), item.getImg());
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.price, "价格 " + item.getJiage() + "元");
                helper.setText(R.id.jf, "积分 " + item.getJf());
                helper.setText(R.id.shop, "库存 " + item.getHits());
                helper.getView(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addCar(item.getId());
                    }
                });
            }
        };
        listView.setAdapter(mAdapter);

        // ///分类结构
        popuview = LayoutInflater.from(getActivity()).inflate(R.layout.populistview, null);
        mlist_content = (ListView) popuview.findViewById(R.id.list_content);
        // ///分类内容
        mContentAdapter = new CommonAdapter<jsonClass>(getActivity(), mContentDatas, R.layout.product_spinner) {

            @Override
            public void convert(CommonViewHolder helper, final jsonClass item) {
                Spinner spinner = (Spinner) helper.getView(R.id.spinner);
                int totalsize = 1;
                if (item.getViewX() != null) {
                    totalsize += item.getViewX().size();
                }
                // The first option is the category title with a ▼ marker, followed by one option
                // per sub-item. regetData treats the marker option as no choice.
                List<String> options = new ArrayList<>();
                options.add(item.getTitle() + " ▼");
                if (item.getViewX() != null) {
                    for (jsonClass.ViewXBean bean : item.getViewX()) {
                        options.add(bean.getTitle());
                    }
                }
                // Spinner rows use the platform simple_spinner_item layout and its text1 view,
                // recoloured.
                CommonAdapter<String> spinnerAdapter = new CommonAdapter<String>(getActivity(), options, android.R.layout.simple_spinner_item) {

                    @Override
                    public void convert(CommonViewHolder helper, final String item) {
                        TextView txtContent = (TextView) helper.getView(android.R.id.text1);
                        txtContent.setText(item);
                        txtContent.setTextColor(getResources().getColor(R.color.default_bg));
                    }

                };
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()

                {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Every report, including the one a Spinner makes for its first selection,
                        // stores the item text under this category and rebuilds screen, which
                        // starts a fresh product request.
                        mChosen.put(item, adapterView.getSelectedItem().toString());
                        regetData();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        };
        gridview1.setAdapter(mContentAdapter);
        // Both loads start here; the first product request uses sort 1 and an empty screen.
        getFilterData();


        getData();
    }

    /**
     * Builds screen with one segment per category, each followed by "-". A category still on its
     * " ▼" item, or whose spinner has reported nothing yet, gives an empty segment. Example: three
     * categories with only the second set to "A" give "-A--".
     */
    private void regetData() {
        screen = "";
        for (int m = 0; m < gridview1.getCount(); m++) {
            // The choices are kept per category: the grid holds cells only for those on screen.
            String chosen = mChosen.get(mContentAdapter.getItem(m));
            if (chosen == null || chosen.contains(" ▼")) {
                screen += "-";
            } else {
                screen += chosen + "-";
            }
        }
        // Reloads with the new screen and the current sort.
        getData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it fetches the products again with the current sort
        // and filter.
        if (isVisibleToUser) {
            getData();
        }
    }

    @OnClick({R.id.nav1, R.id.nav2, R.id.nav3})
    public void onClick(View view) {

        // Each tab toggles between its own two codes, and switching tabs always starts at the new
        // tab's first code. For example, from sort 1 a nav1 tap gives 11 and icon px1, and another
        // tap gives 1 and px2; from 11, a nav2 tap gives 2. The other tabs' icons keep their last
        // state.
        switch (view.getId()) {
            case R.id.nav1:
                if (sort == 1) {
                    sort = 11;
                    navImg1.setImageResource(R.drawable.px1);
                } else {
                    sort = 1;
                    navImg1.setImageResource(R.drawable.px2);
                }
                break;

            case R.id.nav2:
                if (sort == 2) {
                    sort = 22;
                    navImg2.setImageResource(R.drawable.px1);
                } else {
                    sort = 2;
                    navImg2.setImageResource(R.drawable.px2);
                }
                break;

            case R.id.nav3:
                if (sort == 3) {
                    sort = 33;
                    navImg3.setImageResource(R.drawable.px1);
                } else {
                    sort = 3;
                    navImg3.setImageResource(R.drawable.px2);
                }
                break;
        }
        // Every tab click reloads with the current screen.
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewroot = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the views and tab listeners on the root the base class inflated; initData uses
        // listView and gridview1 from here.
        ButterKnife.inject(this, viewroot);
        return viewroot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the eight view fields after the view is destroyed.
        ButterKnife.reset(this);
    }
}
