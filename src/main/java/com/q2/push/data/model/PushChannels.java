package com.q2.push.data.model;

/**
 * The push channels a device is enrolled for: account alerts, security alerts and sign-in
 * approval (SAC), in the order the server's push target lists them.
 */
public class PushChannels {

    private final boolean accountAlertsEnabled;
    private final boolean secAlertsEnabled;
    private final boolean sacEnabled;

    /**
     * Every channel off, the same as PushLocalStorage returns when nothing is saved.
     */
    public PushChannels() {
        this(false, false, false);
    }

    public PushChannels(final boolean accountAlertsEnabled, final boolean secAlertsEnabled, final boolean sacEnabled) {
        this.accountAlertsEnabled = accountAlertsEnabled;
        this.secAlertsEnabled = secAlertsEnabled;
        this.sacEnabled = sacEnabled;
    }

    public boolean isAccountAlertsEnabled() {
        return accountAlertsEnabled;
    }

    public boolean isSecAlertsEnabled() {
        return secAlertsEnabled;
    }

    public boolean isSacEnabled() {
        return sacEnabled;
    }

    /**
     * Value equality over the three flags; hashCode uses the same three.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushChannels)) return false;
        PushChannels that = (PushChannels) o;
        return accountAlertsEnabled == that.accountAlertsEnabled
                && secAlertsEnabled == that.secAlertsEnabled
                && sacEnabled == that.sacEnabled;
    }

    @Override
    public int hashCode() {
        // Each flag has its own bit, so the hash is 0 to 7; account alerts and SAC on give 4 + 1 =
        // 5.
        return (accountAlertsEnabled ? 4 : 0) + (secAlertsEnabled ? 2 : 0) + (sacEnabled ? 1 : 0);
    }
}
