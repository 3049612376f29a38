/*
 * Adds Maven dependencies to a project's dependency model: a fixed module set per classifier,
 * optionally followed by extra dependencies given as GAV strings from scaffolding. Each Dependency
 * is wrapped in an anonymous MavenDependencyModel and added through the mutator of the project's
 * DependencyModelManager, which is persisted once after all additions. It can also look up an
 * existing dependency by group, artifact and version in the loaded model.
 */
package org.mule.dx.contributions.scaffolding.handler;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.mule.apikit.scaffolding.api.ScaffoldingDependency;
import org.mule.dx.contributions.exception.ComponentException;
import org.mule.dx.contributions.scaffolding.APIKitDependency;
import org.mule.dx.contributions.scaffolding.AsyncKitDependency;
import org.mule.dx.contributions.scaffolding.Dependency;
import org.mule.dx.contributions.scaffolding.GenericDependency;
import org.mule.dx.contributions.scaffolding.GraphQLDependency;
import org.mule.dx.contributions.scaffolding.GrpcDependency;
import org.mule.dx.contributions.scaffolding.HTTPDependency;
import org.mule.dx.contributions.scaffolding.MUnitRunnerDependency;
import org.mule.dx.contributions.scaffolding.MUnitToolsDependency;
import org.mule.dx.platform.api.dependency.DependencyModel;
import org.mule.dx.platform.api.dependency.DependencyModelManager;
import org.mule.dx.platform.api.graphql.GraphQlClient;
import org.mule.dx.platform.api.maven.MavenDependencyModel;
import org.mule.dx.platform.api.project.Project;
import org.mule.maven.pom.parser.api.model.BundleScope;

public class DependenciesHandler {

  public static final String FAILED_TO_ADD_MODULE_DEPENDENCIES = "Failed to add module dependencies";
  /**
   * Classifier to module dependencies; raml and oas share one list, and all four GraphQL variants
   * share another. An unmapped classifier gets null from get.
   */
  private final Map<String, List<Dependency>> dependencies;
  /**
   * Kept so the GenericDependency objects built from scaffolding GAVs get the same client as the
   * module dependencies.
   */
  private final GraphQlClient graphQlClient;

  public DependenciesHandler(GraphQlClient graphQlClient) {
    // Every list ends with or includes an HTTPDependency, and each Dependency receives the GraphQL
    // client.
    List<Dependency> restDependencies = ImmutableList.of(
                                                         new APIKitDependency(graphQlClient),
                                                         new HTTPDependency(graphQlClient));
    List<Dependency> asyncDependencies = ImmutableList.of(
                                                          new AsyncKitDependency(graphQlClient),
                                                          new HTTPDependency(graphQlClient));
    List<Dependency> graphqlDependencies = ImmutableList.of(
                                                            new GraphQLDependency(graphQlClient),
                                                            new HTTPDependency(graphQlClient),
                                                            new MUnitRunnerDependency(graphQlClient),
                                                            new MUnitToolsDependency(graphQlClient));
    List<Dependency> grpcDependencies = ImmutableList.of(
                                                         new GrpcDependency(graphQlClient),
                                                         new HTTPDependency(graphQlClient));

    // Guava's builder throws on duplicate keys when build runs, so each classifier may appear only
    // once.
    dependencies = ImmutableMap.<String, List<Dependency>>builder()
        .put("raml", restDependencies)
        .put("oas", restDependencies)
        .put("evented-api", asyncDependencies)
        .put("graphql", graphqlDependencies)
        .put("light-graphql", graphqlDependencies)
        .put("graphql-apollo", graphqlDependencies)
        .put("light-graphql-apollo", graphqlDependencies)
        .put("protobuf", grpcDependencies)
        .put("fat-protobuf", grpcDependencies)
        .build();
    this.graphQlClient = graphQlClient;
  }

  public void addDependencies(Project project, String classifier, List<ScaffoldingDependency> scaffoldingDependencies)
      throws RuntimeException {
    List<Dependency> combinedList = getDependencies(classifier, scaffoldingDependencies);

    addDependencies(project, combinedList);
  }

