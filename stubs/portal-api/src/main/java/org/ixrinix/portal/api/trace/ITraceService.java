// Stand-in for the portal's API, which the portal host supplies at run time.
package org.ixrinix.portal.api.trace;

import org.ixrinix.portal.api.PortalException;

public interface ITraceService {

	void trace(Trace t) throws PortalException;
}
