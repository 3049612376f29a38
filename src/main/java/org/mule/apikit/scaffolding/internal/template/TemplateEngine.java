/*
 * Contract for turning a mapped API graph plus a scaffolding configuration into generated output.
 * execute yields streams keyed by string, while the other methods derive properties, dependency
 * strings and grouped extra information from the same two inputs. getApiFragments lists fragments
 * for a given path.
 */
package org.mule.apikit.scaffolding.internal.template;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.mule.apikit.scaffolding.api.ScaffoldingConfig;
import org.mule.apikit.scaffolding.internal.error.TemplateEngineError;
import org.mule.apikit.scaffolding.internal.mapper.ApiGraphResult;

public interface TemplateEngine {

    /**
     * The only method here declared to throw TemplateEngineError.
     */
    Map<String, InputStream> execute(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig) throws TemplateEngineError;

    Map<String, String> generateProperties(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig);

    List<String> getDependencies(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig);

    Map<String, List<String>> getAdditionalInformation(ApiGraphResult apiGraphResult, ScaffoldingConfig scaffoldingConfig);

    List<String> getApiFragments(String path);
}
