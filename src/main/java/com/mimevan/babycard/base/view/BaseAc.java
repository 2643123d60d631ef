/*
 * Base activity for screens: onCreate tints the system bars, registers with ActivityStack, then
 * calls initLayout, initViews, initObjects and initContent in that order. Network calls go out
 * through NetworkManager with the activity itself as HttpCallback. Each callback posts a message
 * to uiHandler, which routes it to onResponse, handleError or onRequestFinished, and drops it once
 * active is false. pendingRequests and loadingDialog together decide when the loading dialog shows
 * and hides.
 */
package com.mimevan.babycard.base.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.avos.avoscloud.AVAnalytics;
import com.mimevan.babycard.R;
import com.mimevan.babycard.base.callback.HttpCallback;
import com.mimevan.babycard.base.callback.JsonConverter;
import com.mimevan.babycard.base.callback.LoadingView;
import com.mimevan.babycard.base.manager.ActivityStack;
import com.mimevan.babycard.base.manager.SystemBarHelper;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.network.NetworkManager;
import com.mimevan.babycard.base.network.NetworkUtil;
import com.mimevan.babycard.base.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Activity 基类
 */
public abstract class BaseAc extends FragmentActivity implements LoadingView, HttpCallback {

	/**
	 * Activity当前是否存在
	 */
	protected boolean active = true;

	/**
	 * Holds at most one request code, the one that opened the loading dialog, added only when the
	 * set was empty. Example: request(..., 1, true) stores {1}; request(..., 2, true) while 1 is
	 * open stores nothing; onFinished(2) leaves {1} so the dialog stays; onFinished(1) empties it
	 * and hideLoading dismisses.
	 */
	private HashSet<Integer> pendingRequests = new HashSet<Integer>();
	/** 是否刚执行过 onCreate */
	protected boolean justCreated = false;

	protected TitleView titleView;

	protected LoadingDialog loadingDialog;

