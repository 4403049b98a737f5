/*
 * The Application sets up process-wide services in a fixed order and tracks whether the app is in
 * the foreground. onCreate does the setup that needs no consent: storage, logging, the event bus
 * and lifecycle listeners. It then calls onAppAgreementAgree only when the stored agreement flag
 * is true. That method starts crash reporting, sets the API identity fields, runs cache cleanup
 * and the Fresco, player and LoadSir setup in coroutines. initTT and initDJx are called from
 * elsewhere; initDJx calls TTAdSdk.start, which in that SDK follows TTAdSdk.init, done in initTT.
 */
package com.fentaria.appyjjc.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import androidx.multidex.MultiDex
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXPrivacyController
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.logger.DefaultLogger
import com.kingja.loadsir.core.LoadSir
import com.library.net.http.ApiFactory
import com.library.net.manager.SpManager
import com.library.net.util.ADKSystemUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.fentaria.appyjjc.BuildConfig
import com.fentaria.appyjjc.base.EmptyCallback
import com.fentaria.appyjjc.base.ErrorCallback
import com.fentaria.appyjjc.base.LoadingCallback
import com.fentaria.appyjjc.bus.Bus
import com.fentaria.appyjjc.bus.event.DJXStartEvent
import com.fentaria.appyjjc.data.appDb
import com.fentaria.appyjjc.manager.MovieDownloadManager
import com.fentaria.appyjjc.read.AppConfig
import com.fentaria.appyjjc.read.AppContextWrapper
import com.fentaria.appyjjc.read.Backup
import com.fentaria.appyjjc.read.BookHelp
import com.fentaria.appyjjc.read.Coroutine
import com.fentaria.appyjjc.read.LifecycleHelp
import com.fentaria.appyjjc.read.LogUtils
import com.fentaria.appyjjc.read.RuleBigDataHelp
import com.fentaria.appyjjc.read.SourceHelp
import com.fentaria.appyjjc.read.ThemeConfig
import com.fentaria.appyjjc.read.getDefaultSharedPreferences
import com.fentaria.appyjjc.read.getPrefBoolean
import com.fentaria.appyjjc.util.DeviceUtils
import com.fentaria.appyjjc.util.ProgressManagerImpl
import com.fentaria.appyjjc.video.exo.ExoMediaPlayerFactory
import com.umeng.commonsdk.UMConfigure
import com.youxiao.base.ui.YxApp
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import org.litepal.LitePal
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

/**
 * 全局Application
 */
class App : YxApp() {

    val TAG = "App"
    /**
     * Holds a copy of the last seen configuration so that onConfigurationChanged can diff the new
     * one against it.
     */
    private lateinit var oldConfig: Configuration
    private var adShowTime = 0L
    var isShowAd = false
        private set
    var isBackground = false
    /**
     * Counts activities that are started and not yet stopped; it reaches 0 only when the app has
     * no visible activity.
     */
    var activityCount = 0
    /**
     * Cached result of the stored agreement flag, read once in onCreate.
     */
    private var appAgreement = false

    // 5 分钟（毫秒）
    private var dValue = 300000L

