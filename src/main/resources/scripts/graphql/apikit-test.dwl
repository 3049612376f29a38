%dw 2.0
output application/xml
---
mule @(xmlns: "http://www.mulesoft.org/schema/mule/core",
       "xmlns:munit": "http://www.mulesoft.org/schema/mule/munit",
       "xmlns:munit-tools": "http://www.mulesoft.org/schema/mule/munit-tools"): {
  "munit:config" @(name: "apikit-test.xml"): null,
  (payload.fields map (field) -> {
    "munit:test" @(name: field.type ++ "." ++ field.field ++ "-test"): {
      "munit:execution": {
        "flow-ref" @(name: field.type ++ "." ++ field.field ++ ":graphql-config"): null
      },
      "munit:validation": {
        "munit-tools:assert-that" @(expression: "#[payload]", is: "#[MunitTools::notNullValue()]"): null
      }
    }
  })
}
