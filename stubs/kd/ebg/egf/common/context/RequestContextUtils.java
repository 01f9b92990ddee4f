// Stand-in for the host platform's RequestContextUtils: the bank messages' charset from the settings.
package kd.ebg.egf.common.context;

import standin.Settings;

public class RequestContextUtils {
    public static String getCharset() {
        return Settings.get("charset");
    }
}
