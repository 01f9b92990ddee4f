// Stand-in settings for the host and the bank: stubs/settings.properties, or the file named by -Dsettings; a system property of a key's name wins.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class Settings {
    public static String get(String key) {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty("settings", "stubs/settings.properties")))) {
            properties.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return System.getProperty(key, properties.getProperty(key));
    }
}
