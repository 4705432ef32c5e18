/*
 * Pairs each CD ripping output format with a codec name and an optional FLAC level, and converts
 * between the constants, short format strings and stored codec and level settings. parse and
 * toFormatString handle format strings, while fromSettings handles the codec and level pair.
 */
package app.preferences

enum class CDRippingEncode(private val formatPair: Pair<String, String>) {
    WAVE(Pair("WAV", "")),
    FLAC_STANDARD(Pair("FLAC", "5")),
    FLAC_HIGH_COMPRESSION(Pair("FLAC", "8")),
    FLAC_UNCOMPRESSED(Pair("FLAC", "NONE"));

    fun getCodecName() = formatPair.first

    /**
     * WAVE carries no level, so it returns null; the FLAC values return their level text.
     */
    fun getFlacLevel() = if (formatPair.second.isEmpty()) null else formatPair.second

    companion object {
        /**
         * Returns the first constant, in declaration order, whose codec name matches and, for
         * FLAC, whose level also matches. ("FLAC", "8") gives FLAC_HIGH_COMPRESSION; ("FLAC", "3")
         * or an unrecognised codec falls back to WAVE.
         */
        fun fromSettings(encode: String, flacLevel: String): CDRippingEncode {
            return values().find {
                it.getCodecName() == encode && (it == WAVE || it.getFlacLevel() == flacLevel)
            } ?: WAVE
        }

        fun parse(format: String): CDRippingEncode {
            return when(format){
                "flac_unc" -> FLAC_UNCOMPRESSED
                "flac_hic" -> FLAC_HIGH_COMPRESSION
                "flac_st" -> FLAC_STANDARD
                else -> WAVE
            }
        }
    }

    /**
     * Inverse of parse. Every value round-trips through it.
     */
    fun toFormatString(): String {
        return when(this) {
            WAVE -> "wave"
            FLAC_STANDARD -> "flac_st"
            FLAC_HIGH_COMPRESSION -> "flac_hic"
            FLAC_UNCOMPRESSED -> "flac_unc"
        }
    }
}
