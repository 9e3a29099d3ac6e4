// Stand-in for the portal's API.
package org.ixrinix.portal.api.trace;

import org.ixrinix.portal.api.PortalException;

public interface ITraceService {

	void trace(Trace t) throws PortalException;
}
