// Stands in for EasyNet's NCallbackGson (pro.oncreate.easynet.processing), not served here: parses the
// response body with Gson into T, or into List<T> when the body is a JSON array. Callers subclass it and
// override the callbacks they need; all of them are called on the main thread.
package pro.oncreate.easynet.processing;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import pro.oncreate.easynet.data.NErrors;
import pro.oncreate.easynet.models.NRequestModel;
import pro.oncreate.easynet.models.NResponseModel;

public class NCallbackGson<T> {
    private static final Gson GSON = new Gson();

    private final Class<T> type;

    public NCallbackGson(Class<T> type) {
        this.type = type;
    }

    /** A response below 400 whose body is a JSON object (or value) of T. */
    public void onSuccess(T response, NResponseModel responseModel) {
    }

    /** A response below 400 whose body is a JSON array of T. */
    public void onSuccess(List<T> response, NResponseModel responseModel) {
    }

    /** A cached body; never called, as there is no response cache here. */
    public void onCacheLoaded(List<T> response, NResponseModel cacheModel) {
    }

    /** A response of 400 or more, or a body that is not T as JSON. */
    public void onError(NResponseModel responseModel) {
    }

    /** No response: no connection, or a timeout. */
    public void onFailed(NRequestModel requestModel, NErrors error) {
    }

    /**
     * Parses the body of a successful response, on the calling (background) thread, and returns the
     * callback call that the request makes on the main thread.
     */
    public Runnable deliver(NResponseModel responseModel) {
        try {
            JsonElement json = JsonParser.parseString(responseModel.getBody());
            if (json.isJsonArray()) {
                List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
                return () -> onSuccess(list, responseModel);
            }
            T data = GSON.fromJson(json, type);
            if (data != null) {
                return () -> onSuccess(data, responseModel);
            }
        } catch (JsonParseException e) {
            // not T as JSON: an error below
        }
        return () -> onError(responseModel);
    }
}
