/*
 * The asyncapi section of the YAML properties, mapping string keys under protocols to
 * ProtocolProperty entries; it has no setter, so the map comes only from construction or binding.
 */
package org.mule.apikit.scaffolding.internal.property.domain;

import java.util.Map;

public class AsyncApiProperty {

    Map<String,ProtocolProperty> protocols;

    public Map<String,ProtocolProperty> getProtocols() {
        return protocols;
    }

    public AsyncApiProperty(Map<String,ProtocolProperty> protocols) {
        this.protocols = protocols;
    }

    public AsyncApiProperty() {
    }

}
