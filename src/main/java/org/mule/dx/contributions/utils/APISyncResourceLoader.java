package org.mule.dx.contributions.utils;

import static org.mule.dx.contributions.utils.ResourceLoaderFactory.API_SYNC_PROTOCOL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.mule.apikit.loader.ResourceLoader;

/**
 * Reads API assets from the local Maven repository (-Dmaven.repo.local when set, else
 * ~/.m2/repository). A URI resource::group:asset:version:classifier:packaging:path names the file
 * path in the archive group/asset/version/asset-version-classifier.packaging; a name without the
 * prefix, such as a RAML include, is read beside the last file so named, in the same archive.
 */
public class APISyncResourceLoader implements ResourceLoader {

  private Path archive;

  private String rootFolder = "";

  @Override
  public InputStream getResourceAsStream(String name) {
    if (!name.startsWith(API_SYNC_PROTOCOL)) {
      return archive == null ? null : read(rootFolder + name);
    }
    String[] parts = name.substring(API_SYNC_PROTOCOL.length()).split(":", 6);
    if (parts.length < 6) {
      return null;
    }
    String asset = parts[1];
    String version = parts[2];
    archive = Path.of(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"))
        .resolve(parts[0].replace('.', '/')).resolve(asset).resolve(version)
        .resolve(asset + "-" + version + "-" + parts[3] + "." + parts[4]);
    rootFolder = parts[5].substring(0, parts[5].lastIndexOf('/') + 1);
    return read(parts[5]);
  }

  private InputStream read(String path) {
    if (!Files.isRegularFile(archive)) {
      return null;
    }
    try (ZipFile zip = new ZipFile(archive.toFile())) {
      ZipEntry entry = zip.getEntry(path);
      return entry == null ? null : new ByteArrayInputStream(zip.getInputStream(entry).readAllBytes());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
