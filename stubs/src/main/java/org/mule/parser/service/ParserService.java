/*
 * Takes content starting with #%RAML as RAML, else tries OpenAPI or Swagger; resources keep
 * declaration order, nested RAML resources are flattened depth-first by path, and OAS methods are
 * lower-cased. Any message or missing model gives a null API with issues, so success() is false;
 * RAML that parses but isn't 1.0 is rejected too.
 */
package org.mule.parser.service;

import static java.nio.charset.StandardCharsets.UTF_8;

import io.swagger.parser.OpenAPIParser;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mule.apikit.loader.ResourceLoader;
import org.mule.apikit.model.ApiSpecification;
import org.mule.apikit.model.api.ApiReference;
import org.mule.parser.service.result.ParseResult;
import org.mule.parser.service.result.ParsingIssue;
import org.raml.v2.api.RamlModelBuilder;
import org.raml.v2.api.RamlModelResult;
import org.raml.v2.api.model.v10.resources.Resource;

/**
 * Stand-in for the API parser: reads the API through its reference's loader and hands RAML to
 * raml-parser-2 and anything else (OAS 3, Swagger 2) to swagger-parser.
 */
public class ParserService {

  public ParseResult parse(ApiReference reference) {
    String location = reference.getLocation();
    ResourceLoader loader = reference.getResourceLoader();
    String content;
    try (InputStream input = loader == null ? null : loader.getResourceAsStream(location)) {
      if (input == null) {
        return failure("Unable to read " + location);
      }
      content = new String(input.readAllBytes(), UTF_8);
    } catch (IOException e) {
      return failure(e.getMessage());
    }
    return content.startsWith("#%RAML") ? parseRaml(content, location, loader) : parseOas(content, location);
  }

  private static ParseResult parseRaml(String content, String location, ResourceLoader loader) {
    RamlModelResult result = new RamlModelBuilder(loader::getResourceAsStream).buildApi(content, location);
    if (result.hasErrors()) {
      return new ParseResult(null, result.getValidationResults().stream().map(v -> new ParsingIssue(v.getMessage())).toList());
    }
    if (result.getApiV10() == null) {
      return failure("Only RAML 1.0 APIs are supported");
    }
    Map<String, List<String>> resources = new LinkedHashMap<>();
    addResources(result.getApiV10().resources(), resources);
    return success(new ApiSpecification(result.getApiV10().title().value(), location, resources));
  }

  private static void addResources(List<Resource> ramlResources, Map<String, List<String>> resources) {
    for (Resource resource : ramlResources) {
      resources.put(resource.resourcePath(), resource.methods().stream().map(m -> m.method()).toList());
      addResources(resource.resources(), resources);
    }
  }

  private static ParseResult parseOas(String content, String location) {
    SwaggerParseResult result = new OpenAPIParser().readContents(content, null, null);
    List<String> messages = result.getMessages() == null ? List.of() : result.getMessages();
    OpenAPI openApi = result.getOpenAPI();
    if (!messages.isEmpty() || openApi == null) {
      return messages.isEmpty() ? failure("Unable to parse " + location)
          : new ParseResult(null, messages.stream().map(ParsingIssue::new).toList());
    }
    Map<String, List<String>> resources = new LinkedHashMap<>();
    if (openApi.getPaths() != null) {
      openApi.getPaths().forEach((path, item) -> resources.put(path, item.readOperationsMap().keySet().stream()
          .map(method -> method.name().toLowerCase()).toList()));
    }
    return success(new ApiSpecification(openApi.getInfo().getTitle(), location, resources));
  }

  private static ParseResult success(ApiSpecification api) {
    return new ParseResult(api, new ArrayList<>());
  }

  private static ParseResult failure(String message) {
    return new ParseResult(null, List.of(new ParsingIssue(message)));
  }
}
