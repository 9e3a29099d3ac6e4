// Stand-in for the portal's API, which the portal host supplies at run time.
package org.ixrinix.portal.api.trace;

import java.util.Date;

/**
 * A trace of what an actor did, dated when it is made.
 */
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
