// Stand-in for Minecraft's ResourceManager: finds assets on the class path.
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public final class class_3300 {
    /** The resource at /assets/<namespace>/<path>, if the class path has it. */
    public Optional<class_3298> method_14486(class_2960 id) {
        URL location = class_3300.class.getResource("/assets/" + id.method_12836() + "/" + id.method_12832());
        return Optional.ofNullable(location).map(url -> new class_3298(id, url));
    }
}
