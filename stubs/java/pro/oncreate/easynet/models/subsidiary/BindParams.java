// Stands in for EasyNet's BindParams (pro.oncreate.easynet.models.subsidiary), not served here: how a
// view bound to a request changes while it runs.
package pro.oncreate.easynet.models.subsidiary;

public class BindParams {
    public enum Type {
        /** Visible while the request runs, gone after it. */
        SHOW_AND_HIDE_AFTER,
        /** Gone while the request runs, visible after it. */
        HIDE_AND_SHOW_AFTER
    }

    private final Type type;

    public BindParams(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
