package fr.cybero.portail.cms.nuxeo.api;

import javax.portlet.GenericPortlet;

/**
 * Base class of the portlets that work with the CMS.
 */
public class CMSPortlet extends GenericPortlet {
}
