package org.mule.parser.service.result;

import java.util.List;

import org.mule.apikit.model.ApiSpecification;

/**
 * Stand-in for the API parser's result: the API when it is valid, else its validation messages.
 */
public class ParseResult {

  private final ApiSpecification api;
  private final List<ParsingIssue> errors;

  public ParseResult(ApiSpecification api, List<ParsingIssue> errors) {
    this.api = api;
    this.errors = errors;
  }

  public boolean success() {
    return errors.isEmpty();
  }

  public ApiSpecification get() {
    return api;
  }

  public List<ParsingIssue> getErrors() {
    return errors;
  }
}
