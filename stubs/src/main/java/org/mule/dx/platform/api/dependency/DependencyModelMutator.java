package org.mule.dx.platform.api.dependency;

/**
 * Stand-in for the host platform's editor of a project's dependencies; changes are kept until
 * {@link #persist()}.
 */
public interface DependencyModelMutator<T extends DependencyModel> {

  boolean addDependency(T dependency);

  boolean removeDependency(T dependency);

  void persist();
}
