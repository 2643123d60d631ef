/*
 * List view with sticky headers that installs itself as its own scroll listener. It passes every
 * scroll event on to an optional outside listener and calls OnRequestMoreListener.onRequestMore
 * when the end of the data becomes visible. mIsRequesting is set before that call and blocks
 * further calls, so the caller must clear it with setRequesting(false) once the extra data is
 * loaded, or no more requests fire.
 */
package com.mimevan.babycard.commBiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Description:listView滚动到底部进行请求更多
 */

public class RequestMoreListView extends StickyListHeadersListView implements AbsListView.OnScrollListener {
    /**
     * 请求更多触发接口
     */
    public interface OnRequestMoreListener {
        /**
         * 请求更多
         */
        void onRequestMore();
    }

    private AbsListView.OnScrollListener mExternalOnScrollListener = null; // 外部OnScrollListener
    private OnRequestMoreListener mOnRequestMoreListener = null; // 请求更多触发器

    private boolean mIsRequesting = false; // 是否正在请求

    public RequestMoreListView(Context context) {
        super(context);
        initComponents();
    }

    public RequestMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents();
    }

    public RequestMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponents();
    }

    public void setOnRequestMoreListener(OnRequestMoreListener l) {
        mOnRequestMoreListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mExternalOnScrollListener != null) {
            mExternalOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 外部OnScrollListener
        if (mExternalOnScrollListener != null) {
            mExternalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // 去请求更多
        if (mOnRequestMoreListener != null) {
            // 未请求中
            if (!mIsRequesting) {
                // 数据未显示完成
                if (totalItemCount > visibleItemCount) {

                    // The sum is one past the last visible index. With 20 items and 5 visible,
                    // first 15 gives 20 and triggers, while first 14 gives 19 and does not. When
                    // every item already fits on screen, the check before this skips the request.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    if (lastVisibleItem >= totalItemCount) {
                        // 设为请求中
                        setRequesting(true);
                        mOnRequestMoreListener.onRequestMore();
                    }
                }
            }
        }
    }

    public boolean isRequesting() {
        return mIsRequesting;
    }

    public void setRequesting(boolean isRequesting) {
        mIsRequesting = isRequesting;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The parent always receives this view as its listener, so the request check keeps running
        // whatever the caller passes. The caller's listener is kept as the external one, and
        // passing null clears it.
        super.setOnScrollListener(this);

        if (this != l) {
            mExternalOnScrollListener = l;
        }
    }

    /**
     * 初始化配置
     */
    private void initComponents() {
        if (!isInEditMode()) {
            // 设置滚动监听
            setOnScrollListener(this);
        }
    }
}
