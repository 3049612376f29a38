/*
 * Turns an API location into scaffolded Mule configs. render maps the location to a graph with the
 * ApiGraphMapper, then asks the TemplateEngine to run the config's templates over that graph,
 * build properties, name connector dependencies and give additional information, in that order.
 * Both Scaffolder methods go through render, so the templates in the config alone decide whether
 * flows or an MUnit suite come out. A mapping failure or a TemplateEngineError returns a failure
 * result before any later engine call is made.
 */
package org.mule.apikit.scaffolding.internal;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mule.apikit.scaffolding.api.Scaffolder;
import org.mule.apikit.scaffolding.api.ScaffoldingConfig;
import org.mule.apikit.scaffolding.api.ScaffoldingDependency;
import org.mule.apikit.scaffolding.api.ScaffoldingError;
import org.mule.apikit.scaffolding.api.ScaffoldingResult;
import org.mule.apikit.scaffolding.internal.error.TemplateEngineError;
import org.mule.apikit.scaffolding.internal.mapper.ApiGraphMapper;
import org.mule.apikit.scaffolding.internal.mapper.ApiGraphResult;
import org.mule.apikit.scaffolding.internal.template.TemplateEngine;

/**
 * Scaffolds an API by mapping it to a graph and rendering the configuration's templates over it.
 */
public class APIKitScaffolder implements Scaffolder {

  /**
   * Holds the properties that the rendered configs reference.
   */
  private static final String PROPERTIES_FILE = "src/main/resources/config.properties";

  /**
   * Given to every dependency the engine names, because the engine returns only
   * groupId:artifactId:version strings.
   */
  private static final String CONNECTOR_CLASSIFIER = "mule-plugin";

  private final ApiGraphMapper apiGraphMapper;

  private final TemplateEngine templateEngine;

  public APIKitScaffolder(ApiGraphMapper apiGraphMapper, TemplateEngine templateEngine) {
    this.apiGraphMapper = apiGraphMapper;
    this.templateEngine = templateEngine;
  }

  @Override
  public ScaffoldingResult scaffold(ScaffoldingConfig scaffoldingConfig) {
    return render(scaffoldingConfig);
  }

  @Override
  public ScaffoldingResult scaffoldMunitTestSuite(ScaffoldingConfig scaffoldingConfig) {
    return render(scaffoldingConfig);
  }

  /**
   * Only two failures are turned into results here: a failed mapping and a TemplateEngineError;
   * the properties, dependency and information calls run only after every template has rendered.
   */
  private ScaffoldingResult render(ScaffoldingConfig scaffoldingConfig) {
    ApiGraphResult apiGraph = apiGraphMapper.map(scaffoldingConfig.getApiLocation());
    // A failed graph holds one stack trace for all its errors, so each ScaffoldingError repeats
    // that trace, and no template is run.
    if (!apiGraph.success()) {
      return ScaffoldingResult.failure(apiGraph.errors().stream()
          .map(error -> new ScaffoldingError(error, apiGraph.stackTrace())).toList());
    }
    Map<String, InputStream> muleXmls;
    try {
      muleXmls = templateEngine.execute(apiGraph, scaffoldingConfig);
    } catch (TemplateEngineError e) {
      // The trace is printed into a string because ScaffoldingError holds text, not the exception.
      StringWriter stackTrace = new StringWriter();
      e.printStackTrace(new PrintWriter(stackTrace));
      return ScaffoldingResult.failure(List.of(new ScaffoldingError(e.getMessage(), stackTrace.toString())));
    }
    Map<String, String> properties = templateEngine.generateProperties(apiGraph, scaffoldingConfig);
    // Entries are sorted by key and each ends with a newline, so {http.port=8081} becomes the one
    // line http.port=8081 and the text does not depend on the map's order.
    String propertiesFile = properties.entrySet().stream().sorted(Map.Entry.comparingByKey())
        .map(property -> property.getKey() + "=" + property.getValue() + "\n").collect(Collectors.joining());
    // With no properties no file is returned at all, rather than an empty config.properties.
    Map<String, InputStream> propertiesFiles = properties.isEmpty() ? Map.of()
        : Map.of(PROPERTIES_FILE, new ByteArrayInputStream(propertiesFile.getBytes(UTF_8)));
    List<ScaffoldingDependency> dependencies = templateEngine.getDependencies(apiGraph, scaffoldingConfig).stream()
        .map(gav -> new ScaffoldingDependency(gav, CONNECTOR_CLASSIFIER)).toList();
    return new ScaffoldingResult(true, List.of(), muleXmls, propertiesFiles, dependencies,
                                 templateEngine.getAdditionalInformation(apiGraph, scaffoldingConfig));
  }
}
