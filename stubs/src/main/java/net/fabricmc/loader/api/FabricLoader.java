// Stand-in for the Fabric loader: finds every fabric.mod.json on the class path and runs the entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, JsonObject> mods = new LinkedHashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();
    private boolean launched;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        // Only mods with a fabric.mod.json on the class path count here, so built-in ids Fabric
        // also reports, such as minecraft and fabricloader, are absent.
        return mods.containsKey(id);
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** The stand-in game is a client with an integrated server. */
    public EnvType getEnvironmentType() {
        // Fixed to CLIENT here; Fabric's loader returns the side the game was launched on.
        return EnvType.CLIENT;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Set<String> getModIds() {
        return Collections.unmodifiableSet(mods.keySet());
    }

    /**
     * Points the game at a folder; the first call also discovers the mods and runs every "main"
     * entrypoint, then every "client" one, once a JVM.
     */
    public synchronized void launch(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
        if (launched) return;
        launched = true;
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.put(mod.get("id").getAsString(), mod);
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read the mods' fabric.mod.json files", exception);
        }
        for (String entrypoint : new String[]{"main", "client"}) {
            for (JsonObject mod : mods.values()) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(entrypoint)) continue;
                for (JsonElement value : entrypoints.getAsJsonArray(entrypoint)) {
                    String className = value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString();
                    run(entrypoint, className);
                }
            }
        }
    }

    private static void run(String entrypoint, String className) {
        try {
            // Entries are taken as class names only and built by their no-argument constructor;
            // Fabric's default adapter also accepts Class::field and Class::method references.
            Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
            if (entrypoint.equals("main")) {
                ((ModInitializer) instance).onInitialize();
            } else {
                ((ClientModInitializer) instance).onInitializeClient();
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create entrypoint " + className, exception);
        }
    }
}
