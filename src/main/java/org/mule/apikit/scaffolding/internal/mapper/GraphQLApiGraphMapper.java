/*
 * Parses a GraphQL schema and lists, as type and field pairs, the fields of its root operation
 * types, beside the API's location. Parse problems and read failures each become a failed result.
 */
package org.mule.apikit.scaffolding.internal.mapper;

import graphql.GraphQLError;
import graphql.language.ObjectTypeDefinition;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.errors.SchemaProblem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps a GraphQL schema to the fields of its Query, Mutation and Subscription types.
 */
public class GraphQLApiGraphMapper implements ApiGraphMapper {

  private static final List<String> OPERATION_TYPES = List.of("Query", "Mutation", "Subscription");

  @Override
  public ApiGraphResult map(String apiLocation) {
    try {
      TypeDefinitionRegistry registry = new SchemaParser().parse(ApiGraphMapper.read(apiLocation));
      List<Map<String, String>> fields = new ArrayList<>();
      // Types are visited in the order Query, Mutation, Subscription, and a missing one adds
      // nothing; the test's books schema gives Query/books, Query/book, Mutation/addBook, while
      // Book is not listed.
      for (String type : OPERATION_TYPES) {
        registry.getType(type, ObjectTypeDefinition.class).ifPresent(definition -> definition.getFieldDefinitions()
            .forEach(field -> fields.add(Map.of("type", type, "field", field.getName()))));
      }
      return ApiGraphResult.of(Map.of("api", apiLocation, "fields", fields));
    } catch (SchemaProblem e) {
      // SchemaProblem carries one error per problem, so each message becomes its own error, all
      // sharing this exception's trace.
      return ApiGraphResult.failed(e, e.getErrors().stream().map(GraphQLError::getMessage).toList());
    } catch (IOException e) {
      return ApiGraphResult.failed(e, List.of(e.getMessage()));
    }
  }
}
