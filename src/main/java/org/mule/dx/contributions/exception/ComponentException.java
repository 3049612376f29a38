package org.mule.dx.contributions.exception;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;

/**
 * Represents an exception thrown by the component.
 */
public class ComponentException extends RuntimeException {

    /**
     * Reuses the wrapped error's message and keeps the error itself as the cause.
     */
    private ComponentException(Throwable e) {
        super(e.getMessage(), e);
    }

    /**
     * Subclasses use this constructor and supply their messages through getErrorMessages, so
     * super.getMessage() is null for them.
     */
    protected ComponentException() {
    }

    /**
     * Transform a generic error into a {@link org.mule.dx.contributions.exception.ComponentException}. If the generic error
     * is already an instance of {@link org.mule.dx.contributions.exception.ComponentException}
     * it will simply return the instance. If it isn't, will create a new {@link org.mule.dx.contributions.exception.ComponentException}
     * based on the genericError.
     * 
     * @param genericError a {@link Throwable} representing the generic error to propagate
     * @return a {@link org.mule.dx.contributions.exception.ComponentException}
     */
    public static ComponentException from(Throwable genericError) {
        // Returning the same instance avoids nesting an already converted error.
        if (genericError instanceof ComponentException) {
            return (ComponentException) genericError;
        }
        // Unwraps CompletionException, which futures add around the real failure, recursively
        // until a non-wrapper cause is reached; a wrapper with no cause is wrapped as it is.
        if (genericError instanceof CompletionException) {
            var completionException = (CompletionException) genericError;
            if (completionException.getCause() != null) {
                return ComponentException.from(completionException.getCause());
            }
        }
        return new ComponentException(genericError);
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getMessage() {
        // Every message appears on its own line after a dash; an empty list leaves only the
        // header.
        String errorList = getErrorMessages().stream()
                .map(error -> " - " + error)
                .collect(Collectors.joining("\n"));
        // For subclasses the leading part reads "null", because they never set a base message.
        return super.getMessage() + "\nError list:\n" + errorList;
    }

    public List<String> getErrorMessages() {
        return Collections.singletonList(super.getMessage());
    }

}
