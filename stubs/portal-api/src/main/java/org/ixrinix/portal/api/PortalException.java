// Stand-in for the portal's API.
package org.ixrinix.portal.api;

public class PortalException extends Exception {

	private static final long serialVersionUID = 1L;

	public PortalException(Throwable cause) {
		super(cause);
	}
}
