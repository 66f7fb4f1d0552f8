// Stand-in for the ad SDK's keyword encoder (not served; the app calls it by its short name com.c.a.a_2):
// makes a targeting keyword of a name (trimmed, lower case; none for null).
package com.c.a;

import java.util.Locale;

public class a_2 {
    public String a(String value) {
        if (value == null) {
            return "";
        }
        return value.trim().toLowerCase(Locale.GERMANY);
    }
}
