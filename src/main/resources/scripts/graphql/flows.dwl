%dw 2.0
output application/xml
---
mule @(xmlns: "http://www.mulesoft.org/schema/mule/core",
       "xmlns:http": "http://www.mulesoft.org/schema/mule/http",
       "xmlns:apikit-graphql": "http://www.mulesoft.org/schema/mule/apikit-graphql"): {
  flow @(name: "graphql-main"): {
    "http:listener" @("config-ref": "http-listener-config", path: "/graphql"): null,
    "apikit-graphql:route" @("config-ref": "graphql-config"): null
  },
  (payload.fields map (field) -> {
    flow @(name: field.type ++ "." ++ field.field ++ ":graphql-config"): {
      logger @(level: "INFO", message: field.type ++ "." ++ field.field): null
    }
  })
}
