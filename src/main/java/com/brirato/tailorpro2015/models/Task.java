/*
 * Holds a task's text and optional date, stores it as a new Couchbase Lite document and passes it
 * between components as a Parcelable. Only task and date travel through the parcel; id is not
 * written, so an unparcelled Task has a null id.
 */
package com.brirato.tailorpro2015.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

import java.util.Date;
import java.util.Map;

@SuppressWarnings("unused")
public class Task extends BaseModel implements Parcelable {
    private String id; //task id
    private String task;
    private Date date;

    /**
     * Both public constructors leave id null until saveToDatabase assigns one.
     */
    public Task(String task, Date date) {
        this.task = task;
        this.date = date;
    }

    public static Task fromDictionary(Map<String, Object> dictionary) {
        return fromDictionary(dictionary, Task.class);
    }

    @SuppressWarnings("unused")
    private Task() {}

    public Task(String task) {
        this.task = task;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask() {
        return task;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Reads task, then the date's milliseconds, in the order writeToParcel writes them; a fresh
     * Date is set from those milliseconds, and -1 leaves date null.
     */
    private Task(Parcel p) {
        this.task = p.readString();
        long time = p.readLong();
        this.date = time == -1 ? null : new Date(time);
    }

    /**
     * Task(String) leaves date unset; a null date is written as -1.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(task);
        out.writeLong(date == null ? -1 : date.getTime());
    }

    /**
     * Unpacking goes through the private Parcel constructor, which reads the two values in write
     * order.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel p) {
            return new Task(p);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * Creates a new document on every call, even if id is already set, and replaces id with the
     * generated one before toDictionary() builds the properties. A CouchbaseLiteException is
     * reported with a toast, and the new id stays set even then.
     */
    public void saveToDatabase(Context context, Database database) {
        try {
            Document document = database.createDocument();
            setId(document.getId());
            document.putProperties(toDictionary());
        } catch (CouchbaseLiteException ex) {
            ex.printStackTrace();
            Toast.makeText(context, "Save task failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int describeContents() { return 0; }
}
