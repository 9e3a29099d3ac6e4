package fr.cybero.portail.cms.nuxeo.api.services;

/**
 * Contract of the Nuxeo service.
 */
public interface INuxeoService {
}
