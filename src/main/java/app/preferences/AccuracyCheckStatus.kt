/*
 * Maps status strings to enum constants, and fromStatus returns null for any string that matches
 * no rawValue.
 */
package app.preferences

enum class AccuracyCheckStatus(val rawValue: String) {
    DoNotCheck(""),
    Unknown("UNKNOWN"),
    OK("OK"),
    NG("NOT_ACCURATE"),
    Skip("SKIP");

    companion object{
        fun fromStatus(status: String): AccuracyCheckStatus?{
            // The match is exact and case-sensitive, so "ok" gives null and only an empty string
            // gives DoNotCheck.
            return values().filter{ status == it.rawValue }.firstOrNull()
        }
    }
}
