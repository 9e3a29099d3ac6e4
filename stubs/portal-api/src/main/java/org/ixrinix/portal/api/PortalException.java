// Stand-in for the portal's API.
package org.ixrinix.portal.api;

public class PortalException extends Exception {

	public PortalException(Throwable cause) {
		super(cause);
	}
}
