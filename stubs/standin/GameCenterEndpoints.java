// Stand-in for the game-center backend (gamecenter-backend.example and game-center.example, with
// their -dev and -pre hosts): the g_token of a channel login or a visitor, the game ticket URL, the
// start config, the user-label questionnaire and its answers, and the new-user deep-link report.
// It answers from the request and the users, tickets and answers it holds, in the envelope
// {code, message, data} (code 0 is success).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer.Refused;

public class GameCenterEndpoints implements StandInServer.Endpoints {

    /**
     * The answer value of the age question that makes a user a student.
     */
    public static final String STUDENT_ANSWER = "11";

    private static final String[][][] QUESTIONS = {
            {{"你的性别是？", "1"}, {"1", "男"}, {"2", "女"}},
            {{"你的年龄是？", "2"}, {STUDENT_ANSWER, "18岁以下"}, {"12", "18-24岁"}, {"13", "25-34岁"}, {"14", "35岁以上"}},
    };

    /**
     * The ad_config of the start config; a test may change or remove its entries.
     */
    public final Map<String, Object> adConfig = new ConcurrentHashMap<>();
    /**
     * The deep-link reports received: act_str, type and the user's key.
     */
    public final List<Map<String, String>> deepLinkReports = new CopyOnWriteArrayList<>();

    /**
     * g_token → user key ("member:" + the member id of the account server's token, or "visitor:" + tuid).
     */
    private final Map<String, String> gTokens = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private volatile String lastTicket;
    private StandInServer server;

    public GameCenterEndpoints() {
        adConfig.put("category", "7");
        adConfig.put("gdt_appid", "gdt2048");
        adConfig.put("banner_ad_slot", "gc-banner-2048");
        adConfig.put("screen_ad_slot", "gc-splash-2048");
        adConfig.put("video_ad_slot", "gc-video-2048");
        adConfig.put("extra", "{\"tpid\":\"2048\",\"paster_slotId\":\"gc-paster-2048\"}");
        adConfig.put("game_loading_time", 6000);
        adConfig.put("process_bar_time", 15000);
        adConfig.put("screen_ad_skip", 6000);
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        for (String suffix : new String[]{"", "-dev", "-pre"}) {
            String newHost = "gamecenter-backend" + suffix + ".example";
            server.on(newHost, "/x/user/token", request -> StandInServer.envelope(() -> token(request)));
            server.on(newHost, "/x/open/game", request -> StandInServer.envelope(() -> ticket(request)));
            server.on(newHost, "/x/guide/collect/info", request -> StandInServer.envelope(() -> questionnaire(user(request))));
            server.on(newHost, "/x/guide/collect/set", request -> StandInServer.envelope(() -> setAnswers(request)));
            server.on(newHost, "/x/laxin/deeplink/report", request -> StandInServer.envelope(() -> deepLink(request)));
            server.on("game-center" + suffix + ".example", "/x/v1/app/config", request -> StandInServer.envelope(() -> startConfig(request)));
        }
    }

    /**
     * The ticket in the URL of the latest /x/open/game answer, or null.
     */
    public String lastTicket() {
        return lastTicket;
    }

    /**
     * The answers ("a,b") the user of gToken has given, or null.
     */
    public String answersOf(String gToken) {
        String user = gTokens.get(gToken == null ? "" : gToken);
        return user == null ? null : answers.get(user);
    }

    private Object token(StandInServer.Received request) {
        String token = request.param("token");
        String user;
        if (token != null && !token.isEmpty()) {
            user = member(token);
            if (user == null) {
                throw new Refused(40001, "登录已失效");
            }
        } else if ("visitor".equals(request.param("user_mode")) && request.param("tuid") != null) {
            user = "visitor:" + request.param("tuid");
        } else {
            throw new Refused(40001, "未登录");
        }
        String gToken = "g" + StandInServer.randomHex(12);
        gTokens.put(gToken, user);
        return data("g_token", gToken);
    }

    /**
     * The user key of the account the account server gave token to, or null.
     */
    private String member(String token) {
        String memberId = token == null ? null : server.endpoints(AccountEndpoints.class).memberOf(token);
        return memberId == null ? null : "member:" + memberId;
    }

    private String user(StandInServer.Received request) {
        String user = gTokens.get(String.valueOf(request.param("g_token")));
        if (user == null) {
            throw new Refused(40101, "g_token无效");
        }
        return user;
    }

    private Object ticket(StandInServer.Received request) {
        user(request);
        String appId = request.param("app_id");
        if (appId == null || appId.isEmpty()) {
            throw new Refused(40102, "缺少app_id");
        }
        String ticket = "t" + StandInServer.randomHex(12);
        lastTicket = ticket;
        return data("url", "https://game.example/" + appId + "/index.html?ticket=" + ticket
                + "&app_id=" + appId + "&platform=" + request.param("platform"));
    }

    private Object startConfig(StandInServer.Received request) {
        Map<String, Object> config = new LinkedHashMap<>(adConfig);
        config.put("app_id", request.param("app_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ad_config", config);
        data.put("tabVisibility", true);
        return data;
    }

    private Object questionnaire(String user) {
        String given = answers.get(user);
        List<Object> topics = new ArrayList<>();
        for (String[][] question : QUESTIONS) {
            List<Object> options = new ArrayList<>();
            for (int i = 1; i < question.length; i++) {
                Map<String, Object> option = data("answer", question[i][0]);
                option.put("subject", question[i][1]);
                options.add(option);
            }
            Map<String, Object> topic = data("title", question[0][0]);
            topic.put("type", Integer.parseInt(question[0][1]));
            topic.put("answer_list", options);
            topics.add(topic);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("student_flag", given != null && Arrays.asList(given.split(",")).contains(STUDENT_ANSWER));
        data.put("answer_flag", given != null);
        data.put("title", "完善资料，为你推荐更合适的游戏");
        data.put("topic_list", topics);
        return data;
    }

    /**
     * answer holds one value of each question, in their order.
     */
    private Object setAnswers(StandInServer.Received request) {
        String user = user(request);
        String answer = String.valueOf(request.param("answer"));
        String[] values = answer.split(",");
        if (values.length != QUESTIONS.length) {
            throw new Refused(40201, "请回答全部问题");
        }
        for (int q = 0; q < QUESTIONS.length; q++) {
            boolean known = false;
            for (int i = 1; i < QUESTIONS[q].length; i++) {
                known |= QUESTIONS[q][i][0].equals(values[q]);
            }
            if (!known) {
                throw new Refused(40202, "答案无效");
            }
        }
        answers.put(user, answer);
        return null;
    }

    private Object deepLink(StandInServer.Received request) {
        String actStr = request.param("act_str");
        if (actStr == null || actStr.isEmpty()) {
            throw new Refused(40301, "缺少act_str");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("act_str", actStr);
        report.put("type", request.param("type"));
        String gToken = request.param("g_token");
        String token = request.param("token");
        String member = member(token);
        report.put("user", gToken != null && gTokens.containsKey(gToken) ? gTokens.get(gToken) : member != null ? member : "");
        deepLinkReports.add(report);
        return null;
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

}
