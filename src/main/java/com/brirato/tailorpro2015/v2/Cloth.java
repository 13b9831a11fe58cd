/*
 * Stores and loads one garment order as an XML file under the app-private clothes directory. Save
 * writes each field as its own tag. The first time, it picks a fresh random ID; after that it
 * rewrites the file whose name matches the existing ID. List fields are flattened into text, with
 * "||" between entries and ">>" between a payment's date and its amount. The ID-and-Context
 * constructor finds the file by name, reads each tag's text with an XML pull parser, and then
 * splits the flattened text back into Parameters, Values and PaymentHistory. Dates are kept only
 * to the day, except the reminder, which also keeps hour, minute and the AM/PM marker.
 */
package com.brirato.tailorpro2015.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.StringTokenizer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * A cloth record kept as one XML file in the app-private "clothes" directory, named by its ID as
 * Double.toString writes it. Parameters and Values are parallel lists: entry i of Values belongs to
 * entry i of Parameters.
 */
class Cloth {
    /**
     * Matched by customerExists against file names in the customers directory, using the same
     * Double.toString text that names cloth files.
     */
    public double CustomerID;
    /**
     * Names this record's file. Save replaces -1 with a value from Random.nextDouble, which lies
     * in [0, 1), so a saved ID can never be mistaken for an unsaved one.
     */
    private double iD;
    private Enums.Sex Sex;
    private String Category;
    public String SubCategory;
    public final ArrayList<String> Parameters = new ArrayList<String>();
    public final ArrayList<String> Values = new ArrayList<String>();
    private DateTime SubmissionDate;
    public DateTime CollectionDate;
    public double Cost;
    /**
     * Save writes every entry's PaymentDate and AmountPaid, so each entry needs a date before
     * saving.
     */
    public final ArrayList<Payment> PaymentHistory = new ArrayList<>();
    /**
     * RemindDate is written only while this is true, and read back only then, so RemindDate can
     * stay null whenever Remind is false.
     */
    private Boolean Remind;
    private DateTime RemindDate;
    public Bitmap clothPreview;
    private String ClothPreviewDetails;

    public Cloth() {
        //-1 marks a cloth that hasn't been saved yet
        iD = -1;
        // The private fields have no setters, so a new cloth starts with values Save can write.
        Sex = Enums.Sex.Null;
        Category = "";
        SubmissionDate = DateTime.now();
        Remind = false;
        ClothPreviewDetails = "";
    }

    /**
     * Returns "Successful" or an error text instead of throwing. The file is rewritten from the
     * start, so any tag not written below is gone after a save. A null CollectionDate or
     * SubmissionDate makes toString throw, and the catch at the end returns that exception's
     * message.
     */
    public String Save(Context context) {
        File dir = context.getDir("clothes", Context.MODE_PRIVATE);
        File newFile = null;

        // An ID other than -1 means the record was saved before, so its file has to be there
        // already; the match ignores case, as clothExists does.
        if (iD != -1) {
            //check if it's already in the database
            if (clothExists(context, iD)) {
                //if it's there, I want to overwrite it with the new details

                //So cycle through all clothes and find the one with the ID of ID
                for (File file : dir.listFiles()) {
                    if (file.getName().equalsIgnoreCase(Double.toString(iD))) {
                        newFile = file;
                        break;
                    }
                }
            } else {
                return "Cannot update record because it no longer exists in the database.";
            }

        } else {

            //if it hasn't been saved, make an ID for it
            double convenientNumber = (new Random()).nextDouble();
            while (clothExists(context, convenientNumber))
                convenientNumber = new Random().nextDouble();

            //create the file
            iD = convenientNumber;
            // The file name is the same Double.toString text that every lookup compares against,
            // so ID 0.25 is stored in the file named "0.25".
            newFile = new File(dir, Double.toString(convenientNumber));
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                return e.getMessage();
            }
        }

