/*
 * Application subclass that sets up process-wide services at startup and keeps a static handle to
 * itself. onCreate stores the instance, fills the static density and version fields, then
 * configures the image loader, HTTP settings, LeanCloud chat kit, push installation, analytics,
 * Realm and ShareSDK in that order. Other code reads these statics and getInstance, so they hold
 * real values only after onCreate has run. exit broadcasts the package name and ends the process
 * half a second later.
 */
package com.mimevan.babycard.base.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.message.AVIMSysMessage;
import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVOnlineConfigureListener;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.migration.SearchHistoryMigration;
import com.mimevan.babycard.base.config.AppConfig;
import com.mimevan.babycard.base.config.RequestSettingCache;
import com.mimevan.babycard.base.config.RunConstant;
import com.mimevan.babycard.base.leancloud.manager.ChatUserManager;
import com.mimevan.babycard.base.network.image.ImageDownloader;
import com.mimevan.babycard.base.util.AppInfo;
import com.mimevan.babycard.base.util.CrashHandler;
import com.mimevan.babycard.base.util.DeviceInfo;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

import org.json.JSONObject;

public class App extends Application {
    public static final int DB_VERSION = 4;
    /**
     * Set first in onCreate; getInstance returns null before that.
     */
    private static App appContext;
    private SharedPreferences shareAcccountPwd;
    public static String APP_VERSION;
    public static String VERSION;
    public static String VERSIONCODE;

    public static float density;
    public static boolean ISLOADING = false;

    public static App getInstance() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because initImageLoader passes getInstance() to
        // ImageDownloader; assigning it later would hand that downloader null.
        appContext = this;

        // Only non-production builds install CrashHandler; production gets just the AVAnalytics
        // crash report enabled below.
        if (RunConstant.runModel != RunConstant.RunModel.PRO)
            CrashHandler.getInstance().init(this.getApplicationContext());

        shareAcccountPwd = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());

        density = getResources().getDisplayMetrics().density;
        VERSION = AppInfo.getVersionName();
        VERSIONCODE = AppInfo.getVersionCode();
        APP_VERSION = DeviceInfo.getAppVersion();
        initImageLoader();

        /**初始化http配置*/
        RequestSettingCache.getInstance();

        LCChatKit.getInstance().setProfileProvider(ChatUserManager.getInstance());
        LCChatKit.getInstance().init(getApplicationContext(), AppConfig.appId, AppConfig.appKey);
        //注册全局类型聊天消息
        AVIMMessageManager.registerAVIMMessageType(AVIMSysMessage.class);

        initPush();
        AVAnalytics.enableCrashReport(this.getApplicationContext(), true);
        AVAnalytics.setAppChannel(AppInfo.getChannel("leancloud"));
        // Uses the same appId and appKey as the chat kit init above.
        AVOSCloud.initialize(this.getApplicationContext(), AppConfig.appId, AppConfig.appKey);

        RealmConfiguration.Builder realmBuilder = new RealmConfiguration.Builder(this);
        // Production opens the named Realm at schema version 1 and runs SearchHistoryMigration on
        // older files; other modes delete the database whenever the schema changes, dropping saved
        // data such as search history.
        if (RunConstant.runModel == RunConstant.RunModel.PRO) {
            realmBuilder.name(AppConfig.appTag).schemaVersion(1L).migration(new SearchHistoryMigration());
        } else {
            realmBuilder.name(AppConfig.appTag).deleteRealmIfMigrationNeeded();
        }
        // Later Realm.getDefaultInstance() calls use this configuration.
        Realm.setDefaultConfiguration(realmBuilder.build());

        ShareSDK.initSDK(this);
        // The listener ignores the online configuration it receives.
        AVAnalytics.setOnlineConfigureListener(new AVOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject data) {
            }
        });
    }

    /**
     * Opens the chat client under PrefKeys.CLIENT_ID_PREFIX plus the stored client id; an empty
     * stored id skips the call, and the callback ignores both client and error.
     */
    private void loginLC() {
        String clientId = PreferenceUtil.getString(PrefKeys.clientIdKey, "");
        if (StringUtil.isValid(clientId)) {
            LCChatKit.getInstance().open(PrefKeys.CLIENT_ID_PREFIX + clientId, new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                }
            });
        }
    }

    /**
     * Saves the current installation in the background; on success its installation id is stored
     * under PrefKeys.GUID, and on failure nothing is stored.
     */
    private void initPush() {
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // 保存成功
                    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();

                    PreferenceUtil.saveString(PrefKeys.GUID, installationId);
                }
            }
        });
    }


    /**
     * 严格模式开启
     */
    public void openStrictMode() {
        // 严苛模式（StrictMode）是一个开发者工具，能够探测到可能导致应用不正常的各种各样的代码问题
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        // Both policies only log what they detect; neither crashes the app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                .penaltyLog().build());
    }

    /**
     * Broadcasts an intent whose action is the package name, then kills the process after 500 ms
     * so receivers of that broadcast get time to react.
     */
    public void exit() {
        sendBroadcast(new Intent(getPackageName()));
        // new Handler() binds to the calling thread's Looper, so exit must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 500);
    }

    /**
     * Returns the default SharedPreferences captured in onCreate; null before onCreate runs.
     */
    public SharedPreferences getshareAccountPwd() {
        return shareAcccountPwd;
    }

    public void initImageLoader() {
        // Images are cached under qiya/ImgCache, with file names taken from the MD5 of their URI
        // and no size limit on the disk cache.
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "qiya/ImgCache");// 获取到缓存的目录地址

        //使用DisplayImageOptions.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 10 MB memory cache, five loader threads at lowered priority, and only one size of each
        // image kept in memory.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheSize(10 * 1024 * 1024)
                //线程池内加载的数量
                .threadPoolSize(5)
                // 设置当前线程的优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                //自定义缓存路径
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(options)
                //将保存的时候的URI名称用MD5 加密
                .diskCacheFileNameGenerator(new Md5FileNameGenerator());

        // The custom downloader replaces the library default and needs appContext already set.
        builder.imageDownloader(new ImageDownloader(getInstance()));
        ImageLoaderConfiguration configuration = builder.build();
        // ImageLoader must be initialised before any image is displayed; this configures the
        // shared singleton.
        ImageLoader.getInstance().init(configuration);
    }
}
