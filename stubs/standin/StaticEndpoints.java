// Stand-in for the static file host static-oss.example: it serves the H5 performance script that
// H5Injector fetches and evaluates in offline pages. The script collects the page's navigation
// timings into window.h5Performance once the page has loaded, and logs them.
package standin;

import java.nio.charset.StandardCharsets;

public class StaticEndpoints implements StandInServer.Endpoints {

    public static final String PERFORMANCE_SCRIPT = "(function () {\n"
            + "  var timing = window.performance && window.performance.timing;\n"
            + "  if (!timing) return;\n"
            + "  function collect() {\n"
            + "    window.h5Performance = {\n"
            + "      url: location.href,\n"
            + "      dns: timing.domainLookupEnd - timing.domainLookupStart,\n"
            + "      connect: timing.connectEnd - timing.connectStart,\n"
            + "      firstByte: timing.responseStart - timing.requestStart,\n"
            + "      domReady: timing.domContentLoadedEventEnd - timing.navigationStart,\n"
            + "      load: timing.loadEventEnd - timing.navigationStart\n"
            + "    };\n"
            + "    console.log('h5 performance ' + JSON.stringify(window.h5Performance));\n"
            + "  }\n"
            + "  if (document.readyState === 'complete') collect(); else window.addEventListener('load', collect);\n"
            + "})();\n";

    @Override
    public void register(StandInServer server) {
        server.on("static-oss.example", "/offline/performance/performance.js", request -> new StandInServer.Reply(200,
                "application/javascript; charset=utf-8", PERFORMANCE_SCRIPT.getBytes(StandardCharsets.UTF_8)));
    }
}
