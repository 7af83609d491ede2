/*
 * Percent-encodes each path segment of a URL string as UTF-8 while keeping its slashes.
 */
package com.evmevia.wqzbsq.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    /**
     * 对路径的每一段分别编码，保留 "/"：如 "表情/a b.png" 得 "%E8%A1%A8%E6%83%85/a%20b.png"
     */
    public static String encodeUrlName(String url) {
        StringBuilder result = new StringBuilder();
        // Limit -1 keeps empty segments, so leading, doubled and trailing slashes survive: "a//b/"
        // stays "a//b/".
        String[] parts = url.split("/", -1);
        try {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    result.append('/');
                }
                // URLEncoder writes spaces as "+", turned into %20 here; a literal "+" was already
                // encoded as %2B, so it is untouched.
                result.append(URLEncoder.encode(parts[i], "utf-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            return url;
        }
        return result.toString();
    }
}
