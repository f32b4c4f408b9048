package com.bugsnag.android;

/**
 * The report that a ReportFilter is asked to accept. The served Bugsnag has no such class.
 */
public class Report {
}
