/*
 * Scaffolds a protobuf asset with one service of two rpcs and checks flows and connectors, then
 * checks the exact error for a file that ends mid-declaration.
 */
package org.mule.dx.contributions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;

class ProtobufScaffoldingTest extends ScaffoldingTestSupport {

  @Test
  void protoIsScaffoldedIntoAFlowPerRpc() throws Exception {
    String api = asset("orders-proto", "protobuf", "orders.proto", "syntax = \"proto3\";\npackage com.example.orders;\n"
        + "message Order {\n  optional string id = 1;\n}\n"
        + "service Orders {\n  rpc Get (Order) returns (Order);\n  rpc Create (Order) returns (Order);\n}\n");

    ScaffoldResponse response = scaffold(api);

    // Two config files are expected for the one service.
    assertEquals(2, response.getmuleConfigUris().size());
    String flows = read("src/main/mule/flows.xml");
    // Flow names take the form Service.rpc:grpc-config.
    assertTrue(flows.contains("<flow name=\"Orders.Get:grpc-config\""));
    assertTrue(flows.contains("<flow name=\"Orders.Create:grpc-config\""));
    String pom = read("pom.xml");
    assertTrue(pom.contains("<artifactId>mule-grpc-connector</artifactId>"));
    assertTrue(pom.contains("<artifactId>mule-http-connector</artifactId>"));
  }

  @Test
  void protoThatDoesNotParseIsAnsweredAndNothingIsWritten() throws Exception {
    ScaffoldResponse response = scaffold(asset("broken-proto", "protobuf", "broken.proto", "service Orders {\n  rpc Get (A) returns\n"));

    // The error is the parser's message only, naming the file by the part of the location after
    // its last colon.
    assertEquals(List.of("Syntax error in broken.proto at 3:1: unexpected end of file"),
                 response.getScaffoldErrors().stream().map(error -> error.getError()).toList());
    assertEquals(0, filesIn("src/main/mule"));
  }
}
