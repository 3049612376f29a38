package org.mule.dx.contributions.jsonrpc;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.jsonrpc.services.JsonNotification;
import org.eclipse.lsp4j.jsonrpc.services.JsonSegment;
import org.mule.dx.contributions.scaffolding.model.ScaffoldRequest;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;

/**
 * Method names are prefixed with the scaffolder segment, so scaffold is called as
 * scaffolder/scaffold.
 */
@JsonSegment("scaffolder")
public interface ScaffoldingService {

    /**
     * As a notification the call sends no reply to the client, even though it returns a future.
     */
    @JsonNotification
    CompletableFuture<ScaffoldResponse> scaffold(ScaffoldRequest scaffoldRequest);

}
