package sdk.pendo.io.http

typealias Response = okhttp3.Response
