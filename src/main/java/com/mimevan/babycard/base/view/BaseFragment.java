/*
 * Base for fragments that pair a TitleView with a view built by the subclass and act as their own
 * HttpCallback. onCreateView stacks the bar above createView's result, then calls initData,
 * loadData and bindListeners in that order before returning the layout. sendRequest passes the
 * fragment itself to NetworkManager; the result callbacks are reposted to the main looper, where
 * onDataLoaded or handleError run and the loading dialog is hidden. Screen actions go through the
 * host activity, which must be a BaseAc.
 */
package com.mimevan.babycard.base.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.callback.HttpCallback;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.network.NetworkManager;

import java.util.TreeMap;

/**
 * Fragment 基类：标题栏 + createView() 的视图；模板 initData → loadData → bindListeners
 */
public abstract class BaseFragment extends Fragment implements HttpCallback {

	/**
	 * Set in onCreateView; the title-bar methods below must not be called before it.
	 */
	private TitleView titleView;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TitleView(getActivity(), null);
		layout.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(createView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initData();
		// Because results are posted to the main looper, onDataLoaded runs only after onCreateView
		// has returned, even if a request answers at once.
		loadData();
		bindListeners();
		return layout;
	}

	protected abstract View createView();

	public void initData() {}

	public void loadData() {}

	public void bindListeners() {}

	public void onDataLoaded(int action, Object data) {}

	public void handleError(int action, HttpErrorInfo error) {
		// A null error shows nothing; otherwise its message is toasted through the activity.
		if (error != null) {
			showToast(error.getMsg());
		}
	}

	public abstract String getFragmentName();

	protected LayoutInflater getInflater() {
		return LayoutInflater.from(getActivity());
	}

	public void sendRequest(String key, TreeMap params, int what) {
		sendRequest(key, params, what, true);
	}

	public void sendRequest(String key, TreeMap params, int what, boolean showLoading) {
		// The dialog opened here is closed by onFinished, which hides loading for every request,
		// including those sent with showLoading false.
		if (showLoading) {
			((BaseAc) getActivity()).showDefaultLoading();
		}
		// what comes back unchanged to onDataLoaded or handleError, so one fragment can tell
		// several requests apart.
		NetworkManager.getInstance().request(this, what, key, params, null);
	}

	// Results are handed to the main thread and dropped once the fragment has left its activity.
	@Override
	public void onSuccess(final int what, final Object data) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					onDataLoaded(what, data);
				}
			}
		});
	}

	@Override
	public void onError(final int what, final HttpErrorInfo error) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					handleError(what, error);
				}
			}
		});
	}

	@Override
	public void onFinished(int what) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					hideLoading();
				}
			}
		});
	}

	public void showToast(String message) {
		((BaseAc) getActivity()).showToast(message);
	}

	public void showLoading(String message) {
		((BaseAc) getActivity()).showLoading(message);
	}

	public void hideLoading() {
		((BaseAc) getActivity()).hideLoading();
	}

	public void openActivity(Class<?> clazz) {
		((BaseAc) getActivity()).openPage(clazz);
	}

	public void openActivity(Class<?> clazz, Bundle bundle) {
		((BaseAc) getActivity()).openPage(clazz, bundle);
	}

	public void showBackButton(boolean show) {
		if (show) {
			// A null listener makes TitleView finish the host activity on click; passing false
			// leaves the button as it was rather than hiding it.
			titleView.setLeftButton("", R.drawable.back, null);
		}
	}

	public void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHeaderButton(String text, int resId, View.OnClickListener listener) {
		titleView.setRightButton(text, resId, listener);
	}
}
