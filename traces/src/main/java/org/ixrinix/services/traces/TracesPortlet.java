/*
 * Starts the trace service with the portlet. On init it finds the locator MBean, builds a
 * TraceService and registers it, and on destroy it unregisters and stops that same instance.
 */
package org.ixrinix.services.traces;

import fr.cybero.portail.cms.nuxeo.api.CMSPortlet;

import javax.portlet.PortletConfig;
import javax.portlet.PortletException;

import org.ixrinix.portal.api.locator.Locator;
import org.ixrinix.portal.api.trace.ITraceService;
import org.ixrinix.portal.api.trace.ITraceServiceLocator;

/**
 * Starter portlet for traces service  
 *
 */

public class TracesPortlet extends CMSPortlet {

	private ITraceServiceLocator locator;
	
	private ITraceService service;
	

	@Override
	public void init(PortletConfig config) throws PortletException {
		super.init(config);
        
        
		// destroy dereferences both locator and service, so it depends on init having completed.
		locator = (ITraceServiceLocator) Locator.findMBean(ITraceServiceLocator.class, "ixrinix:service=TraceServiceLocator");
        
        // The service reads its configuration system properties at this moment, so they must be
        // set before the portlet initializes.
        service = new TraceService();
        
        locator.register(service);
	}

	@Override
	public void destroy() {
		super.destroy();
		
		// Unregisters and stops the same instance that init registered, closing its Mongo client.
		locator.unregister(service);
		((TraceService) service).stopService();
	}
	
}
