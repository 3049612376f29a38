/*
 * Component error carrying the errors of a scaffolding result, from either of two result types;
 * messages and stack traces are kept as parallel lists with one entry per error, in result order.
 */
package org.mule.dx.contributions.exception;

import java.util.List;

import org.mule.tools.apikit.model.ScaffoldingError;
import org.mule.tools.apikit.model.ScaffoldingResult;

public class ScaffoldingException extends ComponentException {

    private final List<String> errorMessages;
    private final List<String> errorStackTraces;

    public ScaffoldingException(ScaffoldingResult result) {
        this.errorMessages = result.getErrors().stream().map(ScaffoldingError::getReason).toList();
        // This result type gives no stack traces, so each error maps to an empty string, which
        // keeps this list the same length as the messages.
        this.errorStackTraces = result.getErrors().stream().map(e -> "").toList();
    }

    public ScaffoldingException(org.mule.apikit.scaffolding.api.ScaffoldingResult result) {
        this.errorMessages = result.errors().stream().map(org.mule.apikit.scaffolding.api.ScaffoldingError::cause).toList();
        this.errorStackTraces = result.errors().stream().map(org.mule.apikit.scaffolding.api.ScaffoldingError::stackTrace).toList();
    }

    /**
     * Replaces the base single-message list, so the inherited getMessage prints one " - " line per
     * reason here.
     */
    @Override
    public List<String> getErrorMessages() {
        return this.errorMessages;
    }

    public List<String> getErrorStackTraces() {
        return this.errorStackTraces;
    }
}
