/*
 * Runs default style seeding once and checks the result: six categories, and ten styles each
 * pointing at exactly one image file. Each file's bytes must equal the bundled asset listed for
 * that style, and no two styles may share a file. Styles are keyed by name plus category, because
 * "Plain Trouser" exists for both sexes.
 */
package com.brirato.tailorpro2015.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StyleCategoryHelperTest {

    @Test
    public void defaultStylesAreStoredWithTheirOwnImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StyleCategoryHelper.setDefaultStyles(context);

        // Maps category id to "NAME Sex" so each style can be labelled by its category.
        Map<String, String> categories = new HashMap<>();
        for (StyleCategory c : DatabaseHelper.getAllFromDatabase(context, "style_categories", StyleCategory.class))
            categories.put(c.getId(), c.getCategoryName() + " " + c.getSex());
        assertEquals(Set.of("TROUSER Male", "SHIRT Male", "SUIT Male", "SKIRT Female", "GOWN Female",
                "TROUSER Female"), new HashSet<>(categories.values()));

        // style (category) -> the asset its image is a copy of; each image file is its own
        String[] expected = {"Plain Trouser (TROUSER Male)=male trouser.jpg", "Senator (SHIRT Male)=Senator.jpg",
                "Kaftan (SHIRT Male)=Kaftan.jpg", "Tunic (SHIRT Male)=tunic.jpg", "Suit (SUIT Male)=suit.jpg",
                "Plain Skirt (SKIRT Female)=skirt.jpg", "Wedding Gown (GOWN Female)=wedding gown.jpg",
                "Dinner Gown (GOWN Female)=Dinner Gown.jpg", "Ankara (GOWN Female)=Ankara.jpg",
                "Plain Trouser (TROUSER Female)=Female trouser.jpg"};
        // Splits each expected entry at "=": the left side is the style key, the right side the
        // asset file name, which may contain spaces.
        Map<String, String> assets = new HashMap<>();
        for (String e : expected) assets.put(e.split("=")[0], e.split("=")[1]);
        Set<String> files = new HashSet<>();
        for (Style s : DatabaseHelper.getAllFromDatabase(context, "styles", Style.class)) {
            // For example "Ankara (GOWN Female)", built the same way as the expected keys.
            String key = s.getStyleName() + " (" + categories.get(s.getCategoryID()) + ")";
            assertEquals(key, 1, s.getImageUrls().size());
            files.add(s.getImageUrls().get(0));
            // Removing the entry lets each expected style match only once.
            try (InputStream in = context.getAssets().open(assets.remove(key))) {
                assertArrayEquals(key, in.readAllBytes(), Files.readAllBytes(Paths.get(s.getImageUrls().get(0))));
            }
        }
        // An empty map shows every expected style was found.
        assertEquals(0, assets.size());
        // Ten distinct paths show no two styles share an image file.
        assertEquals(10, files.size());
    }
}
