// Stand-in for the Inno SDK (com.inno.innosdk): start options.
package com.inno.innosdk.pb;

public class Option {
    private boolean reportJSData;

    public void setbReportJSData(boolean reportJSData) {
        this.reportJSData = reportJSData;
    }
}
