package org.mule.parser.service.result;

/**
 * Stand-in for the API parser's validation message.
 */
public record ParsingIssue(String cause) {
}
