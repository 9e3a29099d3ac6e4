// Stand-in for the portal host on JBoss: it runs the Nuxeo service and the traces portlet.
package org.ixrinix.portal;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.Date;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import fr.cybero.portail.cms.nuxeo.services.NuxeoService;

import org.apache.log4j.BasicConfigurator;
import org.bson.Document;
import org.ixrinix.portal.api.profiler.IProfilerService;
import org.ixrinix.portal.api.trace.ITraceServiceLocator;
import org.ixrinix.portal.api.trace.Trace;
import org.ixrinix.portal.api.trace.TraceServiceLocator;
import org.ixrinix.services.traces.TracesPortlet;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.portlet.MockPortletConfig;

public class PortalRunner {

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();

		// JBoss's part.
		ObjectName nuxeo = new ObjectName("ixrinix:service=NuxeoService");
		server.registerMBean(new NuxeoService(), nuxeo);
		server.setAttribute(nuxeo, new Attribute("Profiler", new IProfilerService() {
		}));
		lifecycle(server, nuxeo, "create", "start");
		System.out.println("NuxeoService " + server.getAttribute(nuxeo, "StateString") + ", Profiler " + server.getAttribute(nuxeo, "Profiler"));

		TraceServiceLocator locator = new TraceServiceLocator();
		server.registerMBean(new StandardMBean(locator, ITraceServiceLocator.class), new ObjectName("ixrinix:service=TraceServiceLocator"));

		Date start = new Date();
		TracesPortlet portlet = new TracesPortlet();
		portlet.init(new MockPortletConfig());
		for (String page : args) {
			URL url = new URL(page);
			MockHttpServletRequest request = new MockHttpServletRequest("GET", url.getPath());
			request.setServerName(url.getHost());
			request.setServerPort(url.getPort());
			request.setQueryString(url.getQuery());
			Trace trace = new Trace();
			trace.setActor(request);
			locator.getService().trace(trace);
		}

		String host = System.getProperty("mongodb.host"), port = System.getProperty("mongodb.port"), base = System.getProperty("mongodb.base");
		if (host != null && port != null && base != null) {
			try (MongoClient client = MongoClients.create("mongodb://" + host + ":" + port)) {
				MongoCollection<Document> traces = client.getDatabase(base).getCollection("traces");
				// The inserts are asynchronous: wait for this run's.
				for (int wait = 0; wait < 50 && traces.countDocuments(Filters.gte("date", start)) < args.length; wait++) {
					Thread.sleep(100);
				}
				for (Document document : traces.find()) {
					System.out.println(document.toJson());
				}
			}
		}
		portlet.destroy();

		lifecycle(server, nuxeo, "stop", "destroy");
		System.out.println("NuxeoService " + server.getAttribute(nuxeo, "StateString"));
	}

	private static void lifecycle(MBeanServer server, ObjectName name, String... steps) throws Exception {
		for (String step : steps) {
			server.invoke(name, "jbossInternalLifecycle", new Object[] { step }, new String[] { String.class.getName() });
		}
	}
}
