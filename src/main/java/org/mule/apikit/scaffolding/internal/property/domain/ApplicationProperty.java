/*
 * Root of the tree that ApplicationProperties binds from YAML; it holds a single asyncapi section,
 * exposed only through its getter.
 */
package org.mule.apikit.scaffolding.internal.property.domain;

public class ApplicationProperty {

    AsyncApiProperty asyncapi;

    public ApplicationProperty(AsyncApiProperty asyncapi) {
        this.asyncapi = asyncapi;
    }

    public ApplicationProperty() {
    }

    public AsyncApiProperty getAsyncapi() {
        return asyncapi;
    }

}
