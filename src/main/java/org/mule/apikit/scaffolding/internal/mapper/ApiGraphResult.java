package org.mule.apikit.scaffolding.internal.mapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

/**
 * The graph of an API that the templates read as their payload, or the errors that kept the API
 * from being read, which share the stack trace of their failure.
 */
public record ApiGraphResult(Map<String, Object> graph, List<String> errors, String stackTrace) {

  public static ApiGraphResult of(Map<String, Object> graph) {
    return new ApiGraphResult(graph, List.of(), null);
  }

  public static ApiGraphResult failed(Exception failure, List<String> errors) {
    StringWriter stackTrace = new StringWriter();
    failure.printStackTrace(new PrintWriter(stackTrace));
    return new ApiGraphResult(Map.of(), errors, stackTrace.toString());
  }

  public boolean success() {
    return errors.isEmpty();
  }
}
