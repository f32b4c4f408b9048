package com.q2.app.core.utils.login;

/**
 * The credentials of the sign-in in progress or last made, kept in memory only.
 */
public class UserCredentialsHolder {

    private static final UserCredentialsHolder INSTANCE = new UserCredentialsHolder();

    /**
     * Each value is null until its setter runs; the fields have no locking, so reads and writes
     * belong on one thread.
     */
    private String username;
    private String password;
    private String userId;

    public static UserCredentialsHolder getInstance() {
        return INSTANCE;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
