package internal;

/**
 * Tags of the SDK's log lines.
 */
public final class LogTags {

    private LogTags() {
    }

    /**
     * The components a log line can be tagged with; NETWORK is the only one.
     */
    public enum Component {
        NETWORK
    }
}
