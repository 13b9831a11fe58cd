/*
 * Copies data from the old file-based category, customer and cloth records into the new database
 * models in three passes. Categories and their subcategories become style categories and styles.
 * Customers with a name become new customers, and each passport image is written to a file.
 * Clothes follow only when their owner was migrated. The static map, reset by migrate, links each
 * old customer ID to the new customer's ID, so migrateCustomers must run before migrateClothes. A
 * failure on a single record is swallowed, and that record is skipped.
 */
package com.brirato.tailorpro2015.v2;

import android.content.Context;

import com.couchbase.lite.Database;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.models.Measurement;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class Migrator {
    private static HashMap<Double,String> oldCustomerNewCustomerMap;

    public static void migrate(Context context){
        oldCustomerNewCustomerMap = new HashMap<>();
        migrateCategories(context);
        migrateCustomers(context);
        migrateClothes(context);
    }

    /**
     * Saves each category first so that its ID can be read and set on every style built from its
     * subcategories; the styles go into the "styles" database.
     */
    private static void migrateCategories(Context context){
        Database db=DatabaseHelper.getDatabase(context,"styles");
        ArrayList<ClothCategory> oldCategories= ClothCategory.allFromDatabase(context);
        for(ClothCategory oldCategory:oldCategories){
            StyleCategory newCategory = new StyleCategory(oldCategory.Title,Enums.SexToString(oldCategory.sex));
            newCategory.saveOrUpdate(context);
            String newCategoryId = newCategory.getId();
            for(SubCategory oldSubCategory:oldCategory.subCategories){
                Style newStyle = new Style();
                ArrayList<String> measurements = new ArrayList<>();
                // Each input parameter name of the subcategory becomes one measurement parameter
                // of the style.
                measurements.addAll(Arrays.asList(oldSubCategory.InputParameters));

                newStyle.setMeasurementParameters(measurements);
                newStyle.setStyleName(oldSubCategory.Title);
                newStyle.setComments("");
                newStyle.setCategoryID(newCategoryId);
                newStyle.saveOrUpdate(context,db);
            }
        }
    }

    private static void migrateCustomers(Context context){
        Database db=DatabaseHelper.getDatabase(context,"customers");

        File customerFolder=context.getDir("customers",Context.MODE_PRIVATE); //Creating an internal dir;
        File[] files = customerFolder.listFiles();
        for(File file : files){
            try{
                // A file name that does not parse as a double throws and is skipped by the catch.
                Double oldCustomerId=Double.parseDouble(file.getName());
                Customer oldCustomer = new Customer(oldCustomerId,context);

                // Uses the same rule as clearEmptyCustomers: a customer whose load yields no name
                // is not migrated.
                if(oldCustomer.CustomerName != null){
                    com.brirato.tailorpro2015.models.Customer newCustomer = new com.brirato.tailorpro2015.models.Customer();
                    newCustomer.setAddress(oldCustomer.Address);
                    newCustomer.setName(oldCustomer.CustomerName);
                    newCustomer.setPhoneNumber(oldCustomer.PhoneNumber);
                    newCustomer.setSex(Enums.SexToString(oldCustomer.Sex));

                    if(oldCustomer.Passport != null){
                        // The file name is built from the current time in milliseconds.
                        String fileName = "customer_" + String.valueOf(System.currentTimeMillis());
                        String passportUrl = new File(ImageUtils.getImagesFolder(context),fileName).getPath();
                        // The image URL is set only when writing the image file succeeds;
                        // otherwise the customer is still saved, without a picture.
                        if(ImageUtils.saveToAppStorage(passportUrl,oldCustomer.Passport)){
                            newCustomer.setImageUrl(passportUrl);
                        }
                    }
                    newCustomer.saveOrUpdate(context,db);
                    // Recorded after saving, so it maps the old ID to whatever ID the saved
                    // customer holds.
                    oldCustomerNewCustomerMap.put(oldCustomerId,newCustomer.getId());
                }
            }catch(Exception ex){
                // failed to parse double, or failed to load customer
            }
        }
    }

    private static void migrateClothes(Context context){
        Database db=DatabaseHelper.getDatabase(context,"clothes");

        File clothesFolder=context.getDir("clothes",Context.MODE_PRIVATE); //Creating an internal dir;
        File[] files = clothesFolder.listFiles();

        for(File file : files){
            try{
                Double oldClothId=Double.parseDouble(file.getName());
                Cloth oldCloth=new Cloth(oldClothId,context);

                // Clothes whose customer was skipped or failed to load are not migrated.
                if(oldCustomerNewCustomerMap.containsKey(oldCloth.CustomerID)){
                    com.brirato.tailorpro2015.models.Cloth newCloth = new com.brirato.tailorpro2015.models.Cloth();
                    newCloth.setAmountDue(oldCloth.Cost);

                    double paid = 0.0;
                    for(Payment oldPayment: oldCloth.PaymentHistory){
                        paid+=oldPayment.AmountPaid;
                    }
                    // Example: a cost of 100 with payments of 30 and 20 gives an amount owed of
                    // 50.
                    newCloth.setAmountOwed(oldCloth.Cost - paid);
                    newCloth.setCustomerID(oldCustomerNewCustomerMap.get(oldCloth.CustomerID));
                    newCloth.setDueDate(new Date(oldCloth.CollectionDate.getMillis()));

                    ArrayList<Measurement> measurements = new ArrayList<>();
                    // Pairs each parameter with the value at the same index and stops at the
                    // shorter list, so three parameters with two values give two measurements.
                    for(int i=0; i<oldCloth.Parameters.size(); i++){
                        if(oldCloth.Values.size() > i){
                            measurements.add(new Measurement(oldCloth.Parameters.get(i),oldCloth.Values.get(i)));
                        }
                    }
                    newCloth.setMeasurements(measurements);

                    if(oldCloth.clothPreview != null){
                        String fileName = "cloth_" + String.valueOf(System.currentTimeMillis());
                        String clothImageUrl = new File(ImageUtils.getImagesFolder(context),fileName).getPath();
                        if(ImageUtils.saveToAppStorage(clothImageUrl,oldCloth.clothPreview)){
                            ArrayList<String> imageUrls=new ArrayList<>();
                            imageUrls.add(clothImageUrl);
                            newCloth.setImageUrls(imageUrls);
                        }
                    }

                    // The old subcategory title becomes the style name, the same text that
                    // migrateCategories used for style names.
                    newCloth.setStyleName(oldCloth.SubCategory);
                    newCloth.saveOrUpdate(context,db);
                }
            }catch(Exception ex){
                // failed to load cloth or parse double
            }
        }
    }
}
