/*
 * Root JSON-RPC service whose scaffolding delegate supplies the scaffolder requests.
 */
package org.mule.dx.contributions.jsonrpc;

import org.eclipse.lsp4j.jsonrpc.services.JsonDelegate;

public interface ApikitService {

    @JsonDelegate
    ScaffoldingService getScaffoldingService();
}
