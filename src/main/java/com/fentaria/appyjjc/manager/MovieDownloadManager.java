/*
 * Runs episode downloads over OkHttp and remembers the finished ones. startDownload records the
 * episode in downloadingMap and streams the response body into a file on an OkHttp worker thread.
 * It then posts back to the main thread to move the entry into downloadCountMap and rewrite the
 * JSON record. A failure deletes the file and frees the URL for another try.
 */
package com.fentaria.appyjjc.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.bean.MovieCountBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.library.net.bean.VideoDetailBack;
import com.library.net.bean.VideoIntroduceBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads episodes' play URLs into the app's movie folder. downloadingMap holds the running
 * downloads (by URL); finished ones are grouped by "<movie name>_<source id>", then by episode id,
 * and kept in a JSON file that initDownload reads back. Maps are changed on the main thread only.
 */
public class MovieDownloadManager {
    private static final String TAG = "MovieDownloadManager";
    private static final MovieDownloadManager INSTANCE = new MovieDownloadManager();

    public LinkedHashMap<String, MovieCountBean> downloadingMap = new LinkedHashMap<>();
    public LinkedHashMap<String, LinkedHashMap<String, MovieCountBean>> downloadCountMap = new LinkedHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Handler on the main looper, used to return from OkHttp's worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MovieDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Loads the finished downloads stored by earlier runs. */
    public void initDownload() {
        File file = recordFile();
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // The whole map is replaced only on a successful, non-null parse; a missing,
            // unreadable or malformed file leaves the current maps as they are.
            LinkedHashMap<String, LinkedHashMap<String, MovieCountBean>> saved = new Gson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, LinkedHashMap<String, MovieCountBean>>>() {
                    }.getType());
            if (saved != null) {
                downloadCountMap.clear();
                downloadCountMap.putAll(saved);
            }
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "initDownload", e);
        }
    }

    /** The finished episodes of one movie source, keyed by episode id (empty when none). */
    public LinkedHashMap<String, MovieCountBean> getDownloadCountMap(String key) {
        LinkedHashMap<String, MovieCountBean> map = downloadCountMap.get(key);
        // The empty map is a new one, not stored in downloadCountMap, so adding to it records
        // nothing.
        return map == null ? new LinkedHashMap<>() : map;
    }

    /** Starts downloading url as detailBack's current episode, unless it is running or done. */
    public void startDownload(String url, VideoIntroduceBack introduceBack, VideoDetailBack detailBack) {
        // Blank URLs, missing details and URLs already in progress are dropped without any
        // callback.
        if (TextUtils.isEmpty(url) || detailBack == null || downloadingMap.containsKey(url)) {
            return;
        }
        // For example, name Foo, playerId 3 and episode id 12 give key Foo_3, numId 12 and a file
        // named Foo_3_12 plus the URL's extension.
        String key = detailBack.name + "_" + detailBack.playerId;
        String numId = "" + detailBack.currentEpisode.id;
        if (getDownloadCountMap(key).containsKey(numId)) {
            return;
        }
        // cover stays null when no introduction is given.
        MovieCountBean bean = new MovieCountBean();
        bean.numId = detailBack.currentEpisode.id;
        bean.name = detailBack.name;
        bean.episode = detailBack.currentEpisode.episode;
        bean.cover = introduceBack == null ? null : introduceBack.cover;
        bean.path = new File(movieDir(), key + "_" + numId + extension(url)).getAbsolutePath();
        // Entered before the request starts, so a second call with the same URL returns early
        // while this one runs.
        downloadingMap.put(url, bean);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(url, bean, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The file is opened before the status check, so a non-success status still
                // creates it. The thrown IOException then sends it to failed, which deletes it.
                try (ResponseBody body = response.body(); OutputStream out = new FileOutputStream(bean.path)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        bean.size += n;
                    }
                } catch (IOException e) {
                    failed(url, bean, e);
                    return;
                }
                // The maps change only on the main thread, so the bookkeeping is posted there
                // after the file is closed.
                mainHandler.post(() -> {
                    downloadingMap.remove(url);
                    LinkedHashMap<String, MovieCountBean> done = downloadCountMap.get(key);
                    if (done == null) {
                        done = new LinkedHashMap<>();
                        downloadCountMap.put(key, done);
                    }
                    done.put(numId, bean);
                    // The whole map is written each time, replacing the previous record file.
                    saveRecords();
                });
            }
        });
    }

    private void failed(String url, MovieCountBean bean, IOException e) {
        Log.e(TAG, "download failed: " + url, e);
        // Deletes any partial file and frees the URL, so the same URL can be started again.
        new File(bean.path).delete();
        mainHandler.post(() -> downloadingMap.remove(url));
    }

    private void saveRecords() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(recordFile()), StandardCharsets.UTF_8)) {
            new Gson().toJson(downloadCountMap, writer);
        } catch (IOException e) {
            Log.e(TAG, "saveRecords", e);
        }
    }

    private static File recordFile() {
        return new File(App.instance.getFilesDir(), "movie_download.json");
    }

    private static File movieDir() {
        File dir = App.instance.getExternalFilesDir("movie");
        // getExternalFilesDir gives null when shared storage is unavailable, and the app-internal
        // files folder is used instead.
        if (dir == null) {
            dir = new File(App.instance.getFilesDir(), "movie");
        }
        dir.mkdirs();
        return dir;
    }

    private static String extension(String url) {
        // A last path segment ep1.m3u8 gives .m3u8; a segment without a dot, or a URL without a
        // path, gives .mp4.
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : ".mp4";
    }
}
