package fr.cybero.portail.cms.nuxeo.api;

import javax.portlet.GenericPortlet;

// Base of the CMS portlets.
public class CMSPortlet extends GenericPortlet {
}
