/*
 * Service contract for running the scaffolder with a context, a parsed API specification, the
 * existing Mule configs and a domain.
 */
package org.mule.module.apikit.spi;

import java.util.List;

import org.mule.apikit.model.ApiSpecification;
import org.mule.tools.apikit.model.MuleConfig;
import org.mule.tools.apikit.model.MuleDomain;
import org.mule.tools.apikit.model.ScaffolderContext;

public interface ScaffolderService {

  void executeScaffolder(ScaffolderContext scaffolderContext, ApiSpecification apiModel, List<MuleConfig> scaffoldingConfigModels, MuleDomain domain);
}
