/*
 * Keeps garment categories as XML files in the app-private categories directory, one file per
 * title and sex, named title<|>sex. save refuses a name that already exists, Update requires one,
 * and both pass the name to SaveToDatabase. SaveToDatabase writes the title, the sex and, if there
 * are any, the subcategories with their input parameters flattened into text. fromDatabase and
 * allFromDatabase find files by name and hand them to fromFile, which parses the tags and rebuilds
 * the subcategory list. Subcategory titles are joined with "||" and each one's parameters with
 * ">>", and the parameter groups follow the same order as the titles.
 */
package com.brirato.tailorpro2015.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Instances come only from fromFile, since the constructor is private. Title and sex together form
 * the file name, so changing either before Update points at a different file.
 */
public class ClothCategory {
    public String Title;
    /**
     * A Sex tag read by fromFile yields only Male or Female, because any text other than Male
     * becomes Female.
     */
    public Enums.Sex sex = Enums.Sex.Null;
    /**
     * Each subcategory's InputParameters must be a non-null array with at least one entry when
     * saved, because SaveToDatabase reads index 0 of every one.
     */
    public final ArrayList<SubCategory> subCategories = new ArrayList<>();

    private ClothCategory() {}

    /**
     * Name matching ignores case, so Shirt and SHIRT for the same sex count as the same category
     * and the second one is refused.
     */
    public String save (Context context) {
        File[] files = context.getDir("categories", Context.MODE_PRIVATE).listFiles();

        for (File file : files) {
            if (file.getName().equalsIgnoreCase(Title + "<|>" + Enums.SexToString(sex))) {

                return "A category already exists with this title and sex. Cannot proceed!";
            }
        }

        return SaveToDatabase(Title + "<|>" + Enums.SexToString(sex), context);
    }

    /**
     * Works like save in reverse: it writes only over an existing file and never creates a new
     * category.
     */
    public String Update ( Context context) {
        File dir = context.getDir("categories", Context.MODE_PRIVATE);

        //check if it's already in the database
        Boolean exists = false;
        for (File file : dir.listFiles()) {
            if (file.getName().equalsIgnoreCase(Title + "<|>" + Enums.SexToString(sex))) {
                //if it's there, I want to overwrite it with the new details
                exists = true;
                break;
            }
        }
        if (!exists)
            return "Cannot update this record because it wasn't found in the database. Try again!";

        return SaveToDatabase(Title + "<|>" + Enums.SexToString(sex), context);
    }

    /**
     * Reuses a file whose name matches ignoring case, keeping that file's spelling, or otherwise
     * creates one, then rewrites it completely. Returns "Successful" or the exception's localized
     * message.
     */
    private String SaveToDatabase(String fileName, Context context) {
        File dir = context.getDir("categories", Context.MODE_PRIVATE);
        File newFile = null;

        for (File file : dir.listFiles()) { //confirm that the file exists
            if (file.getName().equalsIgnoreCase(fileName)) {
                newFile = file;
                break;
            }

        }

        //else, create new
        if (newFile == null) {
            newFile = new File(dir, fileName);
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                return e.getMessage();
            }
        }

