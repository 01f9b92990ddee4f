// Stand-in for the host platform's AbstractFileParser: splits a stored file name, less its extension.
package kd.ebg.receipt.common.framework.receipt.parse.impl;

public abstract class AbstractFileParser {
    private String[] parsed;

    public abstract String getFileSplit();

    public void parse(String fileName) {
        int dot = fileName.lastIndexOf('.');
        parsed = (dot < 0 ? fileName : fileName.substring(0, dot)).split(getFileSplit());
    }

    public String getParsedString(int index) {
        return parsed[index];
    }
}
