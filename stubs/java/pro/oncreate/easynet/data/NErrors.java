// Stands in for EasyNet's NErrors (pro.oncreate.easynet.data), not served here: why a request got no
// answer, passed to NCallbackGson.onFailed.
package pro.oncreate.easynet.data;

public enum NErrors {
    /** No connection could be made, or it broke. */
    CONNECTION_ERROR,
    /** The connect or read timeout ran out. */
    TIMEOUT_ERROR
}
