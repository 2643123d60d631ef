/*
 * Builds an information screen with four rows: about, feedback, version check and app market. The
 * version check goes out under two request codes: loadData sends one with 2020, whose reply only
 * updates a tip text, and tapping the version row sends one with 2010, whose reply opens an update
 * prompt. onDataLoaded tells the two replies apart by this code. The market row opens the app
 * store page for this app's own package.
 */
package com.mimevan.babycard.baby.course;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.AboutAc;
import com.mimevan.babycard.baby.activity.MyFeedbackAc;
import com.mimevan.babycard.baby.entity.VersionEntity;
import com.mimevan.babycard.base.util.AppInfo;
import com.mimevan.babycard.base.util.UpdatePrompt;
import com.mimevan.babycard.base.view.BaseFragment;

import java.util.TreeMap;

/**
 * 更多信息界面
 */
public class MoreFragment extends BaseFragment {

    private LinearLayout aboutLayout;//关于我们
    private LinearLayout feedbackLayout;//意见反馈
    private LinearLayout versionLayout;//版本号
    private LinearLayout marketLayout;//应用市场
    private TextView versionTip;
    /**
     * Distinct codes let onDataLoaded tell the tapped check from the automatic one, though both
     * send the same request and parameters.
     */
    private final int dialogRequestCode = 2010;
    private final int checkRequestCode = 2020;

    @Override
    protected View createView() {
        setTitleVisible(false);
        View view = getInflater().inflate(R.layout.fm_four, null);
        aboutLayout = (LinearLayout) view.findViewById(R.id.ll_about);
        versionLayout = (LinearLayout) view.findViewById(R.id.ll_version);
        marketLayout = (LinearLayout) view.findViewById(R.id.ll_market);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);
        versionTip = (TextView) view.findViewById(R.id.tv_version_tip);

        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("version", AppInfo.getVersionName());
        // Sends the installed version name so the reply can say whether it is the latest.
        sendRequest("升级", params, checkRequestCode, false);
    }

    @Override
    public void bindListeners() {
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AboutAc.class);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MyFeedbackAc.class);
            }
        });
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeMap<String, Object> params = new TreeMap<String, Object>();
                params.put("version", AppInfo.getVersionName());
                // The same request as in loadData, but its reply under dialogRequestCode shows a
                // prompt instead of setting text.
                sendRequest("升级", params, dialogRequestCode);
            }
        });

        marketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getActivity().getPackageName();
                // Builds a market URI from this app's package name; startActivity throws
                // ActivityNotFoundException if no installed app handles the market scheme.
                String marketUrl = "market://details?id=" + name;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
                MoreFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onDataLoaded(int action, Object data) {
        super.onDataLoaded(action, data);
        if (action == dialogRequestCode) {
            if (data != null) {
                VersionEntity versionEntity = (VersionEntity) data;
                // The prompt gets whether the app is latest, the latest version, its description,
                // download URL and force flag straight from the reply.
                new UpdatePrompt(getActivity(), versionEntity.isLatest(), versionEntity.getLatestVersion(), versionEntity.getDesc(), versionEntity.getUrl(), versionEntity.isForce()).show();
            }
        } else if (action == checkRequestCode) {
            if (data != null) {
                VersionEntity versionEntity = (VersionEntity) data;
                // Only the latest flag is read here; the other reply fields matter only for the
                // tapped check.
                if (versionEntity.isLatest()) {
                    versionTip.setText("当前已是最新版本！");
                } else {
                    versionTip.setText("有新版本可用！");
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

}
