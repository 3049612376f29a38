/*
 * Empty marker type for the client side of the APIKit JSON-RPC protocol.
 */
package org.mule.dx.contributions.jsonrpc;

public interface APIKitClient {
}
