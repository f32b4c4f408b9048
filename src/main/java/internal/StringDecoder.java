package internal;

/**
 * Where the SDK's hidden strings are read. Nothing is decoded here: each string is handed back as given.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    /**
     * Key and length are ignored: the result is always the given string, null included.
     */
    public static String decode(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeWithOffset(String encoded, char key, char offset, char length) {
        return encoded;
    }
}
