// Stands in for EasyNet's NResponseModel (pro.oncreate.easynet.models), not served here: the server's
// answer, passed to the NCallbackGson callbacks.
package pro.oncreate.easynet.models;

public class NResponseModel {
    private final String url;
    private final int statusCode;
    private final String body;

    public NResponseModel(String url, int statusCode, String body) {
        this.url = url;
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The response body as text, empty when there was none. */
    public String getBody() {
        return body;
    }
}
