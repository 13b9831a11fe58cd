// Stands for com.couchbase.lite.LiveQuery (Couchbase Lite 1.x): a query that, while started,
// tells its listeners the fresh rows once at start and again after each change of the database.
// Listeners are called on the main thread, later than start() or the change: changes that come
// close together are reported once, and nothing is reported after stop().
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveQuery {

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static final class ChangeEvent {

        private final LiveQuery source;
        private final QueryEnumerator rows;

        ChangeEvent(LiveQuery source, QueryEnumerator rows) {
            this.source = source;
            this.rows = rows;
        }

        public LiveQuery getSource() {
            return source;
        }

        public QueryEnumerator getRows() {
            return rows;
        }
    }

    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;
    private boolean updatePending;

    LiveQuery(Query query) {
        this.query = query;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        query.getDatabase().addLiveQuery(this);
        update();
    }

    public synchronized void stop() {
        started = false;
        query.getDatabase().removeLiveQuery(this);
    }

    /**
     * Called by the database after a change, on the thread that made it.
     */
    synchronized void update() {
        if (!started || updatePending) {
            return;
        }
        updatePending = true;
        mainHandler.post(this::notifyListeners);
    }

    private void notifyListeners() {
        synchronized (this) {
            updatePending = false;
            if (!started) {
                return;
            }
        }
        List<QueryRow> rows;
        try {
            rows = query.getDatabase().getAllDocumentRows();
        } catch (CouchbaseLiteException e) {
            // The database was deleted: there is nothing more to report.
            return;
        }
        // Each listener gets its own enumerator over the same rows.
        for (ChangeListener listener : listeners) {
            listener.changed(new ChangeEvent(this, new QueryEnumerator(rows)));
        }
    }
}
