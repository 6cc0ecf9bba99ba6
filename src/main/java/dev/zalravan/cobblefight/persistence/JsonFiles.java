package dev.zalravan.cobblefight.persistence;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** UTF-8 JSON files read with Gson and replaced atomically on write. */
public final class JsonFiles {
    private JsonFiles() {}

    /** Returns null for an empty file. */
    public static <T> T read(Gson gson, Path path, Class<T> type) throws IOException {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    /**
     * Writes a temporary file beside the target, then moves it over the target, so a crash never
     * leaves half a file.
     */
    public static void writeAtomically(Gson gson, Path path, Object value) throws IOException {
        // Made absolute first so a bare file name still has a parent directory to create and write
        // into.
        Path directory = path.toAbsolutePath().getParent();
        Files.createDirectories(directory);
        // The temporary file goes in the target's own directory so that the atomic move stays on
        // one file system.
        Path temporary = Files.createTempFile(directory, path.getFileName().toString(), ".tmp");
        try {
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                gson.toJson(value, writer);
            }
            // The target is replaced in one step, so a reader sees either the old content or the
            // new content.
            Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            // After a successful move the temporary path is gone, so this only removes leftovers
            // from a failed write or move.
            Files.deleteIfExists(temporary);
        }
    }
}
