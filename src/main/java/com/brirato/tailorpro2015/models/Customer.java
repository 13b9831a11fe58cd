/*
 * Holds a customer's name, sex, phone number, address and image URL, moving them between screens
 * as a Parcelable and to and from the Couchbase Lite store as a Jackson-built property map.
 * saveOrUpdate creates a document on the first save, copying its generated id into the object, and
 * on later saves merges the object's map over the stored properties. delete removes the customer
 * together with every cloth document whose customer ID matches, opening both databases through
 * DatabaseHelper.
 */
package com.brirato.tailorpro2015.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Customer extends BaseModel implements Parcelable {
    private String id;
    private String name;
    private String sex;
    private String phoneNumber;
    private String address;
    private String imageUrl;

    /**
     * Jackson builds customers through this no-argument constructor when reading a dictionary.
     */
    public Customer() {}

    /**
     * Chosen for arguments whose static type is not a Map; the Map overload below wins otherwise,
     * and both end in the same Jackson conversion.
     */
    public static Customer fromDictionary(Object object) {
        return BaseModel.fromDictionary(object, Customer.class);
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them, so a change to one
     * side must be mirrored on the other.
     */
    private Customer(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        sex = parcel.readString();
        phoneNumber = parcel.readString();
        address = parcel.readString();
        imageUrl = parcel.readString();
    }

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    /**
     * The two-argument call resolves to the inherited BaseModel.fromDictionary, not to the
     * one-argument overload above, so it does not recurse.
     */
    public static Customer fromDictionary(Map<String, Object> stringObjectMap) {
        return fromDictionary(stringObjectMap, Customer.class);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * Private, so within this class ids are set only by saveOrUpdate from the store's generated
     * document id.
     */
    private void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Delegates to saveOrUpdate; an activity is accepted because it is a Context.
     */
    public void saveToDatabase(AppCompatActivity context, Database database) {
        saveOrUpdate(context, database);
    }

    /**
     * Same create-or-merge save as Cloth: with no id, a new document is created and its id set
     * before toDictionary so the id is stored; otherwise stored keys are kept and the model's keys
     * overwrite them, e.g. stored {phone: 1, note: x} and model {phone: 2} save {phone: 2, note:
     * x}.
     */
    public void saveOrUpdate(Context context, Database database) {
        if (database == null) {
            Toast.makeText(context, "Cannot to save to store. Database unavailable.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> newCustomerDoc;
        Document customerStoreDoc;

        if (TextUtils.isEmpty(getId())) {
            customerStoreDoc = database.createDocument();
            setId(customerStoreDoc.getId());
            newCustomerDoc = toDictionary();
        } else {
            customerStoreDoc = database.getDocument(getId());
            if (customerStoreDoc.getProperties() != null) {
                newCustomerDoc = new HashMap<>();
                newCustomerDoc.putAll(customerStoreDoc.getProperties());
                newCustomerDoc.putAll(toDictionary());
            } else {
                newCustomerDoc = toDictionary();
            }
        }
        // A failed write shows a toast and prints the trace; the caller is not told.
        try {
            customerStoreDoc.putProperties(newCustomerDoc);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save to store. Fatal error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Write order must match the parcel constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(phoneNumber);
        dest.writeString(address);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true only when the customer document itself was deleted. Clothes go first: an error
     * there returns false and keeps the customer, while clothes already deleted stay deleted. A
     * missing clothes database skips that step, and a missing customers database returns false.
     */
    public boolean delete(Context context) {
        Database customersDB = DatabaseHelper.getDatabase(context, "customers");
        Database clothesDB = DatabaseHelper.getDatabase(context, "clothes");
        if (clothesDB != null) {
            try {
                // Scans every cloth document, converts it to a Cloth and keeps the ids whose
                // customerID equals this customer's id; e.g. clothes owned by c1, c2 and c1 give
                // two ids when this id is c1.
                Query allClothesQuery = clothesDB.createAllDocumentsQuery();
                allClothesQuery.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
                QueryEnumerator allClothesQueryResultEnum = allClothesQuery.run();
                ArrayList<String> myClothesIDList = new ArrayList<>();
                while (allClothesQueryResultEnum.hasNext()) {
                    QueryRow clothRow = allClothesQueryResultEnum.next();
                    Cloth cloth = Cloth.fromDictionary(clothRow.getDocument().getProperties());
                    if (cloth.getCustomerID().equals(id)) {
                        myClothesIDList.add(cloth.getId());
                    }
                }

                // Deletion runs in a second pass over the collected ids, after the query
                // enumerator has been read to its end.
                for (String myClothID : myClothesIDList) {
                    Document myClothesDocument = clothesDB.getDocument(myClothID);
                    myClothesDocument.delete();
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                return false;
            }
        }
        if (customersDB != null) {
            try {
                Document customerDocument = customersDB.getDocument(id);
                customerDocument.delete();
                return true;
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
