// Stand-in for Minecraft's Language: English translations from the loaded mods' lang files.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared map of English translations, rebuilt by load from each namespace's lang file,
 * and an unknown key translates to itself.
 */
public final class class_2477 {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private class_2477() {}

    /** Reads assets/<namespace>/lang/en_us.json of each namespace from the class path. */
    public static synchronized void load(Collection<String> namespaces) {
        TRANSLATIONS.clear();
        for (String namespace : namespaces) {
            try (InputStream in = class_2477.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in == null) continue;
                Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType());
                TRANSLATIONS.putAll(entries);
            } catch (IOException exception) {
                throw new IllegalStateException("Could not read the " + namespace + " language file", exception);
            }
        }
    }

    static synchronized String translate(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }
}
