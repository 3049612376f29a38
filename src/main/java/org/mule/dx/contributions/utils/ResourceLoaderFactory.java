/*
 * Gives an APISyncResourceLoader for URIs that start with "resource::", and null for blank or any
 * other URIs.
 */
package org.mule.dx.contributions.utils;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

import org.mule.apikit.loader.ResourceLoader;

public class ResourceLoaderFactory {

  public static final String API_SYNC_PROTOCOL = "resource::";

  private ResourceLoaderFactory() {
    // Do nothing
  }

  public static ResourceLoader getResourceLoader(String apiUri) {
    return isNotBlank(apiUri) && apiUri.startsWith(API_SYNC_PROTOCOL) ? new APISyncResourceLoader() : null;
  }
}
