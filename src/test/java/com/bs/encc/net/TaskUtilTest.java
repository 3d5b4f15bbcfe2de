/*
 * Checks TaskUtil's POST against a local HttpServer. The request must carry one form field named
 * params whose JSON value holds the caller's entries, a random value and a sign. The URL-encoded
 * reply must reach executeAfter decoded, and a 404 or a refused connection must reach it as null.
 */
package com.bs.encc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TaskUtilTest {
	private HttpServer server;
	private String base;
	/**
	 * Wrapped in an array so a call with null (an array holding null) differs from no call yet
	 * (null).
	 */
	private Object[] result;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			String form = body.toString("UTF-8");
			// The body is taken as one name=value pair; only the text after the first '=' is
			// decoded and pasted unquoted into the reply, so it must itself be JSON. For
			// "params=%7B%7D" the reply carries form "params" and data {}.
			String params = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
			String reply = URLEncoder.encode("{\"code\":\"200\",\"form\":\"" + form.substring(0, form.indexOf('='))
					+ "\",\"data\":" + params + ",\"msg\":\"成功 ok\"}", "UTF-8");
			byte[] bytes = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.createContext("/missing", exchange -> {
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Object post(String url, HashMap<String, String> map) throws InterruptedException {
		result = null;
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				result = new Object[] { obj };
			}
		}.execute(url, map, "post");
		// Up to 200 rounds of 25 ms, about five seconds, idling the main looper each round so
		// callbacks posted to it can run.
		for (int i = 0; i < 200 && result == null; i++) {
			Thread.sleep(25);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("executeAfter was not called", result != null);
		return result[0];
	}

	@Test
	public void postSendsSignedParamsAndHandsTheDecodedReplyToExecuteAfter() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", "t1");
		map.put("userName", "张三");
		JSONObject reply = new JSONObject(post(base + "/echo", map).toString());

		assertEquals("params", reply.getString("form"));
		assertEquals("成功 ok", reply.getString("msg"));
		JSONObject sent = reply.getJSONObject("data");
		assertEquals("张三", sent.getString("userName"));
		assertEquals("t1", sent.getString("token"));
		assertTrue(sent.has("random"));
		// The sign is recomputed with the key encc_sign over the map as it stands after the call,
		// minus any sign entry, and must match the one sent.
		HashMap<String, String> signed = new HashMap<String, String>(map);
		signed.remove("sign");
		assertEquals(SignUtil.getSign(signed, "encc_sign"), sent.getString("sign"));
	}

	@Test
	public void a404OrAnUnreachableServerGivesNull() throws Exception {
		assertNull(post(base + "/missing", new HashMap<String, String>()));
		server.stop(0);
		assertNull(post(base + "/echo", new HashMap<String, String>()));
	}
}