  /**
   * These dependencies cover the dependencies required for the module.
   * The scaffoldingDependencies list contains the custom dependencies needed to execute the scaffolding or the api
   */
  private List<Dependency> getDependencies(String classifier, List<ScaffoldingDependency> scaffoldingDependencies) {
    // For a classifier not in the map this is null, and addAll below then throws
    // NullPointerException.
    List<Dependency> moduleDependencies = dependencies.get(classifier);
    List<Dependency> connectorDependencies = scaffoldingDependencies.stream().map(
                                                                                  scaffoldingDependency -> {
                                                                                    // A GAV such as "org.example:conn:1.2.0" gives group
                                                                                    // org.example, artifact conn, version 1.2.0; parts
                                                                                    // after the third are ignored and fewer than three
                                                                                    // make the index access throw.
                                                                                    String[] gavParts =
                                                                                        scaffoldingDependency.gavCoordinate()
                                                                                            .split(":");
                                                                                    String groupId = gavParts[0];
                                                                                    String artifactId = gavParts[1];
                                                                                    String version = gavParts[2];

                                                                                    return new GenericDependency(graphQlClient,
                                                                                                                 groupId,
                                                                                                                 artifactId,
                                                                                                                 version,
                                                                                                                 scaffoldingDependency
                                                                                                                     .classifier());

                                                                                  })
        .collect(Collectors.toList());

    List<Dependency> combinedList = new ArrayList<>();

    // Module dependencies come first, so they are added to the project before the scaffolding
    // ones.
    combinedList.addAll(moduleDependencies);
    combinedList.addAll(connectorDependencies);
    return combinedList;
  }

  public void addDependencies(Project project, String classifier) throws RuntimeException {
    // Only the classifier's module dependencies, with no scaffolding extras.
    addDependencies(project, this.dependencies.get(classifier));
  }

  public MavenDependencyModel findDependency(DependencyModelManager<MavenDependencyModel> modelManager, String groupId,
                                             String artifactId, String version) {
    MavenDependencyModel dependencyModel = null;
    try {
      // get blocks until the model is loaded.
      CompletableFuture<MavenDependencyModel> mavenDependencyModelCompletableFuture = modelManager.loadModel();
      Collection<DependencyModel> models = mavenDependencyModelCompletableFuture.get().getDependencies();
      List<DependencyModel> dependencyModels = models.stream().filter(m -> {
        MavenDependencyModel model = (MavenDependencyModel) m;
        return model.getGroupId().equals(groupId) && model.getArtifactId().equals(artifactId)
            && model.getVersion().equals(version);
      }).collect(Collectors.toList());
      // Returns the first exact match; if nothing matches, get(0) on the empty list throws
      // IndexOutOfBoundsException, which is not caught here.
      dependencyModel = (MavenDependencyModel) dependencyModels.get(0);
    } catch (InterruptedException e) {
      // Restores the interrupt flag and lets the method return null.
      Thread.currentThread().interrupt();
    } catch (ExecutionException e) {
      throw ComponentException.from(new RuntimeException("Failed to find dependency", e));
    }

    return dependencyModel;
  }

  private void addDependencies(Project project, List<Dependency> dependencies) throws RuntimeException {
    // A project without a DependencyModelManager component fails with the shared message before
    // anything is added.
    DependencyModelManager<MavenDependencyModel> modelManager =
        project.getComponent(DependencyModelManager.class)
            .orElseThrow(() -> new RuntimeException(FAILED_TO_ADD_MODULE_DEPENDENCIES));

    // When the manager offers no mutator, nothing is added and no error is raised.
    modelManager.mutator().ifPresent(mutator -> {
      dependencies.forEach(moduleDependency -> {
        // The first rejected dependency throws and ends the loop, so persist is not reached for
        // that call.
        boolean success = mutator.addDependency(toMavenDependencyModel(moduleDependency));
        if (!success) {
          throw ComponentException.from(new RuntimeException(FAILED_TO_ADD_MODULE_DEPENDENCIES));
        }
      });
      mutator.persist();

    });
  }

  /**
   * Adapter exposing only the coordinates, classifier and scope of a Dependency; every other
   * accessor returns null.
   */
  public static MavenDependencyModel toMavenDependencyModel(Dependency moduleDependency) {
    return new MavenDependencyModel() {

      @Override
      public String getGroupId() {
        return moduleDependency.groupId();
      }

      @Override
      public String getArtifactId() {
        return moduleDependency.artifactId();
      }

      @Override
      public String getBaseVersion() {
        return null;
      }

      @Override
      public String getType() {
        return null;
      }

      @Override
      public Optional<String> getClassifier() {
        // Optional.of throws NullPointerException when the dependency has no classifier.
        return Optional.of(moduleDependency.classifier());
      }

      public BundleScope getScope() {
        return null;
      }

      // Unlike getScope, the native Maven model carries the dependency's scope along with version
      // and classifier.
      public org.apache.maven.model.Dependency toMavenNativeModel() {
        org.apache.maven.model.Dependency dependency = new org.apache.maven.model.Dependency();
        dependency.setGroupId(moduleDependency.groupId());
        dependency.setArtifactId(moduleDependency.artifactId());
        dependency.setVersion(moduleDependency.version());
        dependency.setClassifier(moduleDependency.classifier());
        dependency.setScope(moduleDependency.scope());
        return dependency;
      }

      public String getId() {
        return null;
      }

      @Override
      public Collection<DependencyModel> getDependencies() {
        return null;
      }

      public String getSystemID() {
        return null;
      }

      @Override
      public String getVersion() {
        return moduleDependency.version();
      }

      public URI getLocation() {
        return null;
      }
    };
  }

}
