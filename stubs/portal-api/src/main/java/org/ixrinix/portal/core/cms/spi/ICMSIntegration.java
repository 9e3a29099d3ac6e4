// Stand-in for the portal's API.
package org.ixrinix.portal.core.cms.spi;

public interface ICMSIntegration {
}
