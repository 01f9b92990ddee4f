// Stand-in settings for the host and the bank: stubs/settings.properties, or the file named by -Dsettings; a system property of a key's name wins.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class Settings {
    private static final Properties PROPERTIES = new Properties();

    static {
        try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty("settings", "stubs/settings.properties")))) {
            PROPERTIES.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String get(String key) {
        return System.getProperty(key, PROPERTIES.getProperty(key));
    }
}
