package com.bugsnag.android;

public interface ReportFilter {

    boolean accept(Report report);

}
