/*
 * Resolves an id to a workspace sub-folder; its project offers only a pom.xml-backed dependency
 * manager, other components empty.
 */
package org.mule.dx.platform.host;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.mule.dx.platform.api.WorkspaceManager;
import org.mule.dx.platform.api.dependency.DependencyModelManager;
import org.mule.dx.platform.api.project.Project;

/**
 * Stand-in for the host platform's workspace: each folder of the workspace folder is a project,
 * whose id is the folder's name.
 */
public class FolderWorkspaceManager implements WorkspaceManager {

  private final Path workspace;

  public FolderWorkspaceManager(Path workspace) {
    this.workspace = workspace;
  }

  @Override
  public Optional<Project> getProjectById(String projectId) {
    Path folder = workspace.resolve(projectId);
    return Files.isDirectory(folder) ? Optional.of(new FolderProject(folder)) : Optional.empty();
  }

  private record FolderProject(Path folder) implements Project {

    @Override
    public URI getLocation() {
      return folder.toUri();
    }

    @Override
    public <T> Optional<T> getComponent(Class<T> componentType) {
      return componentType == DependencyModelManager.class
          ? Optional.of(componentType.cast(new PomDependencyModelManager(folder.resolve("pom.xml"))))
          : Optional.empty();
    }
  }
}
