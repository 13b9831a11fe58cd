// Stands in for EasyNet's NRequestModel (pro.oncreate.easynet.models), not served here: the request as
// it was sent, passed to NCallbackGson.onFailed.
package pro.oncreate.easynet.models;

public class NRequestModel {
    private final String method;
    private final String url;
    private final String body;

    public NRequestModel(String method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    /** The full url with its query. */
    public String getUrl() {
        return url;
    }

    /** The form-urlencoded body of a POST, null for a GET. */
    public String getBody() {
        return body;
    }
}
