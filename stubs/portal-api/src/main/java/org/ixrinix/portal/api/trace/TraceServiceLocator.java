// Stand-in for the portal's locator: it keeps the service registered with it.
package org.ixrinix.portal.api.trace;

public class TraceServiceLocator implements ITraceServiceLocator {

	private ITraceService service;

	@Override
	public void register(ITraceService service) {
		this.service = service;
	}

	@Override
	public void unregister(ITraceService service) {
		this.service = null;
	}

	public ITraceService getService() {
		return service;
	}
}
