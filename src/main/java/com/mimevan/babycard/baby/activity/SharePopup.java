/*
 * Shows a full-screen share sheet with buttons for five ShareSDK platforms and reports the choice
 * to a ShareListener as that platform's NAME constant. The shareClicked flag links the handlers. A
 * platform tap sets it before closing. show clears it each time the sheet opens. The dismiss
 * listener reports onCancel for any dismissal that happens while the flag is still false. The
 * cancel controls and a second show call close the sheet and report onCancel directly. The title
 * falls back to "分享给好友" when StringUtil.isValid rejects the given one.
 */
package com.mimevan.babycard.baby.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.util.StringUtil;

/**
 * share popup
 */
public class SharePopup extends PopupWindow {

    private Context context;
    private View contentView;
    private Button qqButton;
    private Button qqZoneButton;
    private Button wechatButton;
    private Button wechatMomentsButton;
    private Button weiboButton;
    private Button cancelButton;
    private TextView titleView;
    /**
     * Read only when an event fires; while it is null, events are dropped.
     */
    private ShareListener listener;
    private LinearLayout cancelLayout;
    /**
     * True once a platform has been tapped during the current showing; the dismiss listener reads
     * it to tell a share from a cancel.
     */
    private boolean shareClicked=false;

    public SharePopup(Activity context, String title,boolean canCancel) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // 加载popupwindow浮出层布局
        contentView = inflater.inflate(R.layout.view_share_popup, null);

        qqButton = (Button) contentView.findViewById(R.id.btn_qq);
        qqZoneButton = (Button) contentView.findViewById(R.id.btn_qqqz);
        wechatButton = (Button) contentView.findViewById(R.id.btn_wx);
        wechatMomentsButton = (Button) contentView.findViewById(R.id.btn_wxpy);
        weiboButton = (Button) contentView.findViewById(R.id.btn_sn);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.ll_cancel);

        if(StringUtil.isValid(title)){
            titleView.setText(title);
        }else{
            titleView.setText("分享给好友");
        }

        // Each platform handler sets shareClicked before closePopup, because dismissing runs the
        // dismiss listener, which would otherwise report this tap as a cancel. The listener then
        // receives the tapped view and the platform name.
        wechatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 分享
                shareClicked=true;
                closePopup();
                if (listener != null) {
                    listener.onShare(v, Wechat.NAME);
                }
            }
        });

        weiboButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 分享
                shareClicked=true;
                closePopup();
                if (listener != null) {
                    listener.onShare(v, SinaWeibo.NAME);
                }
            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 分享
                shareClicked=true;
                closePopup();
                if (listener != null) {
                    listener.onShare(v, QQ.NAME);
                }
            }
        });

        qqZoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 分享
                shareClicked=true;
                closePopup();
                if (listener != null) {
                    listener.onShare(v, QZone.NAME);
                }
            }
        });

        wechatMomentsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 分享
                shareClicked=true;
                closePopup();
                if (listener != null) {
                    listener.onShare(v, WechatMoments.NAME);
                }
            }
        });

        // The cancel button is wired whatever canCancel is; it closes the sheet and reports
        // onCancel.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closePopup();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // canCancel controls only taps on cancelLayout.
        if(canCancel){
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopup();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        // This runs on every dismissal, including ones these handlers did not start, such as the
        // back key. Any close not caused by a platform button is therefore reported as onCancel.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
              if(!shareClicked) {
                  if(listener!=null){
                      listener.onCancel();
                  }
              }
            }
        });

        // 设置弹出窗体的View
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x66000000));
        this.setAnimationStyle(R.style.Mypopanimstyle);
        this.update();
    }

    public void show(View parent) {
        if (!isShowing()) {
            // Clearing the flag at each opening stops a share from an earlier showing from masking
            // a cancel in this one.
            shareClicked=false;
            showAtLocation(parent, Gravity.TOP, 0, 0);
        } else {
            // When the sheet is already showing, a second call closes it and reports onCancel.
            this.closePopup();
            if(listener!=null){
                listener.onCancel();
            }
        }
    }

    /**
     * Every close in this class goes through this method, which only dismisses.
     */
    public void closePopup() {
        dismiss();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * platform is one of the NAME constants used above: Wechat, SinaWeibo, QQ, QZone or
     * WechatMoments.
     */
    public interface ShareListener {
        void onShare(View view, String platform);
        void onCancel();
    }
}
