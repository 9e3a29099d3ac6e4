/*
 * A JBoss service MBean that holds one profiler reference, read and written as the Profiler
 * attribute; its start and stop hand straight over to ServiceMBeanSupport.
 */
package fr.cybero.portail.cms.nuxeo.services;

import org.ixrinix.portal.api.profiler.IProfilerService;
import org.jboss.system.ServiceMBeanSupport;

public class NuxeoService extends ServiceMBeanSupport implements NuxeoServiceMBean {

	/**
	 * Null until setProfiler runs; nothing here requires it before starting.
	 */
	private IProfilerService profiler;

	// Public, as the MBean interface asks; the lifecycle work is ServiceMBeanSupport's.
	@Override
	public void startService() throws Exception {
		super.startService();
	}

	@Override
	public void stopService() throws Exception {
		super.stopService();
	}

	@Override
	public IProfilerService getProfiler() {
		return profiler;
	}

	@Override
	public void setProfiler(IProfilerService profiler) {
		this.profiler = profiler;
	}
}
