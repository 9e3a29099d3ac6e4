// Stand-in for the portal's API, which the portal host supplies at run time.
package org.ixrinix.portal.api;

public class PortalException extends Exception {

	private static final long serialVersionUID = 1L;

	public PortalException(Throwable cause) {
		super(cause);
	}
}