	protected ToastHelper toastHelper;

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity; once active is false, late results are logged and discarded.
	 */
	public final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!active) {
				Logger.error("Http Data come Back , Activity is Destroy !");
				return;
			}
			// The type of obj picks the route: HttpErrorInfo goes to handleError, the NetworkUtil
			// marker from onFinished goes to onRequestFinished, and anything else, null included,
			// goes to onResponse.
			if (msg != null && msg.obj instanceof HttpErrorInfo) {
				handleError(msg.what, (HttpErrorInfo) msg.obj);
			} else if (msg != null && msg.obj instanceof NetworkUtil) {
				onRequestFinished(msg.what, (NetworkUtil) msg.obj);
			} else {
				onResponse(msg.what, msg.obj);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				onMessage(msg.what, msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bar tinting is set up before initLayout; from KitKat on the status bar gets the
		// R.color.ht_top tint, and earlier versions leave tinting off.
		barTintManager = new SystemBarHelper(this);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			barTintManager.setStatusBarTintEnabled(true);//透明状态栏   
			barTintManager.setNavigationBarTintEnabled(true);//透明导航栏
			getBarTintManager().setStatusBarTintResource(R.color.ht_top);
		} else {
			barTintManager.setStatusBarTintEnabled(false);
		}

		// Added here and flagged with justCreated, so the onResume that follows does not add it a
		// second time.
		ActivityStack.getInstance().addActivity(this);
		justCreated = true;
		// initLayout must set the content view, because the title lookup and the init steps below
		// search the inflated layout.
		initLayout();

		// The title bar is optional: with no view of id title, titleView stays null and the title
		// and button helpers do nothing.
		View view = findViewById(R.id.title);
		if (view != null) {
			titleView = (TitleView) view;
		}

		toastHelper = new ToastHelper(this);
		initViews();
		initObjects();
		initContent();
	}

	protected abstract void initLayout();

	protected void initViews() {}

	protected void initObjects() {}

	protected void initContent() {}

	public void showLoading() {}

	public void showContent() {}

	public void showEmpty() {}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	private SystemBarHelper barTintManager;

	public SystemBarHelper getBarTintManager() {
		return barTintManager;
	}

	/**
	 * 设置状态栏文字是否为暗色调
	 */
	public void setStatusBarDark(boolean dark) {
		// Both vendor paths are tried; each works through reflection and changes nothing on
		// devices that lack its fields.
		setMiuiStatusBarDark(this,dark);
		setMeizuStatusBarDark(this,dark);
	}
	/**
	 * 设置MIUI的状态栏是否为暗色调
	 */
	private boolean  setMiuiStatusBarDark(Activity activity, boolean dark) {
		boolean result = true;
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask: dark passes the flag as both, setting the
			// bit, and light passes 0 with the flag as mask, clearing only that bit.
			extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 设置Flyme的状态栏是否为暗色调
	 */
	private boolean setMeizuStatusBarDark(Activity activity, boolean dark) {
		boolean result = false;
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// Example: with bit 0x4 and current flags 0x1, dark gives 0x5 and light gives 0x1
				// again; other bits are kept.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				activity.getWindow().setAttributes(lp);

				result = true;
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * 打开另一个Activity，不附加额外的Intent flag
	 *
	 * @param clazz the clazz 下一个activity的类
	 */
	public final void openPage(Class<?> clazz) {
		// -1 means no extra flags, since openPageWithFlags adds only flags greater than 0.
		openPageWithFlags(clazz, null, -1);
	}

	/**
	 * Open page.
	 *
	 * @param clazz the clazz
	 * @param bundle the bundle
	 */
	public final void openPage(Class<?> clazz, Bundle bundle) {
		openPageWithFlags(clazz, bundle, -1);
	}

	/**
	 * 打开Activity 页面方法
	 *
	 * @param clazz 要打开的页面
	 * @param bundle 传递给新页面的参数
	 * @param flag 设置新进程Intent 的属性
	 * @see android.content.Intent
	 */
	public final void openPageWithFlags(Class<?> clazz, Bundle bundle, int flag) {
		if (clazz == null) {
			return;
		}

		Intent page = new Intent(this, clazz);
		if (bundle != null) {
			page.putExtras(bundle);
		}
		if (flag > 0) {
			page.addFlags(flag);
		}

		startActivity(page);

		// Forward navigation plays the push_left pair; finish plays the push_right pair for going
		// back.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 
	 * // 打开页面并带回结果
	 * 
	 * @param clazz
	 * @param requestCode
	 */
	public void openPageForResult(Class<?> clazz, int requestCode) {
		openPageForResult(clazz, requestCode, null);
	}

	/**
	 * 
	 * 打开页面并带回结果。
	 * 
	 * @param clazz
	 * @param requestCode
	 */
	public void openPageForResult(Class<?> clazz, int requestCode, Bundle bundle) {
		if (clazz == null) {
			return;
		}
		Intent page = new Intent(this, clazz);
		if (bundle != null) {
			page.putExtras(bundle);
		}
		startActivityForResult(page, requestCode);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing pending survives the activity, late results are dropped, and ActivityStack no
		// longer holds it.
		active = false;
		clearPendingRequests();
		ActivityStack.getInstance().removeActivity(this, false);
	}

	@Override
	public void finish() {
		// active drops to false at once, so results arriving between finish and onDestroy are
		// discarded by uiHandler.
		super.finish();
		active = false;
		ActivityStack.getInstance().removeActivity(this, false);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/*
	 * Be Visible
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A resume right after onCreate skips the add because onCreate already did it; later
		// resumes add the activity again and make it active.
		if (!justCreated) {
			ActivityStack.getInstance().addActivity(this);
		}// onCreate 时已加入堆栈
		justCreated = false;
		active = true;

		AVAnalytics.onResume(this);
	}

	/*
	 * Be invisible
	 */
	@Override
	protected void onPause() {
		super.onPause();

		AVAnalytics.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 吐司提示
	 *
	 * @param message T 要吐司的消息
	 */
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			toastHelper.show(message);
		}
	}

	/**
	 * 显示等待对话框
	 *
	 * @param str 提示文字
	 */
	public void showLoading(String str) {
		// While a request holds the dialog and it is already showing, the call is ignored;
		// otherwise a showing dialog is dismissed and shown again with the new text, but only
		// while active.
		if (!pendingRequests.isEmpty()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				return;
			}
		}

		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(BaseAc.this);
		} else if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.setMessage(str);

		if (active) {
			loadingDialog.show();
		}
	}

	public void showDefaultLoading() {
		showLoading("加载中，请稍后……");
	}

	public void hideLoading() {
		// A code left in pendingRequests means the request that opened the dialog is still
		// running, so the dialog stays up.
		if (!pendingRequests.isEmpty()) {
			return;
		}

		if (loadingDialog == null || !loadingDialog.isShowing() || isFinishing()) {
			return;
		}
		
		// A failing dismiss is logged instead of crashing the activity.
		try {
        	loadingDialog.dismiss();
        } catch (Exception e) {
        	Logger.error("网络提示框失效");
        }
	}

	/**
	 * 设置标题栏标题.
	 *
	 * @param title 要设置的标题
	 */
	protected final void setTitleText(String title) {
		if (title == null) {
			return;
		}

		if (titleView != null) {
			titleView.setTitle(title);
		}
	}
	
	/**
	 * 获得标题栏视图对象
	 */
	protected final TitleView getTitleView() {
		return titleView;
	}

	/**
	 * 设定使用默认的返回PopActivity 形式到前一界面
	 */
	protected final void setBackButton() {
		setLeftButton(R.drawable.back, null);
	}

	/**
	 * 设定左边导航栏按钮
	 */
	protected final void setLeftButton(int resId, View.OnClickListener listener) {
		setLeftButton("", resId, listener);
	}

	/**
	 * 设定左边导航栏按钮
	 */
	protected final void setLeftButton(String text, int resId, View.OnClickListener listener) {
		if (titleView != null) {
			titleView.setLeftButton(text, resId, listener);
		}
	}

	/**
	 * 设定按钮右边
	 *
	 * @param str 右边按钮文字
	 * @param listener the listener
	 */
	protected final void setRightButton(String str, View.OnClickListener listener) {
		setRightButton(str, -1, listener);
	}

	/**
	 * 设定按钮右边
	 *
	 * @param resId 设置右边按钮
	 * @param listener the listener
	 */
	protected final void setRightButton(int resId, View.OnClickListener listener) {
		setRightButton("", resId, listener);
	}

	/**
	 * 设定按钮右边
	 *
	 * @param resId 设置右边按钮
	 * @param listener the listener
	 */
	protected final void setRightButton(String text, int resId, View.OnClickListener listener) {
		if (titleView != null) {
			if (resId == -1) {
				titleView.setRightButton(text, listener);
			} else {
				titleView.setRightButton(text, resId, listener);
			}
		}
	}

	public void request(String url, TreeMap map, final int what, boolean showLoading) {
		request(url, map, null, what, showLoading);
	}
	
	public void request(String url, TreeMap map, final int what) {
		request(url, map, what, true);
	}

	public void request(String url, TreeMap map, JsonConverter converter, final int what, boolean showLoading) {
		// Only a loading request made while none is pending records its code, so the dialog
		// follows that one request; requests with showLoading false never touch the dialog.
		if (showLoading && pendingRequests.isEmpty()) {
			showDefaultLoading();
			pendingRequests.add(what);
		}
		
		NetworkManager.getInstance().request(this, what, url, map, converter);
	}

	@Override
	public void onSuccess(int what, Object obj) {
		// Whatever thread calls the callbacks, posting to uiHandler moves the handling onto its
		// thread and keeps the what code as message.what.
		this.uiHandler.sendMessage(this.uiHandler.obtainMessage(what, obj));
	}
	
	@Override
	public void onError(final int what, final HttpErrorInfo errorInfo) {
		uiHandler.sendMessage(uiHandler.obtainMessage(what, errorInfo));
	}

	@Override
	public void onFinished(final int what) {
		// A fresh NetworkUtil serves only as a marker that uiHandler reads as the end of a
		// request, whether it succeeded or not.
		uiHandler.sendMessage(uiHandler.obtainMessage(what, new NetworkUtil()));
	}

	public void onResponse(int what, Object obj) {}

	/**
	 * By default the error message is toasted; showToast skips null or empty text. The
	 * end-of-request handling arrives separately, so overriding this does not affect the dialog.
	 */
	public void handleError(int what, HttpErrorInfo errorInfo) {
		if (errorInfo != null) {
			showToast(errorInfo.getMsg());
		}
	}

	public void onRequestFinished(int what, NetworkUtil networkUtil) {
		pendingRequests.remove(what);
		hideLoading();
	}

	/**
	 * 清空请求序列
	 */
	public void clearPendingRequests() {
		pendingRequests.clear();
	}

	/**
	 * 获得UI线程绘画队列.
	 *
	 * @return UI线程绘画队列
	 * @see android.os.Handler
	 */
	public Handler getUiHandler() {
		// Returns handler, not uiHandler, so messages posted here reach onMessage and bypass the
		// network routing.
		return handler;
	}

	/**
	 * 子类可实现本方法来接收处理
	 *
	 * @param what 消息ID
	 * @param obj 消息参数
	 */
	protected void onMessage(int what, Object obj) {}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event always goes on to super, so hiding the
		// keyboard never consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否需要屏蔽键盘，供 dispatchTouchEvent() 使用
	 *
	 * @param v the v
	 * @param event the event
	 * @return true, if checks if is should hide input
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof android.widget.EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			// Example: an EditText at window position (0, 100) sized 300 by 50 spans x 0 to 300
			// and y 100 to 150; a touch at (150, 120) keeps the keyboard and one at (150, 200)
			// hides it. Edges count as outside because the comparisons are strict.
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param token the token
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * fragment 的替换方式
	 * @param toFragment
	 * @param containerViewId
	 * @param index
	 */
	protected void switchFragment(Fragment toFragment, int containerViewId, int index) {
		// Switching to the index already shown does nothing; the index is read from the argument
		// stored on the first switch. Example: with index 2 current, index 2 returns at once,
		// while index 3 hides 2 and then adds or shows 3.
		if(toFragment == null || (currentFragment != null && currentFragment.getArguments().getInt("index") == index)) {
			return;
		}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		// On the first switch the fragment's index is added to its arguments and used as its tag
		// before it is added.
		if (!toFragment.isAdded()) {
			Bundle arguments = toFragment.getArguments() != null ? toFragment.getArguments() : new Bundle();
			arguments.putInt("index", index);
			toFragment.setArguments(arguments);

			if(currentFragment != null) {
				ft.hide(currentFragment); //隐藏当前的  
			}

			ft.add(containerViewId, toFragment, String.valueOf(index)); // 添加到列表中  
			ft.commit();

		} else {  
			// An added fragment is only hidden and shown, so its views and state survive switches.
			ft.hide(currentFragment); //隐藏当前的  
			ft.show(toFragment); //显示下一个  
			ft.commit();
		}

		// toFragment must be a BaseFragment, or this cast throws ClassCastException.
		currentFragment = (BaseFragment) toFragment;
	}

	private BaseFragment currentFragment;

}
