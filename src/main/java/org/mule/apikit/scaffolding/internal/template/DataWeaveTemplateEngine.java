/*
 * Renders the templates of a config with DataWeave, taking the API graph as payload, and supplies
 * the extras a scaffolding run returns. Beside the rendered files it gives a fixed port property,
 * the connectors for an AsyncAPI's server protocols as read from the application properties, and
 * the exchange_modules fragments the API's text references. The API text is read again from its
 * location for fragments, separately from the mapper's read.
 */
package org.mule.apikit.scaffolding.internal.template;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mule.apikit.scaffolding.api.ScaffoldingConfig;
import org.mule.apikit.scaffolding.internal.error.TemplateEngineError;
import org.mule.apikit.scaffolding.internal.mapper.ApiGraphMapper;
import org.mule.apikit.scaffolding.internal.mapper.ApiGraphResult;
import org.mule.apikit.scaffolding.internal.property.ApplicationProperties;
import org.mule.apikit.scaffolding.internal.property.domain.ProtocolProperty;
import org.mule.weave.DataWeave;

/**
 * Runs DataWeave templates with the API graph as payload.
 */
public class DataWeaveTemplateEngine implements TemplateEngine {

  /**
   * A $ref into exchange_modules/, YAML or JSON; the group is the fragment's file.
   */
  private static final Pattern FRAGMENT_REFERENCE = Pattern.compile("\\$ref['\"]?\\s*:\\s*['\"]?(exchange_modules/[^'\"#\\s]+)");

  @Override
  public Map<String, InputStream> execute(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig)
      throws TemplateEngineError {
    // A LinkedHashMap keeps the outputs in the order the config's map yields its templates.
    Map<String, InputStream> outputs = new LinkedHashMap<>();
    for (Map.Entry<String, InputStream> template : scaffoldingConfig.getTemplates().entrySet()) {
      // Each template stream is closed once read, so a config's templates can be rendered only
      // once.
      try (InputStream script = template.getValue()) {
        String output = DataWeave.run(new String(script.readAllBytes(), UTF_8), apiGraphResult.graph());
        outputs.put(template.getKey(), new ByteArrayInputStream(output.getBytes(UTF_8)));
      } catch (IOException | RuntimeException e) {
        // The first failing template stops the run and outputs already rendered are dropped; the
        // message names the failing template's key.
        throw new TemplateEngineError("Unable to render " + template.getKey() + ": " + e.getMessage(), e);
      }
    }
    return outputs;
  }

  /**
   * The port of the HTTP listener that every global-configs template declares.
   */
  @Override
  public Map<String, String> generateProperties(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig) {
    return Map.of("http.port", "8081");
  }

  /**
   * The connector of each server protocol that application.yaml names, as
   * groupId:artifactId:version.
   */
  @Override
  public List<String> getDependencies(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig) {
    // Graphs without a servers key, such as the GraphQL and gRPC ones, yield no dependencies
    // without reading the application properties.
    List<Map<String, String>> servers = (List<Map<String, String>>) apiGraphResult.graph().getOrDefault("servers", List.of());
    if (servers.isEmpty()) {
      return List.of();
    }
    Map<String, ProtocolProperty> protocols;
    try {
      protocols = ApplicationProperties.getProperties().getAsyncapi().getProtocols();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Protocols with no configured connector are skipped, and distinct keeps one entry when
    // several servers share a protocol, so two kafka servers add the kafka connector once.
    return servers.stream().map(server -> protocols.get(server.get("protocol")))
        .filter(protocol -> protocol != null)
        .map(protocol -> protocol.getGroupId() + ":" + protocol.getArtifactId() + ":" + protocol.getVersion())
        .distinct().toList();
  }

  /**
   * The API's fragments under apiFragments, when it has some.
   */
  @Override
  public Map<String, List<String>> getAdditionalInformation(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig) {
    // The apiFragments key is left out when there are none, so the caller gets an empty map rather
    // than an empty list.
    Map<String, List<String>> information = new HashMap<>();
    List<String> fragments = getApiFragments(scaffoldingConfig.getApiLocation());
    if (!fragments.isEmpty()) {
      information.put("apiFragments", fragments);
    }
    return information;
  }

  @Override
  public List<String> getApiFragments(String path) {
    try {
      // Matches both YAML $ref: 'x' and JSON "$ref": "x"; the path stops at a quote, # or space,
      // so exchange_modules/com.example/common/1.0.0/messages.yaml#/components/messages/Order
      // yields the file path alone, and a file referenced twice is listed once, in order of first
      // use.
      Matcher references = FRAGMENT_REFERENCE.matcher(ApiGraphMapper.read(path));
      return references.results().map(reference -> reference.group(1)).distinct().toList();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
