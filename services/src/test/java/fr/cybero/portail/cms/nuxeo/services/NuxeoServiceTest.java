/*
 * Registers a NuxeoService in the platform MBeanServer and sets its profiler as the Profiler
 * attribute. It then drives start and stop through the jbossInternalLifecycle operation and checks
 * StateString after each step, all over JMX.
 */
package fr.cybero.portail.cms.nuxeo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.ixrinix.portal.api.profiler.IProfilerService;
import org.junit.Test;

public class NuxeoServiceTest {

	@Test
	public void startsAndStopsWithItsProfilerThroughJmx() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		// A second registerMBean under this name in the same JVM throws
		// InstanceAlreadyExistsException.
		ObjectName name = new ObjectName("ixrinix:service=NuxeoService");
		server.registerMBean(new NuxeoService(), name);
		IProfilerService profiler = new IProfilerService() {
		};
		server.setAttribute(name, new Attribute("Profiler", profiler));
		String[] signature = { String.class.getName() };

		server.invoke(name, "jbossInternalLifecycle", new Object[] { "start" }, signature);
		assertEquals("Started", server.getAttribute(name, "StateString"));
		// This checks identity, not equality: the getter must hand back the very object that was
		// set.
		assertSame(profiler, server.getAttribute(name, "Profiler"));

		server.invoke(name, "jbossInternalLifecycle", new Object[] { "stop" }, signature);
		assertEquals("Stopped", server.getAttribute(name, "StateString"));
	}
}
