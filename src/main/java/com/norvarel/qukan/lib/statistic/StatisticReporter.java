package com.norvarel.qukan.lib.statistic;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.Map;

/**
 * Hands qukan's cmd events to the analytics collector under StatisticConstants.TOPIC.
 */
public class StatisticReporter {

    public static class Events {

        public static void report(int cmd, Map<String, Object> map) {
            DataTracker.newCmdEvent().topic(StatisticConstants.TOPIC).cmd(cmd).map(map).track();
        }
    }
}
