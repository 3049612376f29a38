/*
 * Shared string identifiers for the API kinds handled here: evented, GraphQL, RAML, OAS, protobuf
 * and AsyncAPI, with fat- variants for evented and protobuf.
 */
package org.mule.dx.contributions;

public class Constants {

    public static final String EVENTED_API = "evented-api";
    public static final String FAT_EVENTED_API = "fat-evented-api";
    public static final String GRAPHQL = "graphql";
    public static final String GRAPHQL_APOLLO = "graphql-apollo";
    public static final String RAML = "raml";
    public static final String OAS = "oas";
    
    public static final String PROTOBUF = "protobuf";
    
    public static final String FAT_PROTOBUF = "fat-protobuf";

    public static final String ASYNCAPI = "asyncapi";
}
