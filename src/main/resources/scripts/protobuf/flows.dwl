%dw 2.0
output application/xml
---
mule @(xmlns: "http://www.mulesoft.org/schema/mule/core",
       "xmlns:grpc": "http://www.mulesoft.org/schema/mule/grpc"): {
  (payload.rpcs map (rpc) -> {
    flow @(name: rpc.service ++ "." ++ rpc.rpc ++ ":grpc-config"): {
      "grpc:on-request" @("config-ref": "grpc-config", service: rpc.service, rpc: rpc.rpc): null,
      logger @(level: "INFO", message: rpc.request ++ " to " ++ rpc.response): null
    }
  })
}
