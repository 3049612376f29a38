/*
 * Answers queries by listing version folders under the groupId-as-path and assetId in the
 * repository, sorted by Maven version order descending; a missing folder gives an empty list and
 * any GraphQL error throws IllegalArgumentException.
 */
package org.mule.dx.platform.host;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.maven.artifact.versioning.ComparableVersion;
import org.mule.dx.platform.api.graphql.GraphQlClient;

/**
 * Stand-in for the host platform's client of the asset catalogue, which can't be had here: it runs
 * the query against a small schema whose assets are the versions found in the local Maven
 * repository, newest first.
 */
public class LocalRepositoryGraphQlClient implements GraphQlClient {

  private static final String SCHEMA = "type Query { assets(groupId: String!, assetId: String!): [Asset!]! }\n"
      + "type Asset { version: String! }";

  private final GraphQL graphQL;

  public LocalRepositoryGraphQlClient(Path repository) {
    RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
        .type("Query", type -> type.dataFetcher("assets",
                                                env -> versions(repository, env.getArgument("groupId"), env.getArgument("assetId"))))
        .build();
    graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(SCHEMA), wiring)).build();
  }

  @Override
  public Map<String, Object> query(String query, Map<String, Object> variables) {
    ExecutionResult result = graphQL.execute(ExecutionInput.newExecutionInput(query).variables(variables).build());
    if (!result.getErrors().isEmpty()) {
      throw new IllegalArgumentException(result.getErrors().toString());
    }
    return result.getData();
  }

  private static List<Map<String, String>> versions(Path repository, String groupId, String assetId) throws IOException {
    Path folder = repository.resolve(groupId.replace('.', '/')).resolve(assetId);
    if (!Files.isDirectory(folder)) {
      return List.of();
    }
    try (Stream<Path> versions = Files.list(folder)) {
      return versions.filter(Files::isDirectory)
          .map(version -> version.getFileName().toString())
          .sorted(Comparator.comparing(ComparableVersion::new).reversed())
          .map(version -> Map.of("version", version))
          .toList();
    }
  }
}
