package org.mule.apikit.model;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the API parser's model of a REST API: its name, its location and, for each resource
 * path it declares, that path's methods in the order they are declared.
 */
public record ApiSpecification(String name, String location, Map<String, List<String>> resources) {
}
