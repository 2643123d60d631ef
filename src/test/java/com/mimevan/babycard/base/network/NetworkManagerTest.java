/*
 * Sends requests through BaseAc.request exactly as a screen does and checks both sides. NetAc
 * records every response and error. BackendServer records each hit's method, path, query, body,
 * token, sign and gzip flag. send opens the loading dialog, waits until one more response or error
 * arrives, and checks that the dialog is gone. The remaining tests cover query versus JSON body,
 * path parameters, gzip, answer signing, caching, configuration errors, server refusals and an
 * unreachable server.
 */
package com.mimevan.babycard.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import backend.BackendServer;

import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.baby.entity.CourseEntity;
import com.mimevan.babycard.baby.entity.VersionEntity;
import com.google.gson.Gson;
import com.mimevan.babycard.base.config.RequestSettingCache;
import com.mimevan.babycard.base.entity.FieldInfo;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.view.BaseAc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Requests as a screen sends them through BaseAc.request, answered by the backend in stubs/. */
public class NetworkManagerTest extends AppTestBase {

    /** A bare screen that keeps what comes back. */
    public static class NetAc extends BaseAc {
        /**
         * Kept in arrival order; tests read the latest with result() and the first error by index
         * 0.
         */
        final List<Object> results = new ArrayList<>();
        final List<HttpErrorInfo> errors = new ArrayList<>();

        @Override
        protected void initLayout() {
            // An empty layout is enough, since only the request plumbing is exercised.
            setContentView(new FrameLayout(this));
        }

        @Override
        public void onResponse(int what, Object obj) {
            results.add(obj);
        }

        @Override
        public void handleError(int what, HttpErrorInfo errorInfo) {
            // The base handling runs first; the tests see it as the toast carrying the error
            // message.
            super.handleError(what, errorInfo);
            errors.add(errorInfo);
        }

        boolean loadingShown() {
            // loadingDialog comes from BaseAc and is null until a request has shown one.
            return loadingDialog != null && loadingDialog.isShowing();
        }
    }

    private NetAc ac;
    private BackendServer server;

    @Before
    public void openScreen() {
        server = BackendServer.get();
        ac = Robolectric.buildActivity(NetAc.class).setup().get();
    }

