/*
 * Searches online images by keyword, pages through the results in a grid and returns the selected
 * image's URL to the caller under the extra "img". Every search, refresh and page load shares one
 * requestParams map and the currentPage counter. All replies come back to onResponse under
 * requestCode, which replaces or extends imgList depending on currentPage. A keyword must pass
 * CommonUtil.isLengthInRange with bounds 1 and 5 before any request goes out. The Realm instance
 * opened in initLayout is held for the activity's life and closed in onDestroy.
 */
package com.mimevan.babycard.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.adapter.OnlineImgAdapter;
import com.mimevan.babycard.baby.entity.OnlineImgEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.MyGirdView;

import io.realm.Realm;

import java.util.List;
import java.util.TreeMap;

public class OnlineGalleryAc extends BaseAc {

    private final int requestCode;
    private EditText keywordInput;
    private TextView searchText;
    private Button nextButton;
    private MyGirdView imageGrid;
    private PullToRefreshScrollView refreshLayout;
    private OnlineImgAdapter imgAdapter;
    private String keywords;
    /**
     * Zero-based page index sent as "index"; page 0 makes onResponse replace the list, and higher
     * pages append to it.
     */
    private int currentPage;
    /**
     * Items asked for per page; set to 9 in initObjects and resent with every request.
     */
    private int pageSize;
    /**
     * Kept between requests, so an entry put once, such as "keywords", stays for later calls until
     * it is replaced.
     */
    private TreeMap<String, Object> requestParams;
    private List<OnlineImgEntity> imgList;
    private Realm realm;

    public OnlineGalleryAc() {
        this.requestCode = 3300;
    }

    @Override
    public void initViews() {
        setLeftButton(R.drawable.card_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_online_gallery);
        realm = Realm.getDefaultInstance();
        getBarTintManager().setStatusBarTintResource(R.color.bc_top);
        imageGrid = (MyGirdView) findViewById(R.id.gv_img);
        keywordInput = (EditText) findViewById(R.id.ed_name);
        searchText = (TextView) findViewById(R.id.tv_search);
        nextButton = (Button) findViewById(R.id.btn_next);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.sv_parent);
        // Mode.BOTH enables both gestures: pulling down reloads and pulling up loads more.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initObjects() {
        keywords = getIntent().getExtras().getString("keywords");
        keywordInput.setText(keywords);
        currentPage = 0;
        pageSize = 9;
        requestParams = new TreeMap<>();
        keywords = keywordInput.getText().toString();
        // A keyword of 1 to 5 characters is required. Without one, no request is made and
        // imgAdapter stays null until a reply arrives.
        if (CommonUtil.isLengthInRange(keywordInput.getText().toString(),1, 5)) {
            requestParams.put("keywords",keywords);
            requestParams.put("index", currentPage);
            requestParams.put("size", pageSize);
            request("获取在线图片", requestParams, requestCode);
        }
    }

    @Override
    public void initContent() {
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter means no reply has arrived yet; a null selection means no image
                // has been picked.
                boolean canNext = imgAdapter != null && imgAdapter.getSelectPostion() != null;
                if (canNext) {
                    Intent intent = new Intent();
                    intent.putExtra("img",
                            imgAdapter.getItem(
                                    imgAdapter.getSelectPostion()).getUrl());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("未选择图片！");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            // pulled down: reload the first page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                keywords = keywordInput.getText().toString();
                if (!CommonUtil.isLengthInRange(keywordInput.getText().toString(), 1, 5)) {
                    showToast("请输入关键字!");
                    // Stops the refresh animation here, since no request is sent and so no reply
                    // will reach onResponse to stop it.
                    refreshLayout.onRefreshComplete();
                } else {
                    currentPage = 0;
                    // Only index and size are put, so the "keywords" entry keeps whatever
                    // initObjects or the search button last stored.
                    requestParams.put("index", currentPage);
                    requestParams.put("size", pageSize);
                    request("获取在线图片", requestParams, requestCode);
                }
            }

            // pulled up: load the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                keywords = keywordInput.getText().toString();
                if (!CommonUtil.isLengthInRange(keywordInput.getText().toString(), 1, 5)) {
                    showToast("请输入关键字!");
                    refreshLayout.onRefreshComplete();
                } else {
                    // The counter is raised before the reply comes back, e.g. from 0 to 1, so
                    // onResponse sees a nonzero page and appends.
                    requestParams.put("index", ++currentPage);
                    requestParams.put("size", pageSize);
                    request("获取在线图片", requestParams, requestCode);
                }
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywords = keywordInput.getText().toString();
                if (!CommonUtil.isLengthInRange(keywordInput.getText().toString(), 1, 5)) {
                    showToast("请输入关键字!");
                    refreshLayout.onRefreshComplete();
                } else {
                    // This path replaces "keywords" in the shared map and resets the page to 0, so
                    // the reply replaces the list.
                    requestParams.put("keywords", keywords);
                    currentPage = 0;
                    requestParams.put("index", currentPage);
                    requestParams.put("size", pageSize);
                    request("获取在线图片",requestParams, OnlineGalleryAc.this.requestCode);
                }
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        if (this.requestCode == requestCode && (response != null)) {
            // Unchecked cast; the reply for this code is taken to be a list of OnlineImgEntity.
            List<OnlineImgEntity> tempList = (List<OnlineImgEntity>) response;
            // Page 0, or any page while no list is shown yet, replaces the list and builds a new
            // adapter, which drops any selection. Later pages append to the same list.
            if (currentPage == 0 || imgList == null) {
                imgList = tempList;
                imgAdapter = new OnlineImgAdapter(OnlineGalleryAc.this, imgList);
                imageGrid.setAdapter(imgAdapter);
                imgAdapter.notifyDataSetChanged();
            } else {
                imgList.addAll(tempList);
                imgAdapter.notifyDataSetChanged();
            }
            // Ends the pull animation for every handled reply, whether a pull or the search button
            // sent the request.
            refreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance obtained from Realm.getDefaultInstance() in initLayout, after the base
        // class has finished its own teardown.
        realm.close();
    }
}
