%dw 2.0
output application/xml
---
mule @(xmlns: "http://www.mulesoft.org/schema/mule/core",
       "xmlns:apikit-asyncapi": "http://www.mulesoft.org/schema/mule/apikit-asyncapi"): {
  (payload.operations map (operation) -> {
    flow @(name: operation.operation ++ ":" ++ operation.channel ++ ":asyncapi-config"): {
      logger @(level: "INFO", message: operation.operation ++ " " ++ operation.channel): null
    }
  })
}
