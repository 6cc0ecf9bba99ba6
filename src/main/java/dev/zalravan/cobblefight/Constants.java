package dev.zalravan.cobblefight;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared constants. */
public final class Constants {
    /** Mod identifier. */
    public static final String MOD_ID = "cobblefight";

    /** Human-readable name used in user-facing and diagnostic text. */
    public static final String MOD_NAME = "CobbleFight";

    /** Cobblemon's mod identifier, checked during startup. */
    public static final String COBBLEMON_MOD_ID = "cobblemon";

    /** Shared logger for platform-independent mod code. */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    /**
     * Holds only static constants.
     */
    private Constants() {
        // Utility class; not instantiable.
    }
}
