package org.mule.apikit.scaffolding.api;

/**
 * Why a scaffolding run failed, with the stack trace of the failure.
 */
public record ScaffoldingError(String cause, String stackTrace) {
}
