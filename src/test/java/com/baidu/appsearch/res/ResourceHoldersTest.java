package com.baidu.appsearch.res;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every constant of every resource holder in the build names a resource of its own type and name
 * in the table that aapt built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceHoldersTest {

    /**
     * The first prefix to match wins, so "animator" must come before "anim".
     */
    private static final String[] TYPES = {"layout", "drawable", "string", "color", "dimen", "style", "animator",
            "attr", "anim", "raw", "xml", "mipmap", "menu", "array", "integer", "bool", "plurals", "font",
            "interpolator", "transition", "fraction", "id"};

    @Test
    public void everyHolderConstantResolvesToItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Class<?> holder : holders()) {
            for (Class<?> group : holder.getDeclaredClasses()) {
                String type = typeOf(group.getSimpleName());
                // Styleable groups are skipped because their int constants are indexes into
                // arrays, not resource ids.
                if ("styleable".equals(type) || holdsArrays(group)) {
                    continue;
                }
                for (Field field : group.getDeclaredFields()) {
                    // Only static int fields are ids; anything else in a group is passed over.
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    // Holder fields need not be public.
                    field.setAccessible(true);
                    int id = field.getInt(null);
                    String where = group.getName() + "." + field.getName();
                    checked++;
                    try {
                        String entry = res.getResourceEntryName(id);
                        String actualType = res.getResourceTypeName(id);
                        // aapt turns a dot in a resource name into an underscore in the field,
                        // e.g. style "Theme.App" becomes Theme_App. The type is compared only
                        // where the group's name gives one.
                        if (!entry.replace('.', '_').equals(field.getName()) || (type != null && !type.equals(actualType))) {
                            wrong.add(where + " -> " + actualType + "/" + entry);
                        }
                    } catch (Resources.NotFoundException e) {
                        // An id missing from the table throws, and that constant is listed as
                        // wrong.
                        wrong.add(where + " -> no resource 0x" + Integer.toHexString(id));
                    }
                }
            }
        }
        // Guards against a vacuous pass: if no holders are found, nothing is checked and this
        // fails.
        assertTrue("no holder constants found", checked > 1000);
        // The message shows at most 40 entries, so a long list stays readable.
        assertTrue(wrong.size() + " wrong: " + wrong.subList(0, Math.min(40, wrong.size())), wrong.isEmpty());
    }

    /** The resource type that a holder's nested class stands for, or null where its name doesn't say. */
    static String typeOf(String groupName) {
        // Lowercased with Locale.ROOT so the default locale cannot change letters, and digits are
        // stripped: "Drawable2" becomes "drawable".
        String name = groupName.toLowerCase(Locale.ROOT).replaceAll("[0-9]", "");
        if (name.startsWith("styleable")) {
            return "styleable";
        }
        // Groups whose name starts with "view" hold view ids.
        if (name.startsWith("view")) {
            return "id";
        }
        for (String type : TYPES) {
            if (name.startsWith(type)) {
                return type;
            }
        }
        return null;
    }

    /** A group with int[] constants is a styleable one: its ints are indexes, not ids. */
    private static boolean holdsArrays(Class<?> group) {
        for (Field field : group.getDeclaredFields()) {
            if (field.getType() == int[].class) {
                return true;
            }
        }
        return false;
    }

    /** The holder classes in the build: R, R2, ResourceIds and the *Resource(s) classes. */
    private static List<Class<?>> holders() throws ClassNotFoundException {
        // A relative path, so the test must run from the module's root; from anywhere else nothing
        // is found and the count check fails.
        File root = new File("target/classes");
        List<Class<?>> found = new ArrayList<>();
        collect(root, root, found);
        return found;
    }

    private static void collect(File root, File dir, List<Class<?>> found) throws ClassNotFoundException {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a readable directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(root, file, found);
            } else if (name.endsWith(".class") && !name.contains("$")
                    && name.matches("(R|R2|ResourceIds|\\w*Resources?)\\.class")) {
                // The path below the root becomes the class name, e.g. com/x/R.class gives
                // com.x.R. Nested classes were left out above and are reached through
                // getDeclaredClasses.
                String path = file.getPath().substring(root.getPath().length() + 1);
                String className = path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.');
                // Only classes under com.baidu. are loaded.
                if (className.startsWith("com.baidu.")) {
                    found.add(Class.forName(className));
                }
            }
        }
    }
}
