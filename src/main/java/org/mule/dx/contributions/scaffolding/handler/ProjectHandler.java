/*
 * Finds a project by id through the workspace manager and works on its files on disk. It lists
 * Mule XML configs under src/main/mule and resources under src/main/resources, parses the configs
 * into MuleConfig objects, writes content streams into project folders and edits Maven
 * dependencies. Every public method that takes a project id first goes through getProject, so a
 * blank or unknown id fails before any file is touched. Dependency work is handed to a
 * DependenciesHandler, which is either built from a GraphQL client or passed in. The two final
 * collaborators are the only state.
 */
package org.mule.dx.contributions.scaffolding.handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.mule.apikit.scaffolding.api.ScaffoldingDependency;
import org.mule.dx.contributions.scaffolding.MavenDependencyModelImpl;
import org.mule.dx.platform.api.WorkspaceManager;
import org.mule.dx.platform.api.dependency.DependencyModelManager;
import org.mule.dx.platform.api.dependency.DependencyModelMutator;
import org.mule.dx.platform.api.graphql.GraphQlClient;
import org.mule.dx.platform.api.maven.MavenDependencyModel;
import org.mule.dx.platform.api.project.Project;
import org.mule.tools.apikit.model.MuleConfig;
import org.mule.tools.apikit.model.MuleConfigBuilder;

public class ProjectHandler {

  public static final String MULE_APP_XML_FOLDER = "src/main/mule";

  public static final String MULE_APP_RESOURCES_FOLDER = "src/main/resources";

  private final WorkspaceManager workspaceManager;

  private final DependenciesHandler dependenciesHandler;

  public ProjectHandler(WorkspaceManager workspaceManager, GraphQlClient graphQlClient) {
    this.workspaceManager = workspaceManager;
    this.dependenciesHandler = new DependenciesHandler(graphQlClient);
  }

  public ProjectHandler(WorkspaceManager workspaceManager, DependenciesHandler dependenciesHandler) {
    this.workspaceManager = workspaceManager;
    this.dependenciesHandler = dependenciesHandler;
  }

  /**
   * Rejects null, empty or whitespace-only ids before the lookup, then throws when the workspace
   * has no project with that id.
   */
  private Project getProject(String projectId) {
    if (StringUtils.isBlank(projectId)) {
      throw new RuntimeException("Project ID cannot be null");
    }

    Optional<Project> project = workspaceManager.getProjectById(projectId);
    return project.orElseThrow(() -> new RuntimeException(String.format("Project ID %s does not exist", projectId)));
  }

  /**
   * Retrieves a list of all {@link MuleConfig} objects for the project
   *
   * @param projectId the project Id to look for configs
   *
   * @return a list of {@link MuleConfig}
   */
  public List<MuleConfig> getMuleConfigFiles(String projectId) {
    // Each XML file is parsed in turn, and one unreadable or unparsable file aborts the whole list
    // with a RuntimeException.
    return listConfigFiles(projectId)
        .stream()
        .map(ProjectHandler::mapToMuleConfig)
        .collect(Collectors.toList());
  }

  /**
   * Retrieves the paths of the mule config files of the project, relative to the project base path
   *
   * @param projectId the project Id to look for configs
   *
   * @return a set of relative paths of all the mule configs on the project
   */
  public Set<String> getMuleConfigFilepaths(String projectId) {
    // The base path is looked up once, when the method reference is created. With location
    // file:/ws/app/, the file /ws/app/src/main/mule/api.xml becomes "src/main/mule/api.xml". The
    // Set drops duplicates and keeps no order.
    return listConfigFiles(projectId)
        .stream()
        .map(File::toPath)
        .map(getProjectBasePath(projectId)::relativize)
        .map(Path::toString)
        .collect(Collectors.toSet());
  }

  /**
   * Same as getMuleConfigFilepaths, but it covers files of any extension, at any depth, under the
   * resources folder.
   */
  public Set<String> getMuleResourceFilepaths(String projectId) {
    return listResources(projectId)
        .stream()
        .map(File::toPath)
        .map(getProjectBasePath(projectId)::relativize)
        .map(Path::toString)
        .collect(Collectors.toSet());
  }

  private Collection<File> listConfigFiles(String projectId) {
    return listProjectFiles(projectId, MULE_APP_XML_FOLDER, "xml");
  }

  private Collection<File> listResources(String projectId) {
    return listProjectFiles(projectId, MULE_APP_RESOURCES_FOLDER);
  }

