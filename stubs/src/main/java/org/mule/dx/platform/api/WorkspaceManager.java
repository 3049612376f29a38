package org.mule.dx.platform.api;

import java.util.Optional;

import org.mule.dx.platform.api.project.Project;

/**
 * Stand-in for the host platform's workspace: finds the projects it holds.
 */
public interface WorkspaceManager {

  Optional<Project> getProjectById(String projectId);
}
