package org.mule.dx.platform.api.graphql;

import java.util.Map;

/**
 * Stand-in for the host platform's client of the asset catalogue's GraphQL service.
 */
public interface GraphQlClient {

  /**
   * Runs the query with its variables and gives the result's data; a query the service rejects
   * throws.
   */
  Map<String, Object> query(String query, Map<String, Object> variables);
}
