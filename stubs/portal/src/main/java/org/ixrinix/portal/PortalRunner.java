// Stand-in for the portal host: it starts the traces portlet and hands it page views.
package org.ixrinix.portal;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import java.lang.management.ManagementFactory;
import java.net.URL;

import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.apache.log4j.BasicConfigurator;
import org.bson.Document;
import org.ixrinix.portal.api.trace.ITraceServiceLocator;
import org.ixrinix.portal.api.trace.Trace;
import org.ixrinix.portal.api.trace.TraceServiceLocator;
import org.ixrinix.services.traces.TracesPortlet;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.portlet.MockPortletConfig;

public class PortalRunner {

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		TraceServiceLocator locator = new TraceServiceLocator();
		ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(locator, ITraceServiceLocator.class),
				new ObjectName("ixrinix:service=TraceServiceLocator"));

		// Opened before tracing, so that only this run's traces are awaited.
		MongoClient client = null;
		MongoCollection<Document> traces = null;
		long expected = args.length;
		if (System.getProperty("mongodb.host") != null && System.getProperty("mongodb.port") != null && System.getProperty("mongodb.base") != null) {
			client = MongoClients.create("mongodb://" + System.getProperty("mongodb.host") + ":" + System.getProperty("mongodb.port"));
			traces = client.getDatabase(System.getProperty("mongodb.base")).getCollection("traces");
			expected += traces.countDocuments();
		}

		TracesPortlet portlet = new TracesPortlet();
		portlet.init(new MockPortletConfig());
		for (String page : args) {
			URL url = new URL(page);
			MockHttpServletRequest request = new MockHttpServletRequest("GET", url.getPath());
			request.setServerName(url.getHost());
			request.setServerPort(url.getPort());
			request.setQueryString(url.getQuery());
			request.addHeader("User-Agent", "PortalRunner");
			Trace trace = new Trace();
			trace.setActor(request);
			locator.getService().trace(trace);
		}

		if (client != null) {
			// The inserts are asynchronous: give them a few seconds to land.
			for (int wait = 0; wait < 50 && traces.countDocuments() < expected; wait++) {
				Thread.sleep(100);
			}
			for (Document document : traces.find()) {
				System.out.println(document.toJson());
			}
			client.close();
		}
		portlet.destroy();
	}
}
