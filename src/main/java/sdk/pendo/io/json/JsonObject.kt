package sdk.pendo.io.json

typealias JsonObject = com.eclipsesource.json.JsonObject
