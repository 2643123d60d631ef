/*
 * Splash screen that shows a welcome image, makes sure it can write to external storage, copies
 * the TTS model assets there and then posts a delayed start message to the UI handler. The path
 * runs from loadAd to checkStoragePermission, then either the permission callback or
 * prepareTtsModels, then scheduleStart. On delivery, onMessage marks the launch, opens the chat
 * client and moves to BabyHomeMainAc. startMessageWhat serves both as the permission request code
 * and as the handler message id.
 */
package com.mimevan.babycard.commBiz.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.chatkit.LCChatKit;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.BabyHomeMainAc;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.application.App;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WelComeAc extends BaseAc {

    private final int splashDuration = 1000;
    private final int startMessageWhat = 910; // 启动标记
    private final int initialCode = 100;
    private ImageView adImage;
    private String ttsDirectory;

    @Override
    public void initViews() {
    }

    @Override
    protected void initLayout() {
        getBarTintManager().setStatusBarTintEnabled(false);
        getBarTintManager().setNavigationBarTintEnabled(false);
        setContentView(R.layout.ac_welcome);
        adImage = (ImageView) findViewById(R.id.iv_ad);
    }

    @Override
    public void initObjects() {
        loadAd();
    }

    @Override
    public void initContent() {
    }


    private void loadAd() {
        adImage.setImageResource(R.drawable.bg_welcome_ppuc);
        checkStoragePermission(startMessageWhat);
    }

    @Override
    protected void onMessage(int what, Object msg) {
        super.onMessage(what, msg);
        // Only the start message acts here; other message ids are left to the base class.
        if (startMessageWhat == what) {
            // Its result is not used here; the call stores the started flag for this version.
            isFirstLaunch();
            String selfId = PreferenceUtil.getString("userId", "");
            // The client id is CLIENT_ID_PREFIX followed by the stored userId. The callback is
            // empty, so the next screen opens without waiting for the connection result.
            LCChatKit.getInstance().open(PrefKeys.CLIENT_ID_PREFIX + selfId, new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {

                }
            });
            Intent intent = new Intent();
            intent.setClass(this, BabyHomeMainAc.class);
            startActivity(intent);
            finish();
        }
    }


    private void checkStoragePermission(int what) {
        // Only API 23 and up check the grant at run time. Either way, prepareTtsModels returning
        // true (a model file was just copied) starts at once, and false (both were present) waits
        // 3000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(what);
            } else if (prepareTtsModels()) {
                scheduleStart(0);
            } else {
                scheduleStart(3000);
            }
        } else if (prepareTtsModels()) {
            scheduleStart(0);
        } else {
            scheduleStart(3000);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission(int what) {
        // The result comes back in onRequestPermissionsResult, which does not compare the request
        // code.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, what);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, because exactly one permission is requested. An
        // interrupted request delivers no result and counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // When refused, the start waits until the user taps the alert's only button. When granted,
        // the models are copied and the start is posted at once.
        if (!granted) {
            new AlertView("权限开启提醒", "您还没有开启存储权限,有些功能将无法适应使用功能.请允许或者请前往设置-应用管理-"
                    + getString(R.string.app_name) + "-权限-打开存储权限",
                    null, new String[]{"确定"},
                    null, WelComeAc.this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    scheduleStart(0);
                }
            }).show();
        } else {
            prepareTtsModels();
            scheduleStart(0);
        }


    }


    private void scheduleStart(int delay) {
        getUiHandler().sendEmptyMessageDelayed(startMessageWhat, delay);
    }

    private long backPressInterval = 2000;
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Every back key-down, repeats included, goes to handleBackPress and is consumed, so super
        // never sees it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPress();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }


    // The first back press only shows a hint; a second one within the interval exits the app.
    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // Example: a press 1500 ms after the hint is below 2000 and exits. One 3000 ms after shows
        // the hint again and restarts the interval.
        if (currentTime - lastBackPressTime >= backPressInterval) {
            showToast("再按一次退出");
            lastBackPressTime = currentTime;

        } else {
            App.getInstance().exit();
        }
    }


    // Copies the TTS model assets to external storage; returns true if any of them was missing before.
    private boolean prepareTtsModels() {
        boolean justCopy = false;
        if (this.ttsDirectory == null) {
            // The directory is under the external storage root, which is why the write permission
            // is checked first.
            this.ttsDirectory = Environment.getExternalStorageDirectory().toString() + "/unisoundTTS";
        }

        this.ensureDirectory(this.ttsDirectory);
        // Computed before copying, so it tells whether either file was absent on entry.
        justCopy = !(new File(this.ttsDirectory + "/" + "frontend_model")).exists()
                || !(new File(this.ttsDirectory + "/" + "backend_female")).exists();
        this.copyAsset(false, "frontend_model", this.ttsDirectory + "/frontend_model");
        this.copyAsset(false, "backend_female", this.ttsDirectory + "/backend_female");
        return justCopy;
    }

    private void ensureDirectory(String directory) {
        File dataRoot = new File(directory);
        if (!dataRoot.exists()) {
            dataRoot.mkdirs();
        }

    }

    private void copyAsset(boolean cover, String source, String dest) {
        File file = new File(dest);
        // The condition reduces to !cover && file.exists(). Without cover an existing file is
        // kept, and with cover true the asset is always copied over.
        if (!cover && (cover || file.exists())) {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = this.getResources().getAssets().open(source);
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];

            int size;
            // read returns -1 at the end of the asset, which ends the loop. Each pass writes only
            // the size bytes just read, so the last short chunk is not padded.
            while ((size = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            // A missing asset or a destination that cannot be opened only prints the trace; the
            // file is not deleted here.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next start copies the asset again.
            file.delete();
        } finally {
            // The output is closed before the input, each in its own try, so one failure does not
            // skip the other close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public boolean isFirstLaunch() {
        String currentVersion = App.VERSION;
        // The flag is stored with the app version as its key, so each new version counts as a
        // first launch again.
        String alreadyLaunch = PreferenceUtil.getString(this, currentVersion, "no_start_version");
        if (StringUtil.equalsIgnoreSpace(alreadyLaunch, "started_version")) {
            return false;
        } else {
            PreferenceUtil.saveString(currentVersion, "started_version");
            return true;
        }
    }
}
