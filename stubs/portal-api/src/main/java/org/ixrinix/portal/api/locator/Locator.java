// Stand-in for the portal's API.
package org.ixrinix.portal.api.locator;

import java.lang.management.ManagementFactory;

import javax.management.JMX;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class Locator {

	// A proxy of the MBean registered under this name in the platform MBeanServer.
	public static Object findMBean(Class<?> type, String name) {
		try {
			return JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(), new ObjectName(name), type);
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
