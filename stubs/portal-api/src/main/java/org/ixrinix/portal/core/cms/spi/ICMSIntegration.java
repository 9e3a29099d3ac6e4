// Stand-in for the portal's API, which the portal host supplies at run time.
package org.ixrinix.portal.core.cms.spi;

public interface ICMSIntegration {
}
