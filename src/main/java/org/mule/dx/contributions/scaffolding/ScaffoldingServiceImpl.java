/*
 * Handles a scaffolding request by checking the API URI, taking a classifier from it, and sending
 * the work to one of two asynchronous paths. RAML and OAS classifiers are parsed and run through
 * MainAppScaffolder, and the configs it generates are persisted through ProjectHandler.
 * Evented-api, GraphQL and protobuf classifiers run through APIKitScaffolder, which pairs a graph
 * mapper chosen by classifier with DataWeave templates read from the classpath. The ProjectHandler
 * is built on the first request from the injected workspace manager and GraphQL client, so
 * injection must finish before scaffold is called. Both paths turn any exception thrown in the
 * task into an error response instead of failing the future.
 */
package org.mule.dx.contributions.scaffolding;

import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.supplyAsync;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.mule.dx.contributions.scaffolding.handler.ResponseHandler.createErrorResponse;
import static org.mule.dx.contributions.scaffolding.handler.ResponseHandler.createSuccessResponse;
import static org.mule.tools.apikit.model.RuntimeEdition.EE;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.collections4.CollectionUtils;
import org.mule.apikit.loader.ResourceLoader;
import org.mule.apikit.model.api.ApiReference;
import org.mule.apikit.scaffolding.api.Scaffolder;
import org.mule.apikit.scaffolding.internal.APIKitScaffolder;
import org.mule.apikit.scaffolding.internal.config.ScaffoldingConfigImpl;
import org.mule.apikit.scaffolding.internal.mapper.ApiGraphMapper;
import org.mule.apikit.scaffolding.internal.mapper.AsyncApiGraphMapper;
import org.mule.apikit.scaffolding.internal.mapper.GraphQLApiGraphMapper;
import org.mule.apikit.scaffolding.internal.mapper.GrpcApiGraphMapper;
import org.mule.apikit.scaffolding.internal.template.DataWeaveTemplateEngine;
import org.mule.dx.contributions.exception.ParsingException;
import org.mule.dx.contributions.exception.ScaffoldingException;
import org.mule.dx.contributions.jsonrpc.ScaffoldingService;
import org.mule.dx.contributions.scaffolding.handler.ProjectHandler;
import org.mule.dx.contributions.scaffolding.model.ScaffoldRequest;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;
import org.mule.dx.contributions.utils.ResourceLoaderFactory;
import org.mule.dx.platform.api.WorkspaceManager;
import org.mule.dx.platform.api.graphql.GraphQlClient;
import org.mule.parser.service.ParserService;
import org.mule.parser.service.result.ParseResult;
import org.mule.tools.apikit.MainAppScaffolder;
import org.mule.tools.apikit.model.ScaffolderContext;
import org.mule.tools.apikit.model.ScaffolderContextBuilder;
import org.mule.tools.apikit.model.ScaffoldingConfiguration;
import org.mule.tools.apikit.model.ScaffoldingResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaffoldingServiceImpl implements ScaffoldingService {

  private static final Logger logger = LoggerFactory.getLogger(ScaffoldingServiceImpl.class);

  @Inject
  private WorkspaceManager workspaceManager;

  /**
   * Not injected: scaffold builds it on its first call and every later request and async task
   * reuses that same instance.
   */
  private ProjectHandler projectHandler;

  @Inject
  private GraphQlClient graphQlClient;

  /**
   * Classifiers that go to MainAppScaffolder; any other accepted classifier must be a key of
   * graphMappers.
   */
  private final Set<String> legacyScaffolder = ImmutableSet.of("raml", "oas");

  /**
   * Maps a classifier to its template folder under scripts/ on the classpath, so "fat-protobuf"
   * reads scripts/protobuf/flows.dwl; the keys match graphMappers, so a classifier that passed
   * validation always finds a type here.
   */
  private final Map<String, String> apiTypes = Map.of(
      "evented-api", "asyncapi",
      "graphql", "graphql",
      "graphql-apollo", "graphql",
      "protobuf", "protobuf",
      "fat-protobuf", "protobuf");

  /**
   * Filled during field initialization, so the protected factory methods below run while the
   * constructor runs; one mapper instance per key is shared by all later requests.
   */
  private final Map<String, ApiGraphMapper> graphMappers = Map.of(
      "evented-api", getAsyncApiGraphMapper(),
      "graphql", getGraphQLApiGraphMapper(),
      "graphql-apollo", getGraphQLApiGraphMapper(),
      "protobuf", getGrpcApiGraphMapper(),
      "fat-protobuf", getGrpcApiGraphMapper());

  /**
   * Protected hooks let a subclass supply its own loader or mappers.
   */
  protected ResourceLoader getResourceLoader(String apiUri) {
    return ResourceLoaderFactory.getResourceLoader(apiUri);
  }

  protected GraphQLApiGraphMapper getGraphQLApiGraphMapper() {
    return new GraphQLApiGraphMapper();
  }

  protected AsyncApiGraphMapper getAsyncApiGraphMapper() {
    return new AsyncApiGraphMapper();
  }

  protected GrpcApiGraphMapper getGrpcApiGraphMapper() {
    return new GrpcApiGraphMapper();
  }

  @Override
  public CompletableFuture<ScaffoldResponse> scaffold(ScaffoldRequest request) {
    String apiUri = request.getApiUri();
    logger.info("Got scaffolding request for {}", apiUri);

    // isBlank also rejects empty and whitespace-only URIs; a completed future is returned, so no
    // async task is started.
    if (isBlank(apiUri)) {
      return completedFuture(createErrorResponse(new Exception("API location cannot be null")));
    }

    if (projectHandler == null) {
      projectHandler = new ProjectHandler(workspaceManager, graphQlClient);
    }

    // The reference is built before the classifier is checked, so a resource loader is created
    // even for a URI that is then rejected.
    ApiReference reference = ApiReference.create(apiUri, getResourceLoader(apiUri));
    String projectId = request.getProjectId();
    // A URI with the wrong number of segments yields null and is rejected below, as is a classifier
    // that is neither legacy nor a key of graphMappers.
    String classifier = getClassifier(request.getApiUri());

    // && binds tighter than ||, so this reads: no classifier, or a classifier that is neither
    // legacy nor mapped.
    if (classifier == null || !requestNeedsLegacyScaffolder(classifier) && !graphMappers.containsKey(classifier)) {
      return completedFuture(createErrorResponse(new Exception("Unsupported API URI. Unable to recognize API classifier.")));
    }

    return requestNeedsLegacyScaffolder(classifier) ? scaffoldWithLegacyScaffolder(reference, projectId, classifier)
        : scaffoldWithTemplateScaffolder(reference, projectId, classifier);
  }

  private boolean requestNeedsLegacyScaffolder(String classifier) {
    return legacyScaffolder.contains(classifier);
  }

  /**
   * Takes the sixth colon-separated part of an eight-part URI: "resource::g:a:1.0.0:raml:x:y"
   * splits into resource, "", g, a, 1.0.0, raml, x, y and yields "raml". split drops trailing
   * empty parts, so a URI ending in ':' gives fewer parts and null.
   */
  private static String getClassifier(String apiUri) {
    String[] parts = apiUri.split(":");
    return parts.length == 8 ? parts[5] : null;
  }

  private CompletableFuture<ScaffoldResponse> scaffoldWithLegacyScaffolder(ApiReference apiReference, String projectId,
                                                                           String classifier) {

    // supplyAsync without an executor runs the task on the common ForkJoinPool.
    return supplyAsync(() -> {
      logger.info("Scaffolding for {} started (using legacy scaffolder)", projectId);

      // A failed parse is thrown as ParsingException and turned into an error response by
      // exceptionally below.
      ParseResult parseResult = new ParserService().parse(apiReference);

      if (!parseResult.success()) {
        throw new ParsingException(parseResult);
      }

      ScaffolderContext context = ScaffolderContextBuilder.builder()
          .withRuntimeEdition(EE)
          .build();

      MainAppScaffolder mainAppScaffolder = new MainAppScaffolder(context);

      // The project's current Mule config files are supplied together with the parsed API.
      ScaffoldingConfiguration configuration = new ScaffoldingConfiguration.Builder()
          .withApi(parseResult.get())
          .withMuleConfigurations(projectHandler.getMuleConfigFiles(projectId))
          .build();

      ScaffoldingResult scaffoldResult;

      scaffoldResult = mainAppScaffolder.run(configuration);

      if (!scaffoldResult.isSuccess()) {
        throw new ScaffoldingException(scaffoldResult);
      }

      List<String> muleConfigUris;

      try {
        // The supplier cannot throw checked exceptions, so IOException is wrapped; exceptionally
        // still receives it.
        muleConfigUris = projectHandler.persistScaffoldingConfigs(projectId, scaffoldResult.getGeneratedConfigs());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }

      // Dependencies are added only after the configs are written, so a failed write leaves the
      // project's dependencies untouched.
      projectHandler.addRequiredDependencies(projectId, classifier);

      logger.info("Scaffolding for {} finished successfully", projectId);
      return createSuccessResponse(muleConfigUris);

    }).exceptionally(e -> {
      // The exception passed after the filled placeholder is logged by SLF4J as the throwable with
      // its stack trace.
      logger.info("Scaffolding for {} failed", projectId, e);
      return createErrorResponse(e);
    });
  }

  private CompletableFuture<ScaffoldResponse> scaffoldWithTemplateScaffolder(ApiReference apiReference, String projectId,
                                                                             String classifier) {
    return supplyAsync(() -> {
      logger.info("Scaffolding for {} started (using template scaffolder)", projectId);

      ApiGraphMapper graphMapper = graphMappers.get(classifier);
      // A new scaffolder and template engine per request, around the mapper shared through
      // graphMappers.
      Scaffolder scaffolder = new APIKitScaffolder(graphMapper, new DataWeaveTemplateEngine());
      String apiType = apiTypes.get(classifier);
      // Keys of the template map are target paths in the project and values are classpath streams,
      // which are null when the template is missing.
      org.mule.apikit.scaffolding.api.ScaffoldingResult scaffoldingResult =
          scaffolder.scaffold(new ScaffoldingConfigImpl(apiReference.getLocation(), projectHandler.getProjectBasePath(projectId).toString(),
                                                        projectHandler.getMuleConfigFilepaths(projectId),
                                                        projectHandler.getMuleResourceFilepaths(projectId),
                                                        Map.of("src/main/mule/flows.xml",
                                                               getResourceAsStream("scripts/" + apiType + "/flows.dwl"),
                                                               "src/main/mule/global-configs.xml",
                                                               getResourceAsStream("scripts/" + apiType +
                                                                   "/global-configs.dwl"))));

      if (!scaffoldingResult.success()) {
        throw new ScaffoldingException(scaffoldingResult);
      }

      // Only the graphql and graphql-apollo classifiers map to "graphql", so only they get an
      // MUnit suite; its failure is just logged and the main scaffolding goes on.
      if (apiType.equals("graphql")) {
        org.mule.apikit.scaffolding.api.ScaffoldingResult munitTestSuiteResult = scaffolder
            .scaffoldMunitTestSuite(new ScaffoldingConfigImpl(apiReference.getLocation(),
                                                              projectHandler.getProjectBasePath(projectId).toString(),
                                                              projectHandler.getMuleConfigFilepaths(projectId),
                                                              projectHandler.getMuleResourceFilepaths(projectId),
                                                              Map
                                                                  .of("src/test/munit/apikit-test.xml",
                                                                      getResourceAsStream("scripts/" + apiType
                                                                          + "/apikit-test.dwl"))));
        if (!munitTestSuiteResult.success()) {
          logger.info("MUnit tests scaffolding for {} failed", projectId);
        } else {
          try {
            // Test files are written before the main configs below.
            projectHandler.writeFilesToProject(projectId, "/", munitTestSuiteResult.generatedMuleXmls());
            projectHandler.writeFilesToProject(projectId, "/", munitTestSuiteResult.generatedPropertiesFiles());
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
        }
      }

      List<String> muleConfigFilenames;
      try {
        // Only the written Mule XML file names go into the response; properties files are written
        // but not reported.
        muleConfigFilenames = projectHandler.writeFilesToProject(projectId, "/", scaffoldingResult.generatedMuleXmls());
        projectHandler.writeFilesToProject(projectId, "/", scaffoldingResult.generatedPropertiesFiles());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }

      writeDependencies(apiReference, projectId, classifier, scaffoldingResult);

      logger.info("Scaffolding for {} finished successfully", projectId);
      return createSuccessResponse(muleConfigFilenames, scaffoldingResult.additionalInformation());

    }).exceptionally(e -> {
      logger.info("Scaffolding for {} failed", projectId, e);
      return createErrorResponse(e);
    });
  }

  void writeDependencies(ApiReference apiReference, String projectId, String classifier,
                         org.mule.apikit.scaffolding.api.ScaffoldingResult scaffoldingResult) {
    if (CollectionUtils.isNotEmpty(scaffoldingResult.dependencies())) {
      // An evented-api result that reports apiFragments switches the project's dependency on the
      // API itself to the "fat-evented-api" classifier before the other dependencies are added.
      if (apiHasFragments(scaffoldingResult) && "evented-api".equals(classifier)) {
        String resource = apiReference.getLocation();

        // Strips the "resource::" prefix and takes the first three parts:
        // "resource::g:a:1.0.0:evented-api:x:y" gives group g, artifact a, version 1.0.0.
        String[] parts = resource.substring("resource::".length()).split(":");
        String groupId = parts[0];
        String artifact = parts[1];
        String version = parts[2];
        projectHandler.updateDependencyClassifier(projectId, groupId, artifact, version, "fat-evented-api");
      }
      // Extra dependencies from the scaffolder are added on top of the classifier's module
      // dependencies; without them only the module dependencies are added.
      projectHandler.addRequiredDependencies(projectId, classifier, scaffoldingResult.dependencies());
    } else {
      projectHandler.addRequiredDependencies(projectId, classifier);
    }
  }

  private boolean apiHasFragments(org.mule.apikit.scaffolding.api.ScaffoldingResult scaffoldingResult) {
    return scaffoldingResult.additionalInformation().containsKey("apiFragments");
  }

  /**
   * Read through APIKitScaffolder's class loader, so templates must be visible to it; a missing
   * resource gives null.
   */
  private static InputStream getResourceAsStream(String resourceName) {
    return APIKitScaffolder.class.getClassLoader().getResourceAsStream(resourceName);
  }
}
