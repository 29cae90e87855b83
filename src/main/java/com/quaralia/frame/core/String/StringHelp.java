package com.quaralia.frame.core.String;

/**
 * Plain text helpers for the platform's XML replies and for phone numbers.
 */
public class StringHelp {
    /** The text between the first <tag> and the following </tag>, or "" when absent. */
    public static String getXMLAtt(String xml, String tag) {
        if (xml == null) {
            return "";
        }
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">", start + 1);
        if (start < 0 || end < 0) {
            return "";
        }
        return xml.substring(start + tag.length() + 2, end);
    }

    /** The element with its own tags, or "" when absent. */
    public static String getAttOut(String xml, String tag) {
        String inner = getXMLAtt(xml, tag);
        return inner.equals("") ? "" : "<" + tag + ">" + inner + "</" + tag + ">";
    }

    /** Keeps only the digits, so "0512-6688 1234" gives "051266881234". */
    public static String getNumberOnly(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }
}
