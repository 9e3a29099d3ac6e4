/*
 * An empty interface that declares no methods for its implementers.
 */
package fr.cybero.portail.cms.nuxeo.api.services;

public interface INuxeoService {
}
