/*
 * Uploads a diagnostic log as a multipart form to the upgrade server. upload builds the form from
 * the caller's text, device and app details, and the log text, which is read from the given file
 * or from a logcat dump. It posts the form and checks both the HTTP status and the JSON result
 * field. The work runs inside fromCallable with no scheduler applied, so the blocking read and
 * request happen on whichever thread subscribes.
 */
package com.zenroza.commonmodule.log;

import android.os.Build;

import com.zenroza.basemodule.BaseApplication;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.upgrade2.UpgradeManager;
import com.zenroza.commonmodule.utils.ConfigUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传日志到升级服务器：账号、设备信息、说明和日志内容（给定文件，或系统日志）
 */
public class LogUploader {

    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * 成功时发出 true，失败时发出错误
     */
    public static Observable<Boolean> upload(String account, String contact, String message, File logFile) {
        return Observable.fromCallable(() -> {
            // The whole log is held in memory; a missing file throws here and is emitted as an
            // error.
            String log = logFile != null ? read(new FileReader(logFile)) : readLogcat();
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("account", account == null || account.isEmpty() ? SessionState.accountId : account)
                    .addFormDataPart("contact", contact == null ? "" : contact)
                    .addFormDataPart("message", message == null ? "" : message)
                    .addFormDataPart("package", BaseApplication.getInstance().getPackageName())
                    .addFormDataPart("version", ConfigUtils.getAppVersionName(BaseApplication.getInstance()))
                    .addFormDataPart("model", Build.MODEL)
                    .addFormDataPart("mac", ConfigUtils.getMacAddress())
                    .addFormDataPart("log", "app.log", RequestBody.create(MediaType.parse("text/plain"), log))
                    .build();
            Request request = new Request.Builder()
                    .url(UpgradeManager.getServerUrl() + "/app_manager/upload_log")
                    .post(body)
                    .build();
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("upload log http response code=" + response.code());
                }
                JSONObject result = new JSONObject(response.body().string());
                // A missing result reads as -1 and so fails, as does a body that isn't JSON.
                if (result.optInt("result", -1) != 0) {
                    throw new IllegalStateException("upload log result=" + result);
                }
                return true;
            }
        });
    }

    /**
     * 本应用的系统日志；设备没有 logcat 时写明原因
     */
    private static String readLogcat() {
        try {
            // -d dumps the buffer and exits, so the stream ends; -t 2000 keeps the last 2000
            // lines.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "-t", "2000"});
            return read(new InputStreamReader(process.getInputStream()));
        } catch (IOException e) {
            return "logcat unavailable: " + e.getMessage();
        }
    }

    private static String read(Reader source) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(source)) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }
}
