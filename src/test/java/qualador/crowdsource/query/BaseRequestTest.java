/*
 * Tests how BaseRequest turns server replies and transport failures into a result code and a
 * message. run executes a request and polls the main looper until the shared listener has recorded
 * it. The http.proxyPort system property steers the app's requests to a refused port, a silent
 * socket or a local HttpServer with a fixed reply. Servers started by answer are collected and
 * stopped at the end of each test.
 */
package qualador.crowdsource.query;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.request.SearchMessageRequest;
import qualador.crowdsource.request.SettlementInvoiceRequest;

public class BaseRequestTest extends AppTestBase {
	private final List<BaseRequest> answered = new ArrayList<>();
	/**
	 * Every request the app reports as answered is appended, whatever its outcome; run checks
	 * membership by equals.
	 */
	private final ConfigListener listener = answered::add;
	private final List<AutoCloseable> servers = new ArrayList<>();

	/**
	 * Executes, then idles the main looper every 50 ms until the listener has seen this request or
	 * the seconds run out; an interrupt becomes an unchecked exception and a timeout fails with
	 * "no answer".
	 */
	private <T extends BaseRequest> T run(T request, long seconds) {
		request.execute();
		long end = System.currentTimeMillis() + seconds * 1000;
		while (!answered.contains(request) && System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue("no answer", answered.contains(request));
		return request;
	}

	private AppVersionRequest version(int appId) {
		AppVersionRequest request = new AppVersionRequest(listener);
		request.setAppId(appId);
		request.setVersion("1.0");
		return request;
	}

	private void proxy(int port) {
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Points the app's proxy at a server that answers every request with this status and body. */
	private void answer(int status, String body) throws IOException {
		// Port 0 binds a free loopback port; the handler ignores path and method, sends the status
		// with the body's UTF-8 length and closes the exchange.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] b = body.getBytes(UTF_8);
			ex.sendResponseHeaders(status, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		// Stopping with delay 0 is left to the end of the test through servers.
		servers.add(() -> http.stop(0));
		proxy(http.getAddress().getPort());
	}

	@Test
	public void envelopeGivesReasonDebugTextAndReloginOn602() throws Exception {
		launch();
		// App id 99 is unknown to the server: result code 1 with its reason as the message.
		AppVersionRequest unknownApp = run(version(99), 20);
		assertEquals(1, unknownApp.getResultCode());
		assertEquals("未知的应用", unknownApp.getErrorMessage());

		// Without a login token the server answers 602; the app toasts that the login expired and
		// schedules an alarm that opens LoginActivity 3 to 5 seconds later.
		SearchMessageRequest noToken = run(new SearchMessageRequest(listener), 20);
		assertEquals(602, noToken.getResultCode());
		assertEquals("登录已过期，即将重新登录", ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService("alarm"));
		ShadowAlarmManager.ScheduledAlarm relogin = alarms.getNextScheduledAlarm();
		long delay = relogin.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(delay > 3000 && delay <= 5000);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(relogin.operation).getSavedIntent().getComponent().getClassName());

		// A reply with status 0 and a debug field makes the app toast that text after "debug = ".
		answer(200, "{\"status\":0,\"debug\":\"sql 12 ms\"}");
		run(version(20), 20);
		assertEquals("debug = sql 12 ms", ShadowToast.getTextOfLatestToast());
		for (AutoCloseable s : servers) {
			s.close();
		}
	}

	@Test
	public void transportErrorsMapToTheirCodes() throws Exception {
		launch();
		// A port bound and closed at once is most likely free, so connecting to it is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxy(closed.getLocalPort());
		// A refused connection maps to 100005 for the version request but to 100002 for the
		// invoice request.
		assertEquals(100005, run(version(20), 20).getResultCode());
		assertEquals(100002, run(new SettlementInvoiceRequest(listener), 20).getResultCode());

		// HTTP 500 maps to 100004.
		answer(500, "{}");
		assertEquals(100004, run(version(20), 20).getResultCode());

		// A 200 reply that is not JSON maps to 100002, with a message naming ParseError.
		answer(200, "<html>busy</html>");
		AppVersionRequest notJson = run(version(20), 20);
		assertEquals(100002, notJson.getResultCode());
		assertTrue(notJson.getErrorMessage(), notJson.getErrorMessage().contains("ParseError"));

		// Connections to this listening socket complete but nothing is ever read or written, so
		// the request times out with 100003.
		try (ServerSocket silent = new ServerSocket(0)) {
			proxy(silent.getLocalPort());
			// 30 s, then the one retry with 60 s
			assertEquals(100003, run(version(20), 120).getResultCode());
		}
		for (AutoCloseable s : servers) {
			s.close();
		}
	}
}