        FileOutputStream fos = null;
        try {
            // Opening the stream empties any existing contents before the new document is written.
            fos = new FileOutputStream(newFile);
        } catch (FileNotFoundException e) {
            return "Cannot update record because it no longer exists in the database.";
        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            serializer.startTag(null, "Cloth");
            // The ID is the root tag's only attribute; the loader reads it back as attribute index
            // 0, so adding another attribute before it would change what the loader reads.
            serializer.attribute(null, "ID", Double.toString(iD));

            serializer.startTag(null, "Sex");
            serializer.text(Enums.SexToString(Sex));
            serializer.endTag(null, "Sex");

            serializer.startTag(null, "Category");
            serializer.text(Category);
            serializer.endTag(null, "Category");

            serializer.startTag(null, "SubCategory");
            serializer.text(SubCategory);
            serializer.endTag(null, "SubCategory");
            {

                String parameters = "";
                String values = "";

                // Entries are joined with "||": parameters Chest and Waist with values 40 and 32
                // give "Chest||Waist" and "40||32". Values must hold at least as many entries as
                // Parameters, or get throws and the catch below returns its message.
                for (int i = 0; i < Parameters.size(); i++) {
                    if (i == 0) {
                        parameters = Parameters.get(i);
                        values = Values.get(i);
                    } else {
                        parameters += "||" + Parameters.get(i);
                        values += "||" + Values.get(i);
                    }
                }

                serializer.startTag(null, "Parameters");
                serializer.text(parameters);
                serializer.endTag(null, "Parameters");

                serializer.startTag(null, "Values");
                serializer.text(values);
                serializer.endTag(null, "Values");
            }

            serializer.startTag(null, "SubmissionDate");
            serializer.text(SubmissionDate.toString("dd/MM/yyyy"));
            serializer.endTag(null, "SubmissionDate");

            serializer.startTag(null, "CollectionDate");
            serializer.text(CollectionDate.toString("dd/MM/yyyy"));
            serializer.endTag(null, "CollectionDate");

            serializer.startTag(null, "Cost");
            serializer.text(Double.toString(Cost));
            serializer.endTag(null, "Cost");

            serializer.startTag(null, "PaymentHistory"); {
                String paymentHistory = "";
                if (PaymentHistory.size() > 0) {
                    // The first payment is written without a separator and each later one is
                    // prefixed with "||". For example, payments of 20 and 15.5 give
                    // D1>>20.0||D2>>15.5, where D1 and D2 are their dates written as dd/MM/yyyy.
                    paymentHistory = PaymentHistory.get(0).PaymentDate.toString("dd/MM/yyyy") + ">>" +
                            Double.toString(PaymentHistory.get(0).AmountPaid);

                    for (int i = 1; i < PaymentHistory.size(); i++) {
                        Payment payment = PaymentHistory.get(i);

                        paymentHistory += "||" +
                                payment.PaymentDate.toString("dd/MM/yyyy") + ">>" +
                                Double.toString(payment.AmountPaid);
                    }
                }

                serializer.text(paymentHistory);
            }
            serializer.endTag(null, "PaymentHistory");

            serializer.startTag(null, "Remind");
            serializer.text(Remind.toString());
            serializer.endTag(null, "Remind");

            serializer.startTag(null, "RemindDate");
            // The pattern uses a 12-hour clock plus the AM/PM marker, and the loader parses with
            // the identical pattern. Without a reminder the text not_Set is stored, which the
            // loader never parses.
            if (Remind) serializer.text(RemindDate.toString("dd/MM/yyyy hh:mm aa"));
            else serializer.text("not_Set");
            serializer.endTag(null, "RemindDate");

            serializer.startTag(null, "CustomerID");
            serializer.text(Double.toString(CustomerID));
            serializer.endTag(null, "CustomerID");

            serializer.startTag(null, "clothPreview");
            // The bitmap is stored as the text Enums.ImageToString gives, and the loader turns it
            // back with Enums.StringToImage.
            serializer.text(Enums.ImageToString(clothPreview));
            serializer.endTag(null, "clothPreview");

            serializer.startTag(null, "ClothPreviewDetails");
            serializer.text(ClothPreviewDetails);
            serializer.endTag(null, "ClothPreviewDetails");

            serializer.endTag(null, "Cloth");
            serializer.endDocument();
            serializer.flush();
            fos.close();

            return "Successful";
        } catch (Exception e) {
            try {
                fos.close();
            } catch (IOException e2) { /* do nothing */ }
            return e.getMessage();
        }
    }

    @Override
    public String toString() {

        // Gives the sex text in upper case, a space, the category and then the subcategory in
        // brackets; category Shirt with subcategory Slim ends in "Shirt (Slim)".
        return Enums.SexToString(Sex).toUpperCase() + " " + Category + " (" + SubCategory + ")";
    }

    /**
     * Compares each name in the clothes directory with suspect.toString, ignoring case. For a
     * Double this gives the same text as Double.toString, so IDs written by Save are found.
     */
    private Boolean clothExists(Context context, Double suspect) {
        File[] files = context.getDir("clothes", Context.MODE_PRIVATE).listFiles();

        //cycle through the clothes
        for (File file : files) {
            if (file.getName().equalsIgnoreCase(suspect.toString()))
                return true;
        }
        return false;
    }

    /**
     * Looks in the separate customers directory, where a file named with Double.toString of
     * CustomerID counts as the customer being present.
     */
    public Boolean customerExists(Context context) {
        File[] files = context.getDir("customers", Context.MODE_PRIVATE).listFiles();

        //cycle through the customers
        for (File file : files) {
            if (file.getName().equalsIgnoreCase(Double.toString(CustomerID)))
                return true;
        }
        return false;
    }

    /**
     * Loads the record whose file name matches Double.toString(ID). When no file matches, it
     * returns at once, leaving every field at its Java default (iD 0.0, not -1) and the lists
     * empty.
     */
    public Cloth(double ID, Context context) {
        File[] files = context.getDir("clothes", Context.MODE_PRIVATE).listFiles();

        //Find the file of this cloth
        File target = null;
        for (File file : files) {
            if (file.getName().equalsIgnoreCase(Double.toString(ID))) {
                target = file;
                break;
            }
        }

        if (target == null) return;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(target);
        } catch (FileNotFoundException e) { /* do nothing */ }

        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) { /* do nothing */ }
        factory.setNamespaceAware(true);
        XmlPullParser xpp = null;
        try {
            xpp = factory.newPullParser();
        } catch (XmlPullParserException e) { /* do nothing */ }
        try {
            xpp.setInput(fis, null);
        } catch (XmlPullParserException e) { /* do nothing */ }

        int eventType = 0;
        try {
            eventType = xpp.getEventType();
        } catch (XmlPullParserException e) { /* do nothing */ }

        //Read the cloth
        String parameters = "";
        String valueStrings = "";
        String paymentHistory = "";
        String remindDateString = "";

        // Walks the document one event at a time. For each known start tag, nextText takes its
        // text and leaves the parser on the matching end tag, so next moves past it. Unknown tags
        // are skipped. A parse or I/O error ends the loop but keeps whatever fields were already
        // read.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("Cloth"))
                        this.iD = Double.parseDouble(xpp.getAttributeValue(0));
                    else if (xpp.getName().equals("Sex"))
                        this.Sex = Enums.SexFromString(xpp.nextText());
                    else if (xpp.getName().equals("Category"))
                        this.Category = xpp.nextText();
                    else if (xpp.getName().equals("SubCategory"))
                        this.SubCategory = xpp.nextText();
                    else if (xpp.getName().equals("Parameters"))
                        parameters = xpp.nextText();
                    else if (xpp.getName().equals("Values"))
                        valueStrings = xpp.nextText();
                    else if (xpp.getName().equals("SubmissionDate")) {
                        // Parsed with the same dd/MM/yyyy pattern Save writes, so the time of day
                        // comes back as midnight in the default time zone.
                        this.SubmissionDate = DateTime.parse(xpp.nextText(),
                                DateTimeFormat.forPattern("dd/MM/yyyy"));
                    } else if (xpp.getName().equals("CollectionDate") ) {
                        this.CollectionDate = DateTime.parse(xpp.nextText(),
                                DateTimeFormat.forPattern("dd/MM/yyyy"));
                    }
                    else if (xpp.getName().equals("Cost"))
                        this.Cost = Double.parseDouble(xpp.nextText());
                    else if (xpp.getName().equals("PaymentHistory") ) {
                        paymentHistory = xpp.nextText();
                    }
                    else if (xpp.getName().equals("Remind") )
                        this.Remind = Boolean.parseBoolean(xpp.nextText());
                    else if (xpp.getName().equals("RemindDate") ) remindDateString = xpp.nextText();
                    else if (xpp.getName().equals("CustomerID"))
                        this.CustomerID = Double.parseDouble(xpp.nextText());
                    else if (xpp.getName().equals("clothPreview") )
                        this.clothPreview = Enums.StringToImage(xpp.nextText());
                    else if (xpp.getName().equals("ClothPreviewDetails") )
                        this.ClothPreviewDetails = xpp.nextText();
                }
                eventType = xpp.next();

            } catch (XmlPullParserException e) {
                break;
            } catch (IOException e) {
                break;
            }
        }
        try {
            fis.close();
        } catch (IOException e) { /* do nothing */ }

        // StringTokenizer treats each '|' as its own delimiter and drops empty tokens. So
        // "Chest||Waist" gives Chest and Waist, but an empty parameter between separators
        // disappears and later ones shift position. Values are split on "||" keeping empty
        // entries, so "40||||32" gives 40, "" and 32. With no separator the text is one entry;
        // empty text means no entries.
        if (parameters.contains("||")) {
            StringTokenizer tokenizer = new StringTokenizer(parameters, "||");
            while (tokenizer.hasMoreTokens())
                Parameters.add(tokenizer.nextToken());
        } else {
            if (!parameters.isEmpty())
                Parameters.add(parameters);
        }

        if (valueStrings.contains("||")) {
            Values.addAll(Arrays.asList(valueStrings.split("\\|\\|", -1)));
        } else if (!valueStrings.isEmpty()) {
            Values.add(valueStrings);
        }

        // Each entry between separators is split on '>' into exactly a date and an amount: the
        // first token is parsed as dd/MM/yyyy and the second as a double.
        if (paymentHistory.contains("||")) {
            StringTokenizer tokenizer = new StringTokenizer(paymentHistory, "||");
            while (tokenizer.hasMoreTokens()) {
                StringTokenizer tokenizer2 = new StringTokenizer(tokenizer.nextToken(), ">>");

                Payment payment = new Payment();
                payment.PaymentDate = DateTime.parse(tokenizer2.nextToken(),
                                DateTimeFormat.forPattern("dd/MM/yyyy"));
                payment.AmountPaid = Double.parseDouble(tokenizer2.nextToken());

                PaymentHistory.add(payment);
            }
        } else if (!paymentHistory.isEmpty()) {
            StringTokenizer tokenizer2 = new StringTokenizer(paymentHistory, ">>");

            Payment payment = new Payment();
            payment.PaymentDate = DateTime.parse(tokenizer2.nextToken(),
                    DateTimeFormat.forPattern("dd/MM/yyyy"));
            payment.AmountPaid = Double.parseDouble(tokenizer2.nextToken());

            PaymentHistory.add(payment);
        }

        // Parsed after the loop so that it does not depend on whether the Remind tag comes before
        // or after RemindDate in the file; only a true flag leads to parsing the stored text.
        if (Remind) this.RemindDate = DateTime.parse(remindDateString, DateTimeFormat.forPattern("dd/MM/yyyy hh:mm aa"));
    }
}
