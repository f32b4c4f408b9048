package com.q2.q2_ui_components.theme;

/**
 * The theme's colours as colour strings ("#RRGGBB"), read from the theme's data file by Theme.
 */
public class AppColors {
    /**
     * Gson fills these by field name, so renaming a field breaks the match, and a key missing from
     * the file leaves its field null.
     */
    public String contentTextColor;
    public String headerBackgroundColor;
    public String headerTextColor;
    public String loginFooterColor;
    public String checkboxOff;
    public String buttonTextColor;
    public String primaryButtonColor;
    public String primaryButtonHighlightColor;
    public String primaryButtonDisabledColor;
    public String submitButtonColor;
    public String submitButtonTextColor;
    public String submitButtonHighlightColor;
    public String submitButtonDisabledColor;
    public String negativeButtonColor;
    public String negativeButtonTextColor;
    public String negativeButtonHighlightColor;
}