  /**
   * The folder URI is built by plain string concatenation, so the location must end in "/" for the
   * folder to land inside the project. For example, "file:/ws/app/" plus "src/main/mule" gives
   * file:/ws/app/src/main/mule.
   */
  private Collection<File> listProjectFiles(String projectId, String projectFolder, String... allowedExtensions) {
    Project project = getProject(projectId);
    URI location = project.getLocation();

    if (location == null) {
      throw new RuntimeException("API location cannot be null");
    }

    URI folderURI = null;
    try {
      folderURI = new URI(location.toString() + projectFolder);
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }

    // no extensions means every file is listed
    if (allowedExtensions.length == 0) {
      // FileUtils.listFiles treats null extensions as "accept all", while an empty array would
      // match no file.
      allowedExtensions = null;
    }
    return FileUtils.listFiles(new File(folderURI), allowedExtensions, true);
  }

  /**
   * The name is set to the bare file name, such as "api.xml", without its folder.
   * persistScaffoldingConfigs later uses that name as the target path.
   */
  private static MuleConfig mapToMuleConfig(File file) {
    try (FileInputStream input = new FileInputStream(file)) {
      MuleConfig muleConfig = MuleConfigBuilder.fromStream(input);
      muleConfig.setName(file.getName());
      return muleConfig;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void addRequiredDependencies(String projectId, String classifier) {
    dependenciesHandler.addDependencies(getProject(projectId), classifier);
  }

  public void addRequiredDependencies(String projectId, String classifier, List<ScaffoldingDependency> scaffoldingDependencies) {
    dependenciesHandler.addDependencies(getProject(projectId), classifier, scaffoldingDependencies);
  }

  public List<String> persistScaffoldingConfigs(String projectId, List<MuleConfig> configs)
      throws IOException {
    // Collectors.toMap throws IllegalStateException on two configs with the same name and
    // NullPointerException on null content. The resulting map has no set order, so the returned
    // URIs need not follow the order of configs.
    Map<String, InputStream> files = configs.stream().collect(Collectors.toMap(MuleConfig::getName, MuleConfig::getContent));
    return writeFilesToProject(projectId, MULE_APP_XML_FOLDER, files);

  }

  /**
   * Creates the folder of each file if missing and overwrites any existing file with the same name;
   * returns one file URI per entry.
   */
  public List<String> writeFilesToProject(String projectId, String projectPath, Map<String, InputStream> files)
      throws IOException {
    List<String> muleConfigUris = new ArrayList<>();
    Path basePath = Paths.get(getProjectBasePath(projectId).toString(), projectPath);

    for (Entry<String, InputStream> config : files.entrySet()) {
      // Keys are resolved against the target folder, so a key such as "flows/api.xml" writes into
      // a subfolder. That subfolder is created on the next line.
      URI uri = basePath.resolve(config.getKey()).toUri();
      Files.createDirectories(Paths.get(uri).getParent());
      // FileOutputStream truncates an existing file. The input streams are read to the end but not
      // closed here; the caller keeps ownership of them.
      try (FileOutputStream outStream = new FileOutputStream(new File(uri));) {
        config.getValue().transferTo(outStream);
      }

      muleConfigUris.add(uri.toString());
    }

    return muleConfigUris;
  }

  public Path getProjectBasePath(String projectId) {
    Project project = getProject(projectId);
    // Paths.get(URI) needs an absolute URI with a scheme that has an installed file system
    // provider, such as file:, and throws otherwise.
    return Paths.get(project.getLocation());
  }

  public void updateDependencyClassifier(String projectId, String groupId, String artifactId, String version,
                                         String newClassifier)
      throws RuntimeException {
    Project project = getProject(projectId);
    // A project without a DependencyModelManager fails here. A missing mutator or a dependency not
    // found with these coordinates makes the method do nothing.
    DependencyModelManager<MavenDependencyModel> modelManager =
        project.getComponent(DependencyModelManager.class)
            .orElseThrow(() -> new RuntimeException("Failed to update dependency classifier"));

    // why does DependencyModel's mutator use `MavenDependencyModel`s ?
    modelManager.mutator().ifPresent((DependencyModelMutator<MavenDependencyModel> mutator) -> {
      MavenDependencyModel existingDependency =
          dependenciesHandler.findDependency(modelManager, groupId, artifactId, version);
      if (existingDependency != null) {
        // The old entry is removed before the copy with the new classifier is added, so the model
        // never holds both. Nothing is written until persist.
        mutator.removeDependency(existingDependency);
        MavenDependencyModelImpl updatedDependency = new MavenDependencyModelImpl(existingDependency);
        updatedDependency.setClassifier(newClassifier);
        mutator.addDependency(updatedDependency);
        mutator.persist();
      }
    });
  }


}
