/*
 * Checks TracesPortlet against an in-memory MongoDB server. Each case configures it through system
 * properties and passes a Trace, whose actor is a mock request, to the service registered with the
 * locator. It then reads what reaches the portal database's traces collection. Reads poll, since
 * the tests allow the insert to land after trace returns.
 */
package org.ixrinix.services.traces;

import static org.junit.Assert.*;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.bson.Document;
import org.ixrinix.portal.api.trace.ITraceServiceLocator;
import org.ixrinix.portal.api.trace.Trace;
import org.ixrinix.portal.api.trace.TraceServiceLocator;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.portlet.MockPortletConfig;

public class TracesPortletTest {

	private static MongoServer server = new MongoServer(new MemoryBackend());
	private static MongoClient client;
	private static TraceServiceLocator locator = new TraceServiceLocator();

	@BeforeClass
	public static void startHosts() throws Exception {
		client = MongoClients.create(server.bindAndGetConnectionString());
		// The explicit interface exposes only register and unregister over JMX; the tests read
		// getService from the object itself.
		ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(locator, ITraceServiceLocator.class), new ObjectName("ixrinix:service=TraceServiceLocator"));
	}

	@Before
	public void configure() {
		System.setProperty("traces.enabled", "true");
		System.setProperty("mongodb.host", "localhost");
		System.setProperty("mongodb.port", String.valueOf(server.getLocalAddress().getPort()));
		System.setProperty("mongodb.base", "portal");
	}

	@After
	public void clear() {
		// This also drops mongodb.user and mongodb.password when a case set them, so credentials
		// never reach the next test.
		System.getProperties().keySet().removeIf(key -> key.toString().matches("traces\\..*|mongodb\\..*"));
	}

	@Test
	public void tracesPageViewThroughPortlet() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/portal/page");
		request.setQueryString("id=3");
		request.setUserPrincipal(() -> "admin");
		request.addHeader("User-Agent", "JUnit");
		// A Thai default locale writes Buddhist years.
		Locale.setDefault(new Locale("th", "TH"));
		Document stored = trace(request, 50);

		// The whole minutes from the stored date to now must be zero; 59,999 ms, for example,
		// divides to 0.
		assertEquals(0, (new Date().getTime() - ((Date) stored.get("date")).getTime()) / 60000);
		Map<?, ?> actor = (Map<?, ?>) stored.get("actor");
		// The mock defaults to http, localhost and port 80, and the expected URL carries no port.
		assertEquals("http://localhost/portal/page?id=3", actor.get("url"));
		assertEquals("admin", actor.get("principal"));
		assertEquals("JUnit", actor.get("user-agent"));
		// The mock request's locale is English, so the actor's locale must come from the request,
		// not from the Thai default.
		assertEquals("en", actor.get("locale"));
		assertEquals(request.getSession().getId(), actor.get("sessionId"));
		assertNull(locator.getService());
	}

	@Test
	public void tracingOffStoresNothingAndDoesNotThrow() throws Exception {
		// Only the exact lower-case true may enable tracing; zero tenths makes the helper read
		// without waiting.
		System.setProperty("traces.enabled", "TRUE");
		assertNull(trace(new MockHttpServletRequest(), 0));
		configure();
		System.clearProperty("mongodb.base");
		assertNull(trace(new MockHttpServletRequest(), 0));
	}

	@Test
	public void credentialsAreSentOnlyWhenUserAndPasswordAreBothSet() throws Exception {
		// The stand-in has no users, so an authenticated insert fails.
		System.setProperty("mongodb.user", "tracer");
		System.setProperty("mongodb.password", "secret");
		// The helper waits up to two seconds; a null result with no exception means the failed
		// insert never reached this caller.
		assertNull(trace(new MockHttpServletRequest(), 20));
		System.clearProperty("mongodb.password");
		// Lands; no query string, no '?'.
		assertEquals("http://localhost", ((Map<?, ?>) trace(new MockHttpServletRequest(), 50).get("actor")).get("url"));
	}

	// As the portal does; returns the first trace stored within tenths of a second.
	private static Document trace(MockHttpServletRequest request, int tenths) throws Exception {
		TracesPortlet portlet = new TracesPortlet();
		portlet.init(new MockPortletConfig());
		Trace trace = new Trace();
		trace.setActor(request);
		locator.getService().trace(trace);

		MongoCollection<Document> traces = client.getDatabase("portal").getCollection("traces");
		// Polls every 100 ms until a document exists or tenths runs out; 50 tenths gives at most
		// five seconds.
		for (int wait = 0; wait < tenths && traces.countDocuments() == 0; wait++) {
			Thread.sleep(100);
		}
		portlet.destroy();
		// The server outlives each test, so deleting what is read keeps later calls clean; null
		// means nothing arrived.
		return traces.findOneAndDelete(new Document());
	}
}
