package com.alravik.bonnie.config;

import android.content.Context;
import android.text.TextUtils;

import com.alravik.bonnie.utils.AppSettings;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Loads the app's config from the web service (or an override URL), keeps it, and caches its last
 * good copy in a file.
 */
public class ArticleSessionFactory {

    public interface ConfigCallback {
        void onConfigLoaded(AppConfig config);

        void onConfigError(Exception error);
    }

    protected final Context context;
    private volatile AppConfig config;
    private AppConfig previousConfig;

    ArticleSessionFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The kept config; loaded from the cache or the web service when there is none yet. */
    public static AppConfig getInstance(Context context) {
        return ArticleSessionFactory_.getInstance_(context).getConfig();
    }

    public synchronized AppConfig getConfig() {
        if (config == null) {
            try {
                File cache = getCacheFile();
                if (cache.exists()) {
                    config = new AppConfig(context, read(new FileInputStream(cache)), getWebServiceUrl());
                } else {
                    // The network is not used on the calling thread.
                    FutureTask<AppConfig> fetch = new FutureTask<>(() -> fetchConfig(null));
                    new Thread(fetch).start();
                    fetch.get();
                }
            } catch (IOException | JSONException | InterruptedException | ExecutionException e) {
                if (previousConfig == null) {
                    throw new IllegalStateException("No config", e);
                }
                // A failed reload goes on with the config kept before the reset.
                config = previousConfig;
            }
        }
        return config;
    }

    /** Loads the config off the main thread and answers on it. */
    public void loadConfig(final String overrideUrl, final ConfigCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final AppConfig loaded = fetchConfig(overrideUrl);
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override
                        public void run() {
                            callback.onConfigLoaded(loaded);
                        }
                    }, 0L);
                } catch (final Exception e) {
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override
                        public void run() {
                            callback.onConfigError(e);
                        }
                    }, 0L);
                }
            }
        });
    }

    private AppConfig fetchConfig(String overrideUrl) throws IOException, JSONException {
        String url = TextUtils.isEmpty(overrideUrl) ? getWebServiceUrl() + "/config.json" : overrideUrl;
        String body = fetch(url);
        AppConfig loaded = new AppConfig(context, body, getWebServiceUrl());
        try (OutputStream out = new FileOutputStream(getCacheFile())) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        config = loaded;
        return loaded;
    }

    /** Forgets the cached config; the kept one stays only for a reload that fails. */
    public synchronized void resetConfig() {
        previousConfig = config != null ? config : previousConfig;
        config = null;
        getCacheFile().delete();
    }

    public String getConfigCacheInfo() {
        File cache = getCacheFile();
        return cache.exists() ? cache.getPath() + ", " + new Date(cache.lastModified()) : "Not cached";
    }

    /** The version the web service reports; blocks, so call it off the main thread. */
    public String fetchWebServiceVersion() throws IOException, JSONException {
        return new JSONObject(fetch(getWebServiceUrl() + "/version.json")).getString("version");
    }

    private String getWebServiceUrl() {
        return AppSettings.getInstance(context).getWebServiceUrl();
    }

    private File getCacheFile() {
        return new File(context.getFilesDir(), "config.json");
    }

    /** GETs the URL's body; any answer but 200 is an error. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