    companion object {
        /**
         * Set as the first step after super.onCreate; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance : App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        LogUtils.d("App", "onCreate")
        LogUtils.logDeviceInfo()
        oldConfig = Configuration(resources.configuration)//旧配置文件

        // Observers stay active outside their lifecycle, and event data is kept after observers
        // are removed; logging is on in debug builds or when AppConfig.recordLog is set.
        LiveEventBus.config()
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)
            .enableLogger(BuildConfig.DEBUG || AppConfig.recordLog)
            .setLogger(EventLogger())
        registerActivityLifecycleCallbacks(LifecycleHelp)
        // AppConfig listens for changes to the default preferences, so it sees every later
        // preference write.
        getDefaultSharedPreferences().registerOnSharedPreferenceChangeListener(AppConfig)

        LitePal.initialize(this)
        MultiDex.install(this)

        // SDKs that collect data start only after the user has agreed; when the flag is false,
        // onAppAgreementAgree must be called later, once the user agrees.
        appAgreement = SpManager.getAppAgreementState(PreferenceManager.getDefaultSharedPreferences(applicationContext))
        if (appAgreement) {
            onAppAgreementAgree()
        }

        //初始化 SDK
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "000001", UMConfigure.DEVICE_TYPE_PHONE, "")


        // Marks process start as the last ad time.
        refreshAdShowTime()
        appBackgroundCallBack()
    }

    fun onAppAgreementAgree() {

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true)

        // Cleanup runs off the main thread so database and file work does not delay startup.
        Coroutine.async {
            appDb.cacheDao.clearDeadline(System.currentTimeMillis())
            //清理过期数据,防止数据无限增长
            if (getPrefBoolean("autoClearExpired", true)) {
                // Keeps one day of search results: with now = 90,000,000 ms, entries older than
                // 3,600,000 ms are cleared.
                val clearTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
                appDb.searchBookDao.clearExpired(clearTime)
            }
            RuleBigDataHelp.clearInvalid()
            BookHelp.clearInvalidCache()
            Backup.clearCache()
            SourceHelp.adjustSortNumber()
        }

        //初始化数据
        // ApiFactory stores the version code as a String.
        ApiFactory.versionCode = "" + ADKSystemUtils.getVersionCode(applicationContext)
        ApiFactory.packageName = packageName
        // Must run before any API call that relies on ApiFactory.deviceIdOrMac.
        saveDeviceId(applicationContext)

        MovieDownloadManager.getInstance().initDownload()


        // Fresco, the video player config and LoadSir are set up in the background; code that uses
        // them right after startup may run before this finishes.
        Coroutine.async {
            initFresco()


            VideoViewManager.setConfig(
                VideoViewConfig.newBuilder()
                    .setLogEnabled(false) //调试的时候请打开日志
                    .setPlayerFactory(ExoMediaPlayerFactory.create())
                    .setEnableOrientation(true) //设置是否启用重力感应
                    .setAdaptCutout(false)
                    .setProgressManager(ProgressManagerImpl())
                    .build()
            )

            // LoadingCallback is the default, so a newly registered load service shows the loading
            // state first.
            LoadSir.beginBuilder()
                .addCallback(ErrorCallback())
                .addCallback(EmptyCallback())
                .addCallback(LoadingCallback())
                .setDefaultCallback(LoadingCallback::class.java)
                .commit()
        }
    }

    override fun attachBaseContext(base: Context) {
        // Wrapping before super means every resource lookup through the application context goes
        // through AppContextWrapper.
        super.attachBaseContext(AppContextWrapper.wrap(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // diff returns a bitmask of changed fields; toggling night mode sets CONFIG_UI_MODE and
        // reapplies the theme, while a rotation alone leaves it unset and skips it.
        val diff: Int = newConfig.diff(oldConfig)
        if (diff and ActivityInfo.CONFIG_UI_MODE != 0) {
            ThemeConfig.applyDayNight(this)
        }
        // Copied again so that the next diff compares against this state.
        oldConfig = Configuration(newConfig)
    }


    override fun onTerminate() {
        super.onTerminate()
    }

    /**
     * 刷新最后一次广告显示时间
     */
    fun refreshAdShowTime() {
        adShowTime = System.currentTimeMillis()
    }



    fun appBackgroundCallBack() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                // Switching from activity A to B starts B (count 2) before stopping A (count 1),
                // so the count hits 0 only when the last activity stops.
                activityCount++
                if (activityCount == 1) {
                    if (isBackground) {
                        //从后台返回应用
                        isBackground = false
                        Log.e(TAG, "回来了")
                        if (isShowAd) {
                            return
                        }
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                if (activityCount == 0) {
                    //应用切到后台
                    isBackground = true
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }

    fun initTT() {
        // appId and appName come from the ad config stored in default preferences, so that config
        // must be saved before this runs.
        val info = SpManager.getAdConfig(PreferenceManager.getDefaultSharedPreferences(this)).adInfoConfig
        // AppTtController decides which device data the ad SDK may read.
        TTAdSdk.init(this, TTAdConfig.Builder().appId(info.appId).appName(info.appName)
            .customController(AppTtController(this)).build())
    }


    /**
     * DJX SDK 配置文件名
     */
    var SDK_SETTINGS_CONFIG = "SDK_Setting_5458410.json"
        private set


    fun initDJx() {
        // start is asynchronous; DJX is set up only in the success callback, so a failure leaves
        // DJX uninitialized and posts no event.
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                Log.e(TAG, "TTAdSdk aysnc init success")
                // 已经初始化成功
                val config: DJXSdkConfig = DJXSdkConfig.Builder()
                    .debug(false) // 是否打开debug api
                    .newUser(true) // 默认是否为新用户
                    .build()
                config.setPrivacyController(object : IDJXPrivacyController() {}) // 自定义机型信息

                // The router always reports success with true.
                config.setRouter { idjxCallback -> // Abtest router实现
                    idjxCallback.onSuccess(true, null)
                }
                // SDK_SETTINGS_CONFIG names the settings file that DJXSdk.init loads.
                DJXSdk.init(instance, SDK_SETTINGS_CONFIG, config)

                DJXSdk.start { isSuccess, msg ->
                    Log.d(TAG, "doInitTask: $isSuccess$msg")
                    // The event is posted on success and failure alike; subscribers read
                    // isSuccess.
                    Bus.getInstance().sendEvent(DJXStartEvent(isSuccess))
                }
            }

            override fun fail(code: Int, msg: String) {
                Log.e(TAG, "TTAdSdk aysnc init fail, code =$code msg = $msg")
            }
        })
    }


