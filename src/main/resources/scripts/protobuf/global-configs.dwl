%dw 2.0
output application/xml
---
mule @(xmlns: "http://www.mulesoft.org/schema/mule/core",
       "xmlns:http": "http://www.mulesoft.org/schema/mule/http",
       "xmlns:grpc": "http://www.mulesoft.org/schema/mule/grpc"): {
  "configuration-properties" @(file: "config.properties"): null,
  "http:listener-config" @(name: "http-listener-config"): {
    "http:listener-connection" @(host: "0.0.0.0", port: "\${http.port}"): null
  },
  "grpc:server-config" @(name: "grpc-config", protoFile: payload.file, package: payload.package): {
    "grpc:server-connection" @("listener-config": "http-listener-config"): null
  }
}
