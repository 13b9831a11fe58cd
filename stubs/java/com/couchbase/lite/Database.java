// Stands for com.couchbase.lite.Database (Couchbase Lite 1.x): a named store of JSON documents
// with revision ids. The documents are held in memory and the whole database is written to its
// JSON file after every change, so the data survives a restart. Safe to use from several threads.
package com.couchbase.lite;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Database {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final TypeReference<Map<String, Object>> PROPERTIES_TYPE = new TypeReference<Map<String, Object>>() {};

    /**
     * The current revision of one document. json holds its properties with _id and _rev (and
     * _deleted for a deleted document).
     */
    private static final class Revision {
        final String revId;
        final boolean deleted;
        final String json;

        Revision(String revId, boolean deleted, String json) {
            this.revId = revId;
            this.deleted = deleted;
            this.json = json;
        }
    }

    private final Manager manager;
    private final String name;
    private final File file;
    // Sorted by document id, the order of all-docs rows. Deleted documents stay as tombstones so
    // a re-created document continues their revision numbers.
    private final TreeMap<String, Revision> revisions = new TreeMap<>();
    private final List<LiveQuery> liveQueries = new CopyOnWriteArrayList<>();
    private boolean open = true;

    Database(Manager manager, String name, File file) throws CouchbaseLiteException {
        this.manager = manager;
        this.name = name;
        this.file = file;
        if (file.exists()) {
            try {
                JsonNode root = MAPPER.readTree(file);
                Iterator<Map.Entry<String, JsonNode>> fields = root.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    JsonNode document = field.getValue();
                    revisions.put(field.getKey(), new Revision(document.path("_rev").asText(),
                            document.path("_deleted").asBoolean(false), MAPPER.writeValueAsString(document)));
                }
            } catch (IOException | RuntimeException e) {
                throw new CouchbaseLiteException("Cannot read database " + name, e);
            }
        }
    }

    String getName() {
        return name;
    }

    /**
     * A new document with a generated id. It is stored by its first putProperties.
     */
    public Document createDocument() {
        return new Document(this, UUID.randomUUID().toString());
    }

    /**
     * Null for a null or empty id. Otherwise a document, which may not exist yet (its
     * getProperties is then null).
     */
    public Document getDocument(String documentId) {
        if (documentId == null || documentId.isEmpty()) {
            return null;
        }
        return new Document(this, documentId);
    }

    public Query createAllDocumentsQuery() {
        return new Query(this);
    }

    /**
     * The number of documents that are not deleted.
     */
    public synchronized int getDocumentCount() {
        int count = 0;
        for (Revision revision : revisions.values()) {
            if (!revision.deleted) {
                count++;
            }
        }
        return count;
    }

    /**
     * Closes the database and removes its file. This handle is unusable afterwards; the
     * manager opens a new, empty database by the same name.
     */
    public void delete() throws CouchbaseLiteException {
        synchronized (manager) {
            synchronized (this) {
                if (!open) {
                    throw new CouchbaseLiteException("Database " + name + " is already deleted");
                }
                if (file.exists() && !file.delete()) {
                    throw new CouchbaseLiteException("Cannot delete database " + name);
                }
                open = false;
                revisions.clear();
                liveQueries.clear();
                manager.forgetDatabase(this);
            }
        }
    }

    synchronized Map<String, Object> getDocumentProperties(String documentId) {
        Revision revision = revisions.get(documentId);
        if (revision == null || revision.deleted) {
            return null;
        }
        return parse(revision.json);
    }

    /**
     * Stores a new revision. Except when deleting, properties must carry the current _rev of an
     * existing document and no _rev (or the deleted revision's) for a new or deleted one;
     * anything else is a conflict.
     */
    SavedRevision putRevision(String documentId, Map<String, Object> properties, boolean deleting)
            throws CouchbaseLiteException {
        SavedRevision saved;
        synchronized (this) {
            if (!open) {
                throw new CouchbaseLiteException("Database " + name + " is deleted");
            }
            Revision current = revisions.get(documentId);
            if (deleting) {
                if (current == null || current.deleted) {
                    throw new CouchbaseLiteException("Document " + documentId + " not found");
                }
            } else {
                Object previousRevId = properties.get("_rev");
                boolean stale;
                if (current == null) {
                    stale = previousRevId != null;
                } else if (current.deleted) {
                    stale = previousRevId != null && !current.revId.equals(previousRevId);
                } else {
                    stale = !current.revId.equals(previousRevId);
                }
                if (stale) {
                    throw new CouchbaseLiteException("Conflict: document " + documentId
                            + " is at revision " + (current == null ? null : current.revId) + ", not " + previousRevId);
                }
            }

            int generation = current == null ? 1 : Integer.parseInt(current.revId.substring(0, current.revId.indexOf('-'))) + 1;
            String revId = generation + "-" + UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("_id", documentId);
            body.put("_rev", revId);
            if (deleting) {
                body.put("_deleted", true);
            } else {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    if (!entry.getKey().equals("_id") && !entry.getKey().equals("_rev")) {
                        body.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            String json;
            try {
                json = MAPPER.writeValueAsString(body);
            } catch (JsonProcessingException e) {
                throw new CouchbaseLiteException("Properties are not JSON", e);
            }
            revisions.put(documentId, new Revision(revId, deleting, json));
            try {
                save();
            } catch (IOException e) {
                if (current == null) {
                    revisions.remove(documentId);
                } else {
                    revisions.put(documentId, current);
                }
                throw new CouchbaseLiteException("Cannot write database " + name, e);
            }
            saved = new SavedRevision(revId, deleting ? null : parse(json));
        }
        for (LiveQuery liveQuery : liveQueries) {
            liveQuery.update();
        }
        return saved;
    }

    /**
     * The rows of an all-docs query: every document that is not deleted, by id.
     */
    synchronized List<QueryRow> getAllDocumentRows() throws CouchbaseLiteException {
        if (!open) {
            throw new CouchbaseLiteException("Database " + name + " is deleted");
        }
        List<QueryRow> rows = new ArrayList<>();
        for (Map.Entry<String, Revision> entry : revisions.entrySet()) {
            if (!entry.getValue().deleted) {
                rows.add(new QueryRow(new Document(this, entry.getKey())));
            }
        }
        return rows;
    }

    void addLiveQuery(LiveQuery liveQuery) {
        synchronized (this) {
            if (open && !liveQueries.contains(liveQuery)) {
                liveQueries.add(liveQuery);
            }
        }
    }

    void removeLiveQuery(LiveQuery liveQuery) {
        liveQueries.remove(liveQuery);
    }

    /**
     * Writes a temporary file and renames it over the database file, so a failed write leaves
     * the previous contents.
     */
    private void save() throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            writer.write('{');
            boolean first = true;
            for (Map.Entry<String, Revision> entry : revisions.entrySet()) {
                if (!first) {
                    writer.write(',');
                }
                first = false;
                writer.write(MAPPER.writeValueAsString(entry.getKey()));
                writer.write(':');
                writer.write(entry.getValue().json);
            }
            writer.write('}');
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot rename " + temp + " to " + file);
        }
    }

    /**
     * A fresh, unmodifiable copy, so callers never share nested lists or maps with the store.
     */
    private static Map<String, Object> parse(String json) {
        try {
            return Collections.unmodifiableMap(MAPPER.readValue(json, PROPERTIES_TYPE));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
