// Stand-in for the portal's API.
package org.ixrinix.portal.api.trace;

public interface ITraceServiceLocator {

	void register(ITraceService service);

	void unregister(ITraceService service);
}
