package analytics;

/**
 * The analytics event of a sign-in: whether it succeeded, why not, and how it was made.
 */
public class LoginAnalyticsEvent extends AnalyticsEventBuilder {

    public LoginAnalyticsEvent() {
        super("login");
    }

    /**
     * Stored as the text "true" or "false", because attributes take only strings.
     */
    public LoginAnalyticsEvent putSuccess(boolean success) {
        addAttribute("success", String.valueOf(success));
        return this;
    }

    public LoginAnalyticsEvent putReason(String reason) {
        addAttribute("reason", reason);
        return this;
    }

    public LoginAnalyticsEvent putMethod(String method) {
        addAttribute("method", method);
        return this;
    }
}
