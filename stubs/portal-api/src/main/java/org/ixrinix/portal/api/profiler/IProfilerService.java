// Stand-in for the portal's API.
package org.ixrinix.portal.api.profiler;

public interface IProfilerService {
}
