package internal;

/**
 * The SDK's error codes (given as exception messages) and log messages.
 */
public final class Messages {

    private Messages() {
    }

    /**
     * Callers see the string, not the constant's name, as the exception message.
     */
    public enum ErrorCode {
        NOT_HTTPS("1001"),
        INVALID_URL("1002"),
        NO_NETWORK("1003");

        private final String code;

        ErrorCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public enum LogMessage {
        NULL_RESPONSE,
        TLS_SETUP_FAILED
    }
}
