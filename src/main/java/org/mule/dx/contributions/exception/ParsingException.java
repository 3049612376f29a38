/*
 * Component error built from a ParseResult; its error list holds the cause of each parsing error
 * in the result and is read when getErrorMessages is called, not at construction.
 */
package org.mule.dx.contributions.exception;

import java.util.List;
import java.util.stream.Collectors;

import org.mule.parser.service.result.ParseResult;
import org.mule.parser.service.result.ParsingIssue;

public class ParsingException extends ComponentException {

    private final ParseResult parseResult;

    public ParsingException(ParseResult parseResult) {
        this.parseResult = parseResult;
    }

    @Override
    public List<String> getErrorMessages() {
        return this.parseResult.getErrors().stream().map(ParsingIssue::cause).collect(Collectors.toList());
    }

}
