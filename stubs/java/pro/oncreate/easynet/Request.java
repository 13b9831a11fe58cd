// Stands in for EasyNet's request builder (pro.oncreate.easynet), not served here. It runs the request
// with java.net.HttpURLConnection on a background thread and calls back on the main thread.
package pro.oncreate.easynet;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pro.oncreate.easynet.data.NErrors;
import pro.oncreate.easynet.models.NRequestModel;
import pro.oncreate.easynet.models.NResponseModel;
import pro.oncreate.easynet.models.subsidiary.BindParams;
import pro.oncreate.easynet.processing.NCallbackGson;

public class Request {
    private final String method;
    private final String path;
    private String host;
    private long connectTimeout;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> queryParams = new ArrayList<>();
    private final Map<View, BindParams> boundViews = new LinkedHashMap<>();

    Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public Request setHost(String host) {
        this.host = host;
        return this;
    }

    /** No response cache exists here, so nothing is saved and onCacheLoaded is never called. */
    public Request cacheResponse() {
        return this;
    }

    /** In milliseconds; also used as the read timeout. */
    public Request setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /** A form field of a POST, or a query parameter of a GET. A null value is left out. */
    public Request addParam(String name, String value) {
        params.add(new String[]{name, value});
        return this;
    }

    /** A query parameter, whatever the method. A null value is left out. */
    public Request addQueryParam(String name, String value) {
        queryParams.add(new String[]{name, value});
        return this;
    }

    /** The progress bar is shown while the request runs and hidden after it. */
    public Request bind(ProgressBar progressBar) {
        return bind(progressBar, new BindParams(BindParams.Type.SHOW_AND_HIDE_AFTER));
    }

    /** The view is shown or hidden while the request runs, and the other way after it. */
    public Request bind(View view, BindParams bindParams) {
        boundViews.put(view, bindParams);
        return this;
    }

    /**
     * Sends the request on a background thread. The bound views change at once (or on the main
     * thread's next turn when called from another thread); they change back, and the callback is
     * called, on the main thread. Returns an id of the request.
     */
    public <T> String start(NCallbackGson<T> callback) {
        String id = UUID.randomUUID().toString();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showBoundViews(true);
        } else {
            mainHandler.post(() -> showBoundViews(true));
        }

        List<String[]> urlParams = new ArrayList<>(queryParams);
        String body = null;
        if ("GET".equals(method)) {
            urlParams.addAll(params);
        } else {
            body = encode(params);
        }
        String url = join(host, path);
        String query = encode(urlParams);
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        NRequestModel requestModel = new NRequestModel(method, url, body);

        new Thread(() -> {
            Runnable result = execute(requestModel, callback);
            mainHandler.post(() -> {
                showBoundViews(false);
                result.run();
            });
        }, "EasyNet-" + id).start();
        return id;
    }

    /** Runs on the background thread; returns the callback call to make on the main thread. */
    private <T> Runnable execute(NRequestModel requestModel, NCallbackGson<T> callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestModel.getUrl()).openConnection();
            connection.setRequestMethod(requestModel.getMethod());
            connection.setConnectTimeout((int) connectTimeout);
            connection.setReadTimeout((int) connectTimeout);
            connection.setRequestProperty("Accept", "application/json");
            if (requestModel.getBody() != null) {
                byte[] bytes = requestModel.getBody().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int statusCode = connection.getResponseCode();
            String responseBody = read(statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream());
            NResponseModel responseModel = new NResponseModel(requestModel.getUrl(), statusCode, responseBody);
            if (statusCode >= 400) {
                return () -> callback.onError(responseModel);
            }
            return callback.deliver(responseModel);
        } catch (SocketTimeoutException e) {
            return () -> callback.onFailed(requestModel, NErrors.TIMEOUT_ERROR);
        } catch (IOException e) {
            return () -> callback.onFailed(requestModel, NErrors.CONNECTION_ERROR);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void showBoundViews(boolean running) {
        for (Map.Entry<View, BindParams> entry : boundViews.entrySet()) {
            boolean shown = entry.getValue().getType() == BindParams.Type.SHOW_AND_HIDE_AFTER;
            entry.getKey().setVisibility(shown == running ? View.VISIBLE : View.GONE);
        }
    }

    private static String join(String host, String path) {
        if (host == null) return path;
        if (host.endsWith("/") && path.startsWith("/")) return host + path.substring(1);
        if (host.endsWith("/") || path.startsWith("/")) return host + path;
        return host + "/" + path;
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder encoded = new StringBuilder();
        for (String[] pair : pairs) {
            if (pair[1] == null) continue;
            if (encoded.length() > 0) encoded.append('&');
            encoded.append(URLEncoder.encode(pair[0], StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(pair[1], StandardCharsets.UTF_8));
        }
        return encoded.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
