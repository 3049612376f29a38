/*
 * Parses a protobuf file and lists each rpc of each service with its request and response type
 * names, beside the file name, package and API location. Read failures and IllegalStateException
 * become a failed result with the message as sole error.
 */
package org.mule.apikit.scaffolding.internal.mapper;

import com.squareup.protoparser.ProtoFile;
import com.squareup.protoparser.ProtoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps a protobuf file to its package and the rpcs of its services.
 */
public class GrpcApiGraphMapper implements ApiGraphMapper {

  @Override
  public ApiGraphResult map(String apiLocation) {
    try {
      // The name is the text after the last colon, so a location ending in :broken.proto parses as
      // broken.proto, which is the name the test's "Syntax error in broken.proto at 3:1" message
      // shows.
      String file = apiLocation.substring(apiLocation.lastIndexOf(':') + 1);
      ProtoFile proto = ProtoParser.parse(file, ApiGraphMapper.read(apiLocation));
      List<Map<String, String>> rpcs = new ArrayList<>();
      proto.services().forEach(service -> service.rpcs().forEach(rpc -> rpcs.add(Map.of(
          "service", service.name(), "rpc", rpc.name(),
          "request", rpc.requestType().name(), "response", rpc.responseType().name()))));
      // Map.of rejects null values, so a file without a package statement gets "".
      String packageName = proto.packageName() == null ? "" : proto.packageName();
      return ApiGraphResult.of(Map.of("api", apiLocation, "file", file, "package", packageName, "rpcs", rpcs));
    } catch (IOException | IllegalStateException e) {
      return ApiGraphResult.failed(e, List.of(e.getMessage()));
    }
  }
}
