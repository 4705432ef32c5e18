package app.data.json

/**
 * FIDATA本体の情報
 */
data class FidataInfo(val friendlyName: String, val macAddress: String, val modelName: String)