        //save
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newFile);
        } catch (FileNotFoundException e) {
            return "Cannot update record because it no longer exists in the database.";
        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            serializer.startTag(null, "ClothCategory");

            serializer.startTag(null, "Title");
                serializer.text(Title);
            serializer.endTag(null, "Title");

            serializer.startTag(null, "Sex");
                serializer.text(Enums.SexToString(sex));
            serializer.endTag(null, "Sex");

            // For example, subcategories Slim with parameters Chest and Waist and Loose with
            // Length give the text Slim||Loose and Chest>>Waist||Length. With no subcategories
            // neither tag is written, and loading gives an empty list.
            if (subCategories != null & subCategories.size() > 0) {
                String values = subCategories.get(0).Title;
                String parameters =  subCategories.get(0).InputParameters[0];
                for (int i = 1; i < subCategories.get(0).InputParameters.length; i++) {
                    parameters += ">>" + subCategories.get(0).InputParameters[i];
                }

                for (int i = 1; i < subCategories.size(); i++) {
                    values +=  "||" + subCategories.get(i).Title;
                    parameters += "||" + subCategories.get(i).InputParameters[0];
                    for (int j = 1; j < subCategories.get(i).InputParameters.length; j++) {
                        parameters += ">>" + subCategories.get(i).InputParameters[j];
                    }
                }

                serializer.startTag(null, "SubCategories");
                    serializer.text(values);
                serializer.endTag(null, "SubCategories");

                serializer.startTag(null, "InputParameters");
                    serializer.text(parameters);
                serializer.endTag(null, "InputParameters");
            }

            serializer.endTag(null, "ClothCategory");
            serializer.endDocument();
            serializer.flush();
            fos.close();

            return "Successful";
        }
        catch (Exception e) {
            try {
                fos.close();
            } catch (IOException e2) { /* do nothing */ }
            return e.getLocalizedMessage();
        }
    }

    /**
     * The order follows listFiles, which promises no particular order.
     */
    public static ArrayList<ClothCategory> allFromDatabase (Context context) {
        ArrayList<ClothCategory> categories = new ArrayList<>();

        for (File file : context.getDir("categories", Context.MODE_PRIVATE).listFiles()) {
            if (TextUtils.isEmpty("")) {
                ClothCategory category = fromFile(file);

                // A file is kept only when its own name matches the title and sex read from inside
                // it, ignoring case; an unreadable file gives null and is left out as well.
                if (category != null && file.getName().equalsIgnoreCase(category.Title + "<|>" + Enums.SexToString(category.sex))) {
                    categories.add(category);
                }
            }
            else {
                if (file.getName().toUpperCase().endsWith("<|>" + "".toUpperCase())) {
                    ClothCategory category = fromFile(file);

                    if (category != null && file.getName().equalsIgnoreCase(category.Title + "<|>" + Enums.SexToString(category.sex))) {
                        categories.add(category);
                    }
                }
            }
        }

        return categories;
    }

    /**
     * The sex argument is compared as text with the part after <|>, so it must be in the form
     * Enums.SexToString produces. Returns null when no file matches.
     */
    public static ClothCategory fromDatabase (Context context, String title, String sex) {
        File[] files = context.getDir("categories", Context.MODE_PRIVATE).listFiles();

        //Cycle through all the files, and check for one with the specified name.
        File target = null;
        for (File file : files) {
            if (file.getName().equalsIgnoreCase(title + "<|>" + sex)) {
                target = file;
                break;
            }
        }

        return fromFile(target);
    }

    /**
     * Returns null for a null file or when parsing fails; otherwise it returns a category built
     * from whichever tags were found.
     */
    private static ClothCategory fromFile ( File target) {
        if (target == null) return null;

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
        if (xpp != null) {
            try {
                xpp.setInput(fis, null);
            } catch (XmlPullParserException e) { /* do nothing */ }
        }

        int eventType = 0;
        try {
            eventType = xpp.getEventType();
        } catch (XmlPullParserException e) { /* do nothing */ }

        //Create the category
        ClothCategory category = new ClothCategory();

        String subCategoriesString = "";
        String inputParametersStrings = "";
        try {
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("Title"))
                        category.Title = xpp.nextText();
                    else if (xpp.getName().equals("Sex")) {
                        // nextText is read once here and compared ignoring case; any other value,
                        // such as an empty tag, sets Female.
                        if (xpp.nextText().equalsIgnoreCase("Male")) {
                            category.sex = Enums.Sex.Male;
                        }
                        else category.sex = Enums.Sex.Female;
                    }
                    else if (xpp.getName().equals("SubCategories")) subCategoriesString = xpp.nextText();
                    else if (xpp.getName().equals("InputParameters") ) inputParametersStrings = xpp.nextText();
                }
                eventType = xpp.next();
            }
            if (subCategoriesString.contains("||")) {
                StringTokenizer tokens = new StringTokenizer(subCategoriesString, "||");
                // The titles and the groups advance together, so the n-th parameter group belongs
                // to the n-th title. A title without a group makes next throw. Each '|' acts as a
                // delimiter on its own among the titles; the groups are split on "||" keeping an
                // empty group in its place.
                Iterator<String> tokens2 = Arrays.asList(inputParametersStrings.split("\\|\\|", -1)).iterator();
                while (tokens.hasMoreTokens()) {
                    SubCategory subCategory = new SubCategory();
                    subCategory.Title = tokens.nextToken();
                    // Splitting a group on ">>" gives the parameter array; an empty group gives an
                    // array holding one empty string.
                    subCategory.InputParameters = tokens2.next().split(">>");
                    category.subCategories.add(subCategory);
                }
            } else if (!TextUtils.isEmpty(subCategoriesString)) {
                SubCategory subCategory = new SubCategory();
                subCategory.Title = subCategoriesString;
                // With only one subcategory, the whole InputParameters text is its parameter
                // group.
                subCategory.InputParameters = inputParametersStrings.split(">>");
                category.subCategories.add(subCategory);
            }
            fis.close();
        }
        catch (XmlPullParserException | IOException e) {
            // A parse or I/O error discards the partly built category, and null is returned
            // whether or not the stream closes.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    return null;
                }
            }
            return null;
        }
        return category;
    }
}
