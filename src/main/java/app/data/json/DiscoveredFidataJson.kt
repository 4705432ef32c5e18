/*
 * Holds each discovered device's FidataInfo in one map keyed by string.
 */
package app.data.json

data class DiscoveredFidataJson(
    val fidatas: Map<String, FidataInfo>
)
