/*
 * Management bean contract that joins a JBoss service lifecycle with the INuxeoService and
 * ICMSIntegration contracts and adds a profiler.
 */
package fr.cybero.portail.cms.nuxeo.services;

import fr.cybero.portail.cms.nuxeo.api.services.INuxeoService;

import org.jboss.system.ServiceMBean;
import org.ixrinix.portal.api.profiler.IProfilerService;
import org.ixrinix.portal.core.cms.spi.ICMSIntegration;

public interface NuxeoServiceMBean extends ServiceMBean, INuxeoService, ICMSIntegration {

	void startService() throws Exception;

	void stopService() throws Exception;

    /**
     * The getter and setter pair exposes the profiler as a read-write MBean attribute.
     */
    IProfilerService getProfiler();

 	void setProfiler(IProfilerService profiler);
}
