/*
 * Holds the upgrade server address, the version the user chose to ignore, and one download task
 * per package md5. createDownloadTask needs setUpgradeInfo to have been called first, since a new
 * task takes its URL from the stored UpgradeInfo; it starts the task on the io scheduler. Each
 * DownloadTask streams the package into the cache directory while hashing it. It reports START,
 * DOING, then SUCCESS or ERROR through its StatusNotifier, which forwards every change to
 * observers on the main thread.
 */
package com.zenroza.commonmodule.upgrade2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.zenroza.basemodule.BaseApplication;
import com.zenroza.requestapi.LoginManager;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.commonmodule.upgrade2.model.UpgradeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级管理：升级服务器地址、安装包下载任务（按md5）、忽略版本
 */
public class UpgradeManager {

    private static final String TAG = "UpgradeManager";

    /**
     * 升级服务器；设置 iptv.server（LoginManager.SERVER_SETTING）可指向别的主机（如本机的测试服务器）
     */
    public static final String UPGRADE_SERVER = "https://upgrade-server.example";

    private static final String KEY_IGNORE_VERSION = "key_upgrade_ignore_version_code";

    private static UpgradeManager instance;

    /**
     * Keyed by md5 and guarded by the synchronized createDownloadTask; finished tasks stay in the
     * map, so a later request gets the same result.
     */
    private final Map<String, DownloadTask> downloadTasks = new HashMap<>();
    private final OkHttpClient httpClient = new OkHttpClient();
    private UpgradeInfo upgradeInfo;

    private UpgradeManager() {
    }

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public static String getServerUrl() {
        String server = LoginManager.getServerSetting();
        // A non-empty server setting wins over the built-in address.
        return TextUtils.isEmpty(server) ? UPGRADE_SERVER : server;
    }

    /**
     * 手机扫码页的地址
     */
    public Observable<String> getQrCodeUrl() {
        return Observable.just(getServerUrl() + "/app_manager/qrcode/");
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * true 记下忽略的版本，false 清除
     */
    public void ignoreUpdate(UpgradeInfo info, boolean ignore) {
        SpUtils.put(KEY_IGNORE_VERSION, ignore ? info.getVersion() : null);
    }

    /**
     * 同一md5的任务只下载一次；失败的任务重新开始
     */
    public synchronized DownloadTask createDownloadTask(String md5) {
        DownloadTask task = downloadTasks.get(md5);
        // A task still running or already successful is returned as is, so that observers attach
        // to it; only an ERROR task is replaced. A task whose status is still null, queued but not
        // yet run, is also reused.
        if (task == null || task.statusNotifier.getStatus() == DownloadTask.ERROR) {
            task = new DownloadTask(md5, upgradeInfo.getUrl());
            downloadTasks.put(md5, task);
            Schedulers.io().scheduleDirect(task);
        }
        return task;
    }

    /**
     * 把状态在主线程通知给观察者；新加入的观察者先收到当前状态
     */
    public static class StatusNotifier {
        private final List<Observer<Integer>> observers = new CopyOnWriteArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile Integer status;

        public void addObserver(Observer<Integer> observer) {
            observers.add(observer);
            // The current status goes to the new observer at once, on the caller's thread; null
            // means the task has not started.
            if (status != null) {
                observer.onChanged(status);
            }
        }

        public void removeObserver(Observer<Integer> observer) {
            observers.remove(observer);
        }

        public Integer getStatus() {
            return status;
        }

        void setStatus(final int value) {
            status = value;
            // Each change is posted separately with its own value, so observers see every step in
            // order on the main thread even after status has moved on.
            handler.post(() -> {
                for (Observer<Integer> observer : observers) {
                    observer.onChanged(value);
                }
            });
        }
    }

    public class DownloadTask implements Runnable {
        public static final int START = 1;
        public static final int DOING = 2;
        public static final int SUCCESS = 3;
        public static final int ERROR = 4;

        public final StatusNotifier statusNotifier = new StatusNotifier();
        /**
         * Written only by the download thread while it copies; contentLength is -1 when the server
         * sends no length, as OkHttp reports it.
         */
        public volatile long downloadedBytes;
        public volatile long contentLength;
        /**
         * Set only after the hash matches, so a non-null file is a verified package.
         */
        public volatile File file;

        private final String md5;
        private final String url;

        DownloadTask(String md5, String url) {
            this.md5 = md5;
            this.url = url;
        }

        @Override
        public void run() {
            statusNotifier.setStatus(START);
            File dir = new File(BaseApplication.getInstance().getCacheDir(), "upgrade");
            // Named by its md5, so a retry of the same package overwrites the earlier attempt.
            File target = new File(dir, md5 + ".apk");
            try {
                dir.mkdirs();
                Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IllegalStateException("download http response code=" + response.code());
                }
                contentLength = body.contentLength();
                statusNotifier.setStatus(DOING);
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        digest.update(buffer, 0, read);
                        downloadedBytes += read;
                    }
                }
                // %032x pads to 32 hex digits, since BigInteger drops leading zeros: a digest
                // starting with byte 0x0a would otherwise yield 31 digits and never match.
                String fileMd5 = String.format("%032x", new BigInteger(1, digest.digest()));
                // The comparison is case-insensitive, so an uppercase md5 from the server still
                // matches.
                if (!fileMd5.equalsIgnoreCase(md5)) {
                    throw new IllegalStateException("md5 mismatch " + fileMd5);
                }
                file = target;
                statusNotifier.setStatus(SUCCESS);
            } catch (Exception e) {
                Logger.e(TAG, "download failed " + url, e);
                // Any failure, including an md5 mismatch, deletes the partial or wrong file before
                // reporting ERROR.
                target.delete();
                statusNotifier.setStatus(ERROR);
            }
        }
    }
}
