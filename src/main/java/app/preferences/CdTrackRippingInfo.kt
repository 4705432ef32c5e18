/*
 * Records how far one track's rip has got: its status, its AccurateRip check mode, its byte
 * progress and its retry count, with value equality over all five fields.
 */
package app.preferences

/**
 * The defaults describe a track that has not started yet: Waiting, DoNotCheck, zero of zero bytes
 * read, and no tries.
 */
class CdTrackRippingInfo(
        val status: RippingStatus = RippingStatus.Waiting,
        val accurateRip: AccuracyCheckStatus = AccuracyCheckStatus.DoNotCheck,
        val readBytes: Long = 0,
        val totalBytes: Long = 0,
        val tryCounts: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CdTrackRippingInfo) return false

        if (status != other.status) return false
        if (accurateRip != other.accurateRip) return false
        if (readBytes != other.readBytes) return false
        if (totalBytes != other.totalBytes) return false
        if (tryCounts != other.tryCounts) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + accurateRip.hashCode()
        // The Long byte counts hash through Long.hashCode, which folds the high and low 32 bits
        // together, so large sizes still spread.
        result = 31 * result + readBytes.hashCode()
        result = 31 * result + totalBytes.hashCode()
        result = 31 * result + tryCounts
        return result
    }

    override fun toString(): String {
        return "CDTrackRippingInfo(status=$status, accurateRip=$accurateRip, readBytes=$readBytes, totalBytes=$totalBytes, tryCounts=$tryCounts)"
    }
}
