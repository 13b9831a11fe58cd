// Stands in for EasyNet (pro.oncreate.easynet), the HTTP client library, which is not served here.
// Only what the app calls: the default request listener and the static get/post entry points.
package pro.oncreate.easynet;

public class EasyNet {
    /** Configures every new request (host, timeouts) before the caller adds its own parts. */
    public interface RequestDefaultListener {
        Request defaultConfig(Request request);
    }

    private static final EasyNet INSTANCE = new EasyNet();

    private RequestDefaultListener defaultRequestListener;

    public static EasyNet getInstance() {
        return INSTANCE;
    }

    public void setDefaultRequestListener(RequestDefaultListener listener) {
        defaultRequestListener = listener;
    }

    /** A GET of path under the host; further segments are appended to the path with "/". */
    public static Request get(String path, Object... segments) {
        return INSTANCE.newRequest("GET", path, segments);
    }

    /** A POST of path under the host, its params sent form-urlencoded. */
    public static Request post(String path, Object... segments) {
        return INSTANCE.newRequest("POST", path, segments);
    }

    private Request newRequest(String method, String path, Object[] segments) {
        StringBuilder fullPath = new StringBuilder(path);
        for (Object segment : segments) {
            fullPath.append('/').append(segment);
        }
        Request request = new Request(method, fullPath.toString());
        // The listener runs for each request, so what it reads is read anew every time.
        return defaultRequestListener == null ? request : defaultRequestListener.defaultConfig(request);
    }
}
