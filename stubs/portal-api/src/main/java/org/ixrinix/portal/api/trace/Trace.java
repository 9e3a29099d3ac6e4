// Stand-in for the portal's API.
package org.ixrinix.portal.api.trace;

import java.util.Date;

public class Trace {

	private Date date = new Date();

	private Object actor;

	public Date getDate() {
		return date;
	}

	public Object getActor() {
		return actor;
	}

	public void setActor(Object actor) {
		this.actor = actor;
	}
}