    /**
     * 获取设备id并保存
     */
    fun saveDeviceId(context: Context) {
        // The id and MAC are logged at error level, and the id is fetched again below for storage.
        Log.e(TAG, "deviceId --> ${DeviceUtils.getDeviceId(context)}")
        Log.e(TAG, "mac --> ${DeviceUtils.getMac(context)}")
        //存储设备id
        ApiFactory.deviceIdOrMac = DeviceUtils.getDeviceId(context)
    }

    fun initFresco() {
        val defaultSizeLimit: Long

        //磁盘的配置，缓存的存放地点
        val diskCacheConfig = DiskCacheConfig.newBuilder(this)
            .setBaseDirectoryPath(cacheDir) //设置 应用缓存目录/wbepimages，无需存储权限
            .setBaseDirectoryName("wbepimages") //设置最大的缓存数，当然在config中也可以进行设置
            .setMaxCacheSize((1024 * 1024 * 1024).toLong()).build()

        //获得默认缓存的大小
        defaultSizeLimit = diskCacheConfig.defaultSizeLimit
        Log.e(TAG, "---------------- fresco defaultSizeLimit = $defaultSizeLimit")
        val config = ImagePipelineConfig.newBuilder(getApplicationContext())
            .setDownsampleEnabled(true)
            .setResizeAndRotateEnabledForNetwork(true)
            .setBitmapsConfig(Bitmap.Config.RGB_565)
            .setMainDiskCacheConfig(diskCacheConfig) // 主磁盘的缓存配置
            .build()
        Fresco.initialize(this, config)
    }


    /**
     * Sends each LiveEventBus log line to the default logger and also to LogUtils.
     */
    class EventLogger : DefaultLogger() {

        companion object {}

        override fun log(level: Level, msg: String) {
            super.log(level, msg)
            LogUtils.d("[LiveEventBus]", msg)
        }

        override fun log(level: Level, msg: String, th: Throwable?) {
            super.log(level, msg, th)
            // When th is null, the template prints "null" after the newline.
            LogUtils.d("[LiveEventBus]", "$msg\n${th?.stackTraceToString()}")
        }
    }

}
