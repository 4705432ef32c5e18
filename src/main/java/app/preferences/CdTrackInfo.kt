/*
 * Holds one CD track's number, title, display duration, whether it is selected and its optional
 * ripping progress, and compares by value so that two instances with equal fields are equal and
 * hash alike.
 */
package app.preferences

class CdTrackInfo(
        val trackNo: Int,
        val title: String,
        val duration: String,
        val isSelected: Boolean = true,
        val rippingInfo: CdTrackRippingInfo? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CdTrackInfo) return false

        if (trackNo != other.trackNo) return false
        if (title != other.title) return false
        if (duration != other.duration) return false
        if (isSelected != other.isSelected) return false
        if (rippingInfo != other.rippingInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trackNo
        result = 31 * result + title.hashCode()
        result = 31 * result + duration.hashCode()
        // The Boolean goes in as 1 or 0, and a null rippingInfo goes in as 0, so that every field
        // in equals also feeds the hash.
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + (rippingInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CDTrackInfo(trackNo=$trackNo, title=$title, duration=$duration, isSelected=$isSelected, rippingStatus=$rippingInfo)"
    }
}
