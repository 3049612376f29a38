/*
 * loadModel parses pom.xml afresh on each call and wraps the project's own coordinates around its
 * declared dependencies, each with no children; a read or parse failure comes back as a failed
 * future. mutator reads the pom once, throwing on failure, and edits that model in memory,
 * matching by group, artifact and classifier, so changes reach the file only when persist rewrites
 * it whole.
 */
package org.mule.dx.platform.host;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.mule.dx.platform.api.dependency.DependencyModel;
import org.mule.dx.platform.api.dependency.DependencyModelManager;
import org.mule.dx.platform.api.dependency.DependencyModelMutator;
import org.mule.dx.platform.api.maven.MavenDependencyModel;

/**
 * Stand-in for the host platform's dependency manager of a project: reads and writes the
 * dependencies of its pom.xml.
 */
public class PomDependencyModelManager implements DependencyModelManager<MavenDependencyModel> {

  private final Path pom;

  public PomDependencyModelManager(Path pom) {
    this.pom = pom;
  }

  @Override
  public CompletableFuture<MavenDependencyModel> loadModel() {
    try {
      Model model = read();
      Dependency project = new Dependency();
      project.setGroupId(model.getGroupId());
      project.setArtifactId(model.getArtifactId());
      project.setVersion(model.getVersion());
      List<DependencyModel> dependencies = model.getDependencies().stream()
          .map(dependency -> (DependencyModel) new MavenDependency(dependency, List.of())).toList();
      return CompletableFuture.completedFuture(new MavenDependency(project, dependencies));
    } catch (UncheckedIOException e) {
      return CompletableFuture.failedFuture(e);
    }
  }

  /**
   * A mutator over the pom as it is now; an added dependency replaces the one with the same group,
   * artifact and classifier.
   */
  @Override
  public Optional<DependencyModelMutator<MavenDependencyModel>> mutator() {
    Model model = read();
    return Optional.of(new DependencyModelMutator<>() {

      @Override
      public boolean addDependency(MavenDependencyModel dependency) {
        Dependency added = dependency.toMavenNativeModel();
        List<Dependency> dependencies = model.getDependencies();
        int index = indexOf(dependencies, added);
        if (index < 0) {
          dependencies.add(added);
        } else {
          dependencies.set(index, added);
        }
        return true;
      }

      @Override
      public boolean removeDependency(MavenDependencyModel dependency) {
        int index = indexOf(model.getDependencies(), dependency.toMavenNativeModel());
        if (index < 0) {
          return false;
        }
        model.getDependencies().remove(index);
        return true;
      }

      @Override
      public void persist() {
        try (Writer writer = Files.newBufferedWriter(pom)) {
          new MavenXpp3Writer().write(writer, model);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
    });
  }

  private static int indexOf(List<Dependency> dependencies, Dependency dependency) {
    for (int i = 0; i < dependencies.size(); i++) {
      Dependency candidate = dependencies.get(i);
      if (candidate.getGroupId().equals(dependency.getGroupId()) && candidate.getArtifactId().equals(dependency.getArtifactId())
          && Objects.equals(candidate.getClassifier(), dependency.getClassifier())) {
        return i;
      }
    }
    return -1;
  }

  private Model read() {
    try (Reader reader = Files.newBufferedReader(pom)) {
      return new MavenXpp3Reader().read(reader);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (XmlPullParserException e) {
      throw new UncheckedIOException(new IOException(e));
    }
  }

  private record MavenDependency(Dependency dependency, Collection<DependencyModel> dependencies)
      implements MavenDependencyModel {

    @Override
    public String getGroupId() {
      return dependency.getGroupId();
    }

    @Override
    public String getArtifactId() {
      return dependency.getArtifactId();
    }

    @Override
    public String getVersion() {
      return dependency.getVersion();
    }

    @Override
    public String getBaseVersion() {
      return dependency.getVersion();
    }

    @Override
    public String getType() {
      return dependency.getType();
    }

    @Override
    public Optional<String> getClassifier() {
      return Optional.ofNullable(dependency.getClassifier());
    }

    @Override
    public Dependency toMavenNativeModel() {
      return dependency.clone();
    }

    @Override
    public Collection<DependencyModel> getDependencies() {
      return dependencies;
    }
  }
}
