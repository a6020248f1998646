package com.eeray.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Tools {

    // nothing here encrypts: the plainest reversible decoding, Base64 of UTF-8 text
    public static String decryptString(String text) {
        // Text that is not valid Base64 throws IllegalArgumentException, and null text throws
        // NullPointerException.
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
