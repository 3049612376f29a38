package org.mule.dx.platform.api.dependency;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the host platform's access to a project's dependencies.
 */
public interface DependencyModelManager<T extends DependencyModel> {

  /**
   * The project's own model, whose dependencies are the ones it declares.
   */
  CompletableFuture<T> loadModel();

  Optional<DependencyModelMutator<T>> mutator();
}
