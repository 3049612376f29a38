/*
 * Reads an AsyncAPI document and builds a graph of its location, a list of servers with their name
 * and protocol, and a list of channel operations. Any read or parse IOException becomes a failed
 * result whose only error is the exception's message.
 */
package org.mule.apikit.scaffolding.internal.mapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps an AsyncAPI 2 document, YAML or JSON, to its servers (name, protocol) and operations
 * (channel, publish or subscribe).
 */
public class AsyncApiGraphMapper implements ApiGraphMapper {

  private static final List<String> OPERATIONS = List.of("publish", "subscribe");

  @Override
  public ApiGraphResult map(String apiLocation) {
    try {
      JsonNode document = new ObjectMapper(new YAMLFactory()).readTree(ApiGraphMapper.read(apiLocation));
      List<Map<String, String>> servers = new ArrayList<>();
      // path gives a node with no fields when servers is absent, so the list is just empty; a
      // server without protocol gets "".
      document.path("servers").fields().forEachRemaining(server -> servers.add(
          Map.of("name", server.getKey(), "protocol", server.getValue().path("protocol").asText())));
      List<Map<String, String>> operations = new ArrayList<>();
      // A channel holding both operations adds two entries, publish first; the test's events.yaml
      // gives orders/publish and shipments/subscribe.
      document.path("channels").fields().forEachRemaining(channel -> OPERATIONS.stream()
          .filter(operation -> channel.getValue().has(operation))
          .forEach(operation -> operations.add(Map.of("channel", channel.getKey(), "operation", operation))));
      return ApiGraphResult.of(Map.of("api", apiLocation, "servers", servers, "operations", operations));
    } catch (IOException e) {
      return ApiGraphResult.failed(e, List.of(e.getMessage()));
    }
  }
}
