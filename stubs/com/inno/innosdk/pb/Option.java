// Stand-in for the Inno SDK (com.inno.innosdk): start options.
package com.inno.innosdk.pb;

public class Option {
    public void setbReportJSData(boolean reportJSData) {
    }
}
