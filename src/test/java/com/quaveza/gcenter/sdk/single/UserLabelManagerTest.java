/*
 * Exercises the questionnaire shown after a first login. One test goes from the delegate's channel
 * login to the UserLabelDialog, picks answers and sends them. Another checks the dialog's own
 * answer list when its questions scroll, and two more cover the cases where UserLabelManager skips
 * the dialog. setUp clears the delegate's userLabelManager, the stored skip flag and the label, so
 * each test starts as a user who has not yet been asked. Requests and dialogs finish
 * asynchronously, so await polls while idling the main looper, and Result turns an
 * IRequestCallback into a value the test can wait for.
 */
package com.quaveza.gcenter.sdk.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norvarel.open.biz.login.LoginApiTest;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.model.GTokenModel;
import com.quaveza.gcenter.sdk.view.UserLabelDialog;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.model.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.GameCenterEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserLabelManagerTest {

    /**
     * Path of the questionnaire info request; counting requests to it shows whether
     * UserLabelManager contacted the server.
     */
    private static final String INFO = "/x/guide/collect/info";
    private StandInServer server;
    private GameCenterEndpoints endpoints;
    private Activity activity;
    /**
     * Receives the code that UserLabelManager reports to its callback; it stays null until that
     * callback runs.
     */
    private final AtomicReference<Integer> outcome = new AtomicReference<>();

    /**
     * Polls up to 500 times at 10 ms, about five seconds, running pending main-looper tasks each
     * round; on timeout it returns quietly and leaves the assertions to fail.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Stores whichever callback arrives first in line: the result, the BasicApiException, or the
     * string "cancel". get can therefore return once any of the three has happened.
     */
    static class Result<T> implements IRequestCallback<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T result) {
            value.set(result);
        }

        @Override
        public void onFailed(BasicApiException ex) {
            value.set(ex);
        }

        @Override
        public void onCancel() {
            value.set("cancel");
        }

        /**
         * The cast yields a real T only after onSuccess; after onFailed or onCancel the stored
         * object is an exception or a String, and it fails where the caller uses it as T.
         */
        @SuppressWarnings("unchecked")
        T get() throws InterruptedException {
            await(() -> value.get() != null);
            return (T) value.get();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        endpoints = server.endpoints(GameCenterEndpoints.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The delegate is a singleton shared by all tests in the process, so its userLabelManager
        // field is reset to null through reflection before each one.
        Field asked = GCenterCallBackDelegate.class.getDeclaredField("userLabelManager");
        asked.setAccessible(true);
        asked.set(GCenterCallBackDelegate.getInstance(), null);
        // A false skip flag and an empty label describe a user who has not been asked; the skip
        // test sets the flag itself.
        GCConfigManager.getInstance().setUserSkipLabelSelect(false);
        GCConfigManager.getInstance().setUserLabel("");
    }

    /**
     * findViewHolderForAdapterPosition returns only rows that are laid out, so a question must be
     * scrolled into view before its answer can be clicked.
     */
    private static void pick(RecyclerView questions, int question, int answer) {
        ViewGroup answers = questions.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.quest_answer);
        answers.getChildAt(answer).performClick();
    }

    @Test
    public void theFirstLoginShowsTheQuestionnaireAndSendsTheAnswers() throws Exception {
        AtomicReference<Integer> login = new AtomicReference<>();
        GCenterSDKCallBackAdapter game = new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKLoginCallBack(int status, String msg, GCenterUserInfo userInfo) {
                login.set(status);
            }

            @Override
            public void GCenterSDKExitCallBack(int code, String msg) {
            }
        };
        GCenterCallBackDelegate.getInstance().init(activity);
        // as the game sets it: GCenterSDK holds it, the delegate only weakly
        GCenterSDK.getInstance().setSDKCallBack(game);
        // The channel token comes from a real login with a random phone number made of "137" and a
        // number from 10000000 to 99999998; for example, nextInt returning 0 gives 13710000000. A
        // new account on each run makes this its first login.
        GCenterCallBackDelegate.getInstance().GCenterChannelLoginCallBack(53249, "",
                new ChannelUserInfo.Builder().setChannelToken(LoginApiTest.logIn(activity, "137" + (10000000 + new Random().nextInt(89999999))).getToken()).build());
        await(() -> ShadowDialog.getLatestDialog() instanceof UserLabelDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView questions = dialog.findViewById(R.id.rv_question_area);

        // One answer is not enough: confirm stays disabled until the second question is answered
        // as well.
        pick(questions, 0, 0);
        assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());
        pick(questions, 1, 1);
        assertTrue(dialog.findViewById(R.id.btn_confirm).isEnabled());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Waits for both the dialog to close and the stored label to become "0", the state after
        // the answers have been sent.
        await(() -> !dialog.isShowing() && "0".equals(GCConfigManager.getInstance().getUserLabel()));

        assertEquals(53249, (int) login.get());
        // The server looks up answers by the current g_token, and the picks (0,0) and (1,1) must
        // arrive there as "1,12".
        assertEquals("1,12", endpoints.answersOf(GCConfigManager.getInstance().getGToken()));
        assertFalse(dialog.isShowing());
        assertEquals("0", GCConfigManager.getInstance().getUserLabel());
    }

    @Test
    public void aQuestionnaireLongerThanTheScreenSendsEachQuestionsOwnAnswerOnce() {
        // Twelve questions of type 2, each with answers named "q-0" and "q-1", so every answer
        // text gives its question and position; this is more rows than the screen shows at once.
        ArrayList<Question> list = new ArrayList<>();
        for (int q = 0; q < 12; q++) {
            Question question = new Question();
            question.title = "问题" + q;
            question.type = 2;
            question.answerModels = new ArrayList<>();
            for (int a = 0; a < 2; a++) {
                Answer answer = new Answer();
                answer.answer = answer.subject = q + "-" + a;
                question.answerModels.add(answer);
            }
            list.add(question);
        }
        UserLabelDialog dialog = new UserLabelDialog(activity, "", list);
        AtomicReference<ArrayList<Answer>> sent = new AtomicReference<>();
        dialog.setConfirmCallback((code, answers) -> sent.set(answers));
        dialog.showReal(activity);
        RecyclerView questions = dialog.findViewById(R.id.rv_question_area);
        StringBuilder picked = new StringBuilder();

        // Each round checks that confirm is still disabled, scrolls question q into view and runs
        // 20 ms of main looper so the row is laid out before the pick. Picks alternate 0 and 1,
        // recording "0-0,1-1,2-0,...".
        for (int q = 0; q < 12; q++) {
            assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());
            questions.scrollToPosition(q);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            pick(questions, q, q % 2);
            picked.append(q).append('-').append(q % 2).append(',');
        }
        // Scrolling back to the top rebinds recycled rows before confirming; the sent list must
        // still hold each question's own pick exactly once, in question order.
        questions.scrollToPosition(0);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.btn_confirm).performClick();

        StringBuilder answers = new StringBuilder();
        for (Answer answer : sent.get()) {
            answers.append(answer.answer).append(',');
        }
        assertEquals(picked.toString(), answers.toString());
    }

    @Test
    public void aUserWhoSkippedIsNotAskedAgain() {
        // Takes a baseline count of info requests, so the test can show that no new request was
        // made.
        int asked = server.received("gamecenter-backend.example", INFO).size();
        GCConfigManager.getInstance().setUserSkipLabelSelect(true);

        new UserLabelManager(activity, (code, msg) -> outcome.set(code)).requestUserLabel();

        // With the skip flag set, the code 40962 is already there without any await, and the
        // request count is unchanged.
        assertEquals(40962, (int) outcome.get());
        assertEquals(asked, server.received("gamecenter-backend.example", INFO).size());
    }

    @Test
    public void aUserWhoAnsweredBeforeGetsNoDialogAndTheLabel() throws Exception {
        Result<BasicResponse<GTokenModel>> token = new Result<>();
        // Logs in a fresh number, exchanges its token for a g_token and stores that, so the answer
        // sent next belongs to this user.
        GameCenterApi.getGToken(activity, LoginApiTest.logIn(activity, "137" + (10000000 + new Random().nextInt(89999999))).getToken(), false, token);
        GCConfigManager.getInstance().setGToken(token.get().data.g_token);
        Result<BasicResponse<Object>> sent = new Result<>();
        // The server already holds answers "2,13" for this user before UserLabelManager runs.
        GameCenterApi.sendUserLabelAnswer(activity, "2,13", sent);
        sent.get();

        new UserLabelManager(activity, (code, msg) -> outcome.set(code)).requestUserLabel();
        await(() -> outcome.get() != null);

        // Returns the same code as the skip case, but along this path the label is stored as "0"
        // and no dialog was ever shown.
        assertEquals(40962, (int) outcome.get());
        assertEquals("0", GCConfigManager.getInstance().getUserLabel());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
