package org.mule.dx.contributions.jsonrpc;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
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
     * A request, so the response the future completes with is sent back to the client.
     */
    @JsonRequest
    CompletableFuture<ScaffoldResponse> scaffold(ScaffoldRequest scaffoldRequest);

}
