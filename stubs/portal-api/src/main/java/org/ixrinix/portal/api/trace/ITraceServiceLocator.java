// Stand-in for the portal's API, which the portal host supplies at run time.
package org.ixrinix.portal.api.trace;

public interface ITraceServiceLocator {

	void register(ITraceService service);

	void unregister(ITraceService service);
}
