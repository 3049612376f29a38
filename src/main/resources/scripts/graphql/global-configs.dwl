%dw 2.0
output application/xml
---
mule @(xmlns: "http://www.mulesoft.org/schema/mule/core",
       "xmlns:http": "http://www.mulesoft.org/schema/mule/http",
       "xmlns:apikit-graphql": "http://www.mulesoft.org/schema/mule/apikit-graphql"): {
  "configuration-properties" @(file: "config.properties"): null,
  "http:listener-config" @(name: "http-listener-config"): {
    "http:listener-connection" @(host: "0.0.0.0", port: "\${http.port}"): null
  },
  "apikit-graphql:config" @(name: "graphql-config", schema: payload.api): null
}
