/*
 * Fragment page that shows its "title" argument and, when its data is loaded, sends request code
 * 101 with index 0 and size 200. Its pull-to-refresh scroll view starts hidden. It is shown, with
 * the refresh indicator stopped, only once a non-null result for 101 arrives in onDataLoaded.
 */
package com.mimevan.babycard.commBiz.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mimevan.babycard.R;
import com.mimevan.babycard.base.view.BaseFragment;

import java.util.TreeMap;

public class ScrollTestFragment extends BaseFragment {

    private TextView titleText = null;

    private PullToRefreshScrollView refreshView;


    @Override
    protected View createView() {
        View view = getInflater().inflate(R.layout.fm_left_one, null);
        titleText = (TextView) view.findViewById(R.id.fm_test);
        refreshView = (PullToRefreshScrollView) view.findViewById(R.id.sv_parent);
        refreshView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void initData() {
    }


    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        // The arguments must be set before this runs, as HomeMainAc does. Without them
        // getArguments() returns null and this line throws.
        titleText.setText(bundle.getString("title"));

        TreeMap<String, Object> param = new TreeMap<>();
        param.put("index", 0);
        param.put("size", 200);
        // 101 is the request code that onDataLoaded matches.
        sendRequest("测试", param, 101);
    }

    @Override
    public void bindListeners() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                TreeMap<String, Object> param = new TreeMap<>();
                param.put("index", 0);
                param.put("size", 200);
            }
        });
    }


    @Override
    public void onDataLoaded(int requestCode, Object result) {
        super.onDataLoaded(requestCode, result);
        // Results for other request codes, or a null result, leave the view hidden.
        if (requestCode == 101 && result != null) {
            refreshView.onRefreshComplete();
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getFragmentName() {
        // Returns the class name, so every ScrollTestFragment instance reports the same name.
        return this.getClass().getName();
    }

}
