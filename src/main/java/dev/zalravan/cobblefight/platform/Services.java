/*
 * Answers platform questions for the rest of the mod through the single PLATFORM instance.
 * Loaded-mod checks, the config directory and the client or server environment come from the
 * Fabric loader, and the platform name is fixed.
 */
package dev.zalravan.cobblefight.platform;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/** Platform queries answered by the Fabric loader. */
public final class Services {
    public static final Services PLATFORM = new Services();

    private Services() {}

    public String getPlatformName() {
        return "Fabric";
    }

    public String getEnvironmentName() {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT ? "client" : "server";
    }

    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    public Path getConfigDirectory() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
