// Stand-in for the host platform's EBConfigBuilder: fills a config bean's fields from the settings of the same names.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;

import standin.Settings;

public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public <T> T buildConfig(Class<T> clazz, String bankLoginId) {
        try {
            T config = clazz.getDeclaredConstructor().newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(config, Settings.get(field.getName()));
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
