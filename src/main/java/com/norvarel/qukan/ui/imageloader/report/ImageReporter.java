/*
 * Sends an image-load record for one LoadParams to the statistics reporter under event 10005, in
 * one of two shapes chosen by the two static flags. When basicReportEnabled is false, a flat map
 * of every field is logged and reported. When it is true, a report goes out only if
 * extendedReportEnabled is also true, packing fewer fields into a JSON string under "extra" with
 * reportType 1. With basicReportEnabled true and extendedReportEnabled false, nothing is sent.
 */
package com.norvarel.qukan.ui.imageloader.report;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.lib.statistic.StatisticConstants;
import com.norvarel.qukan.lib.statistic.StatisticReporter;
import com.norvarel.qukan.ui.imageloader.request.LoadParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageReporter {

  /**
   * Both flags are mutable statics read on each call, so changing either one changes the shape of
   * every later report in the process.
   */
  public static boolean basicReportEnabled = false;
  public static boolean extendedReportEnabled = false;

  public static void report(LoadParams request) {
    // request is dereferenced here without a null check, so callers must pass a non-null request
    // while basicReportEnabled is false.
    if (!basicReportEnabled) {
      Map<String, Object> map = new HashMap<>();
      map.put("cmd", 10005);
      map.put("unique", request.getUrl());
      map.put("duration", request.getDuration());
      map.put("durationV2", request.getDurationV2());
      map.put("status", request.getStatus());
      map.put("statusV2", request.getStatusV2());
      map.put("errorMsg", request.getErrorMsg());
      map.put("memorySize", request.getMemorySize());
      map.put("width", request.getWidth());
      map.put("height", request.getHeight());
      map.put("topic", StatisticConstants.TOPIC);
      map.put("loadType", request.getLoadType());
      Logger.infoTagged("imageRecord", "record: 上报参数 = " + map.toString());
      StatisticReporter.Events.report(10005,
          map);
    } else if (extendedReportEnabled) {
      if (request != null) {
        try {
          JSONObject object = new JSONObject();
          object.put("durationV2", request.getDurationV2());
          object.put("statusV2", request.getStatusV2());
          object.put("loadType", request.getLoadType());
          object.put("fromPage", request.getFromPage());

          // Failed loads carry their details; successful ones ("1") send empty values
          if (! "1".equals(request.getStatusV2())) {
            object.put("unique", request.getUrl());
            object.put("errorMsg", request.getErrorMsg());
            try {
              // Any failure of the network type lookup is caught so the record is still sent, with
              // -1 as the network value.
              object.put("network", NetworkUtil.getNetworkType(App.getApplication()));
            } catch (Throwable e) {
              object.put("network", -1);
            }
          } else {
            object.put("unique", "");
            object.put("errorMsg", "");
          }

          Map<String, Object> extras = new HashMap<>();
          extras.put("extra", object.toString());
          extras.put("reportType", 1);
          StatisticReporter.Events.report(10005, extras);
          if (App.debug) {
            Logger.infoTagged("imageRecord", "record: 上报参数 = " + object.toString());
          }
        } catch (Throwable e) {
          if (App.debug) {
            Logger.errorWithThrowable("ImageReport", e);
          }
        }
      }
    }
  }
}
