// Stand-in for the analytics collectors (log.example, inno-log.example): an upload is a JSON array
// of events; it is accepted when it parses as one. The server records every upload.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class TrackerEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        server.on("log.example", "/report", this::report);
        server.on("inno-log.example", "/report", this::report);
    }

    private StandInServer.Reply report(StandInServer.Received request) {
        JsonArray events;
        try {
            events = JsonParser.parseString(request.text()).getAsJsonArray();
        } catch (RuntimeException e) {
            return StandInServer.Reply.text(400, "not a JSON array of events");
        }
        return StandInServer.Reply.json("{\"code\":0,\"received\":" + events.size() + "}");
    }
}
