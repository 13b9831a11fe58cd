/*
 * Checks Migrator.migrate, which turns files saved by the v2 classes into documents in the
 * style_categories, styles, customers and clothes databases. Each test writes old records (a
 * ClothCategory with SubCategory styles, customers, and Cloth jobs with payments), runs the
 * migration once, then loads the databases. It checks names, id links, amounts, dates, pictures
 * and measurement order. The subCategory, customer and job helpers fill the old objects and assert
 * that each save returned "Successful".
 */
package com.brirato.tailorpro2015.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Measurement;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing picture decodes to no bitmap, as on a device
public class MigratorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The old files are written by the old classes' own save methods; private fields the old
     * screens filled are set by reflection. */
    @Test
    public void oldFilesBecomeDocumentsWithJobsLinkedToTheirCustomers() {
        // Built with ReflectionHelpers.callConstructor instead of new.
        ClothCategory shirts = ReflectionHelpers.callConstructor(ClothCategory.class);
        shirts.Title = "Shirts";
        shirts.sex = Enums.Sex.Male;
        // Senator gets Chest and Neck, and Kaftan gets Length; these become the styles'
        // measurement parameters.
        shirts.subCategories.add(subCategory("Senator", "Chest", "Neck"));
        shirts.subCategories.add(subCategory("Kaftan", "Length"));
        assertEquals("Successful", shirts.save(app));

        // Ada has a passport picture and Bo has none; the helper gives both the phone 0801.
        Customer ada = customer("Ada", Enums.Sex.Female, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        Customer bo = customer("Bo", Enums.Sex.Male, null);
        Customer unnamed = new Customer();
        unnamed.createCustomer(app); // an empty file, as a customer left unsaved
        // Ada's gown costs 100 with payments of 30 and 20, leaving 50 owed. Bo's job costs 50 with
        // no payments, so 50 is owed too. The unnamed customer's job must not survive.
        job(ada, "Dinner Gown", 100, 30, 20);
        job(bo, "Senator", 50);
        job(unnamed, "Kaftan", 80);

        Migrator.migrate(app);

        // Exactly one category is expected, so get(0).
        StyleCategory category = DatabaseHelper.getAllFromDatabase(app, "style_categories", StyleCategory.class).get(0);
        assertEquals("Shirts", category.getCategoryName());
        assertEquals("Male", category.getSex());
        Map<String, Style> styles = new HashMap<>();
        for (Style style : DatabaseHelper.getAllFromDatabase(app, "styles", Style.class)) {
            // Every style must link to that category by its new id.
            assertEquals(category.getId(), style.getCategoryID());
            styles.put(style.getStyleName(), style);
        }
        assertEquals(Arrays.asList("Chest", "Neck"), styles.get("Senator").getMeasurementParameters());
        assertEquals(Arrays.asList("Length"), styles.get("Kaftan").getMeasurementParameters());

        Map<String, com.brirato.tailorpro2015.models.Customer> customers = new HashMap<>();
        for (com.brirato.tailorpro2015.models.Customer c : DatabaseHelper.getAllFromDatabase(app, "customers", com.brirato.tailorpro2015.models.Customer.class))
            customers.put(c.getId(), c);
        // Only Ada and Bo become documents; the unnamed customer's empty file gives none.
        assertEquals(2, customers.size());

        ArrayList<com.brirato.tailorpro2015.models.Cloth> jobs = DatabaseHelper.getAllFromDatabase(app, "clothes", com.brirato.tailorpro2015.models.Cloth.class);
        assertEquals("the unnamed customer's job is dropped", 2, jobs.size());
        for (com.brirato.tailorpro2015.models.Cloth job : jobs) {
            // Each job's CustomerID must resolve to a migrated customer.
            com.brirato.tailorpro2015.models.Customer owner = customers.get(job.getCustomerID());
            if (job.getStyleName().equals("Dinner Gown")) {
                assertEquals("Ada", owner.getName());
                assertEquals("Female", owner.getSex());
                assertEquals("0801", owner.getPhoneNumber());
                assertTrue(new File(owner.getImageUrl()).length() > 0);
                // The amount due is the old Cost, and the amount owed is Cost minus payments: 100
                // - 30 - 20 = 50.
                assertEquals(100, job.getAmountDue(), 0);
                assertEquals(50, job.getAmountOwed(), 0);
                // The due date comes from the old CollectionDate.
                assertEquals(new DateTime(2015, 3, 20, 0, 0).getMillis(), job.getDueDate().getTime());
                // Parameters and Values pair by position: index 0 is Bust=36 and index 1 is
                // Hip=40.
                Measurement hip = job.getMeasurements().get(1);
                assertEquals("Hip=40", hip.getName() + "=" + hip.getValue());
                // This picture comes from the clothPreview the job helper set because Ada has a
                // passport.
                assertTrue(new File(job.getImageUrls().get(0)).length() > 0);
            } else {
                assertEquals("Bo", owner.getName());
                // Bo had no passport, so the migrated customer has no image path.
                assertNull(owner.getImageUrl());
                // Cost 50 with no payments leaves 50 owed.
                assertEquals(50, job.getAmountOwed(), 0);
            }
        }
    }

    /** A new customer and job saved through their public fields alone; an empty measurement and a
     * style with an empty parameter text keep their places. */
    @Test
    public void newRecordsSaveAndEmptyEntriesKeepTheirPlaces() {
        ClothCategory caps = ReflectionHelpers.callConstructor(ClothCategory.class);
        caps.Title = "Caps";
        caps.sex = Enums.Sex.Male;
        // An empty parameter text must migrate to a list with one empty entry, not to an empty
        // list.
        caps.subCategories.add(subCategory("Fila", ""));
        caps.subCategories.add(subCategory("Beret", "Head"));
        assertEquals("Successful", caps.save(app));
        Customer kofi = new Customer();
        // createCustomer runs before the fields are set and saved, as in the customer helper.
        kofi.createCustomer(app);
        kofi.CustomerName = "Kofi";
        kofi.Sex = Enums.Sex.Male;
        kofi.Address = "2 Road";
        kofi.PhoneNumber = "0802";
        assertEquals("Successful", kofi.Save(app));
        Cloth cap = new Cloth();
        // The customer's CustomerID is read by reflection, while the cloth's CustomerID is a
        // public field.
        cap.CustomerID = ReflectionHelpers.getField(kofi, "CustomerID");
        cap.SubCategory = "Fila";
        cap.Parameters.addAll(Arrays.asList("Head", "Brim", "Depth"));
        // The empty middle value must keep its place, giving Brim= between the other two.
        cap.Values.addAll(Arrays.asList("22", "", "4"));
        cap.CollectionDate = new DateTime(2015, 4, 1, 0, 0);
        assertEquals("Successful", cap.Save(app));

        Migrator.migrate(app);

        Map<String, Style> styles = new HashMap<>();
        for (Style style : DatabaseHelper.getAllFromDatabase(app, "styles", Style.class))
            styles.put(style.getStyleName(), style);
        assertEquals(Arrays.asList(""), styles.get("Fila").getMeasurementParameters());
        assertEquals(Arrays.asList("Head"), styles.get("Beret").getMeasurementParameters());
        StringBuilder measurements = new StringBuilder();
        // The test stores a single job, so get(0) is that cap.
        for (Measurement m : DatabaseHelper.getAllFromDatabase(app, "clothes", com.brirato.tailorpro2015.models.Cloth.class).get(0).getMeasurements())
            measurements.append(m.getName()).append('=').append(m.getValue()).append(' ');
        assertEquals("Head=22 Brim= Depth=4 ", measurements.toString());
    }

    /**
     * The parameters array is used as given: subCategory("Fila", "") gives one empty entry.
     */
    private static SubCategory subCategory(String title, String... parameters) {
        SubCategory subCategory = new SubCategory();
        subCategory.Title = title;
        subCategory.InputParameters = parameters;
        return subCategory;
    }

    /**
     * createCustomer comes first, then the fields, then Save, which must report "Successful" or
     * the test stops here.
     */
    private Customer customer(String name, Enums.Sex sex, Bitmap passport) {
        Customer customer = new Customer();
        customer.createCustomer(app);
        customer.CustomerName = name;
        customer.Sex = sex;
        customer.Address = "1 Road";
        customer.PhoneNumber = "0801";
        customer.Passport = passport;
        ReflectionHelpers.setField(customer, "otherInfo", "");
        assertEquals("Successful", customer.Save(app));
        return customer;
    }

    /**
     * Every job gets the fixed sex Female, the category Gowns and the same dates. Each payment
     * amount becomes one Payment, and a clothPreview is added only when the customer has a
     * passport, so Ada's job gets a picture and Bo's does not.
     */
    private void job(Customer customer, String style, double cost, double... payments) {
        Cloth cloth = new Cloth();
        cloth.CustomerID = ReflectionHelpers.getField(customer, "CustomerID");
        ReflectionHelpers.setField(cloth, "Sex", Enums.Sex.Female);
        ReflectionHelpers.setField(cloth, "Category", "Gowns");
        cloth.SubCategory = style;
        cloth.Parameters.addAll(Arrays.asList("Bust", "Hip"));
        cloth.Values.addAll(Arrays.asList("36", "40"));
        ReflectionHelpers.setField(cloth, "SubmissionDate", new DateTime(2015, 3, 1, 0, 0));
        cloth.CollectionDate = new DateTime(2015, 3, 20, 0, 0);
        cloth.Cost = cost;
        for (double amount : payments) {
            Payment payment = new Payment();
            payment.AmountPaid = amount;
            payment.PaymentDate = new DateTime(2015, 3, 2, 0, 0);
            cloth.PaymentHistory.add(payment);
        }
        ReflectionHelpers.setField(cloth, "Remind", false);
        ReflectionHelpers.setField(cloth, "ClothPreviewDetails", "");
        if (customer.Passport != null)
            cloth.clothPreview = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertEquals("Successful", cloth.Save(app));
    }
}
