/*
 * Turns scaffolding outcomes into ScaffoldResponse objects through static methods only. A failure
 * is unwrapped to its real cause and becomes one ScaffoldError per message. A success carries the
 * config URIs and any extra information.
 */
package org.mule.dx.contributions.scaffolding.handler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionException;

import org.mule.dx.contributions.exception.ComponentException;
import org.mule.dx.contributions.exception.ScaffoldingException;
import org.mule.dx.contributions.scaffolding.model.ScaffoldError;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse.ScaffoldResponseBuilder;

public class ResponseHandler {

  private ResponseHandler() {}

  public static ScaffoldResponse createErrorResponse(Throwable genericError) {
    // A null error still produces an error response, carrying the message "Unknown error
    // occurred".
    if (genericError == null) {
      return createErrorResponse(new Exception("Unknown error occurred"));
    }
    ScaffoldResponseBuilder responseBuilder = new ScaffoldResponseBuilder();

    Throwable cause = genericError;
    // Async futures wrap failures in CompletionException, possibly more than once. The loop peels
    // off every layer and stops at one that has no cause.
    while (cause instanceof CompletionException completionException && completionException.getCause() != null) {
      cause = completionException.getCause();
    }

    // Handle ScaffoldingExceptions
    if (cause instanceof ScaffoldingException scaffoldingException) {
      List<String> errorMessages = scaffoldingException.getErrorMessages();
      List<String> stackTraces = scaffoldingException.getErrorStackTraces();

      // Message i is paired with stack trace i. A missing trace becomes "", and extra traces are
      // ignored.
      for (int i = 0; i < errorMessages.size(); i++) {
        String error = errorMessages.get(i);
        String stackTrace = i < stackTraces.size() ? stackTraces.get(i) : "";
        responseBuilder.withError(new ScaffoldError(error, stackTrace));
      }
    } else { // Handle generic exceptions. Wrap them in ComponentException for better error messages.
      // The single stack trace of the unwrapped cause is attached to every message taken from it.
      StringWriter sw = new StringWriter();
      cause.printStackTrace(new PrintWriter(sw));
      String stackTrace = sw.toString();

      ComponentException.from(cause)
          .getErrorMessages().stream()
          .map(error -> new ScaffoldError(error, stackTrace))
          .forEach(responseBuilder::withError);
    }

    return responseBuilder.build();
  }

  public static ScaffoldResponse createSuccessResponse(List<String> muleConfigUris,
                                                       Map<String, List<String>> additionalInformation) {
    return new ScaffoldResponseBuilder()
        .withMuleConfigUris(muleConfigUris)
        .withAdditionalInformation(additionalInformation)
        .build();
  }

  public static ScaffoldResponse createSuccessResponse(List<String> muleConfigUris) {
    // An empty map is passed instead of null, so callers reading additional information need no
    // null check.
    return createSuccessResponse(muleConfigUris, new HashMap<>());

  }

}