    private static TreeMap<String, Object> params(Object... kv) {
        // Keys and values alternate; a TreeMap keeps keys sorted, which the query
        // "index=1&sign=&size=2" shows.
        TreeMap<String, Object> map = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Sends like a screen (loading dialog on) and waits until the answer or error is handled. */
    private void send(String key, TreeMap<String, Object> params) {
        // Counting both lists lets the wait end on a response or an error, whichever the request
        // produces.
        int before = ac.results.size() + ac.errors.size();
        ac.request(key, params, 1);
        // The loading dialog must already be showing when request returns, before any answer.
        assertTrue(ac.loadingShown());
        waitFor(() -> ac.results.size() + ac.errors.size() > before);
        assertFalse(ac.loadingShown());
    }

    private Object result() {
        // Fails if any error was recorded, even from an earlier send in the same test.
        assertTrue(ac.errors.isEmpty());
        return ac.results.get(ac.results.size() - 1);
    }

    private BackendServer.Hit lastHit() {
        return server.hits.get(server.hits.size() - 1);
    }

    @Test
    public void getSendsParamsAsQueryAndToken() {
        // The token is read from the plain "token" key.
        PreferenceUtil.saveString("token", "demo-token");
        send("测试", params("index", 1, "size", 2));
        List<?> list = (List<?>) result();
        assertEquals(1, list.size());
        assertTrue(((Map<?, ?>) list.get(0)).containsKey("name"));
        BackendServer.Hit hit = lastHit();
        assertEquals("GET", hit.method);
        assertEquals("/test/list", hit.path);
        // The query carries an empty sign entry in sorted position; the token travels separately.
        assertEquals("index=1&sign=&size=2", hit.query);
        assertEquals("demo-token", hit.token);
    }

    @Test
    public void postSendsJsonBodyTokenAndSign() {
        PreferenceUtil.saveString("token", "demo-token");
        send("提交反馈", params("content", "很好用的卡片"));
        assertEquals(1, ((Number) ((Map<?, ?>) result()).get("id")).intValue());
        assertEquals(Long.valueOf(1), server.feedback.get(0).userId);
        assertEquals("很好用的卡片", server.feedback.get(0).content);
        BackendServer.Hit hit = lastHit();
        assertEquals("POST", hit.method);
        // The JSON body carries an empty sign field. The sign the server checks is the MD5 hex of
        // "content=很好用的卡片", the parameters as key=value without sign.
        assertEquals("{\"content\":\"很好用的卡片\",\"sign\":\"\"}", hit.body);
        assertEquals(DigestUtils.md5Hex("content=很好用的卡片"), hit.sign);
    }

    @Test
    public void pathParameterFillsThePath() {
        send("获取验证码", params("mobile", "13800000001"));
        // The mobile value fills the path and is left out of the body.
        assertEquals("/captcha/13800000001", lastHit().path);
        assertFalse(lastHit().body.contains("mobile"));
        assertEquals(server.captchas.get("13800000001"), ((Map<?, ?>) result()).get("captcha"));
    }

    @Test
    public void gzipAnswerIsUnpacked() {
        send("获取课程列表", params("index", 0, "size", 10));
        // The server compressed the answer, which still comes back as parsed CourseEntity objects.
        assertTrue(lastHit().gzip);
        List<?> list = (List<?>) result();
        assertEquals(3, list.size());
        assertTrue(((CourseEntity) list.get(0)).getCourse().getName().length() > 0);
    }

    @Test
    public void signedAnswerIsCheckedAndForgedOneRefused() {
        send("升级", params("version", "1.0.0"));
        assertEquals("2.0.0", ((VersionEntity) result()).getLatestVersion());

        // With a forged sign the answer is refused. Results stay at the one from the first call,
        // and the error is the first recorded.
        server.forgeSign = true;
        send("升级", params("version", "1.0.0"));
        assertEquals("非法请求！", ac.errors.get(0).getMsg());
        assertEquals("非法请求！", latestToast());
        assertEquals(1, ac.results.size());
    }

    @Test
    public void cachedRequestIsAnsweredFromTheCache() {
        send("喜欢兴趣", params());
        long hits = server.hits.stream().filter(h -> h.path.equals("/user/interests")).count();
        send("喜欢兴趣", params());
        // The second request adds no hit and returns the same object as the first.
        assertEquals(hits, server.hits.stream().filter(h -> h.path.equals("/user/interests")).count());
        assertEquals(ac.results.get(0), result());
        // At most one hit, or none if the cache already held the answer.
        assertTrue(hits <= 1);
    }

    @Test
    public void unknownKeyGivesConfigError() {
        int hits = server.hits.size();
        // request is called directly and followed by idle, because send's loading checks are not
        // made here.
        ac.request("没有的请求", params(), 1, false);
        idle();
        assertEquals("配置信息错误，请检查", ac.errors.get(0).getMsg());
        assertEquals("配置信息错误，请检查", latestToast());
        // The hit count is unchanged, so the request was refused before reaching the network.
        assertEquals(hits, server.hits.size());
    }

    @Test
    public void methodWithNoRequestFormGivesConfigError() throws Exception {
        // Reflection adds a key whose method has no request form to the private settings map.
        Field settings = RequestSettingCache.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Map<String, FieldInfo>) settings.get(RequestSettingCache.getInstance())).put("探测",
                new Gson().fromJson("{\"path\":\"/test/list\",\"method\":\"POST_PING\"}", FieldInfo.class));
        int hits = server.hits.size();
        ac.request("探测", params(), 1, false);
        idle();
        assertEquals("配置信息错误，请检查", ac.errors.get(0).getMsg());
        assertEquals(hits, server.hits.size());
    }

    @Test
    public void refusedRequestToastsTheServerMessage() {
        send("获取验证码", params("mobile", "12345"));
        // A server refusal carries code "1", and its message is what the toast shows.
        assertEquals("1", ac.errors.get(0).getCode());
        assertEquals("手机号码格式不正确", latestToast());
        assertTrue(ac.results.isEmpty());
    }

    @Test
    public void unreachableServerGivesNetworkError() {
        // The server is restarted in finally, so later tests have it even if send fails.
        server.stop();
        try {
            send("测试", params("index", 0, "size", 1));
        } finally {
            BackendServer.start();
        }
        // A null code marks a network failure, as opposed to a server refusal with a code.
        assertNull(ac.errors.get(0).getCode());
        assertEquals("网络不给力，请稍后再试", latestToast());
        assertTrue(ac.results.isEmpty());
    }
}
