package com.norvarel.qukan.lib.statistic;

public class StatisticConstants {

    /** Topic of the qukan cmd events. */
    public static final String TOPIC = "log_qukan_cmd";
}
