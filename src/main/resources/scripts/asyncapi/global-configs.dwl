%dw 2.0
output application/xml
---
mule @(xmlns: "http://www.mulesoft.org/schema/mule/core",
       "xmlns:http": "http://www.mulesoft.org/schema/mule/http",
       "xmlns:apikit-asyncapi": "http://www.mulesoft.org/schema/mule/apikit-asyncapi"): {
  "configuration-properties" @(file: "config.properties"): null,
  "http:listener-config" @(name: "http-listener-config"): {
    "http:listener-connection" @(host: "0.0.0.0", port: "\${http.port}"): null
  },
  "apikit-asyncapi:config" @(name: "asyncapi-config", apiDefinition: payload.api): {
    "apikit-asyncapi:servers": {
      (payload.servers map (server) -> {
        "apikit-asyncapi:server" @(key: server.name, protocol: server.protocol): null
      })
    }
  }
}
