/*
 * Defines the file browser's list entries as one sealed family: content entries for files and
 * folders, server entries and storage entries, each implementing its matching FileItemContracts
 * interface. Each case is Parcelable. It writes its fields to a Parcel in a fixed order and
 * rebuilds itself through a secondary constructor that reads them back in that same order.
 * Changing a field list means updating the constructor and writeToParcel together, and for content
 * entries also equals, hashCode and toString.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.os.Parcel
import android.os.Parcelable
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.FileItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ServerItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.StorageItem

sealed class FileListItem : FileItem {

    /**
     * url and isWritable are declared here rather than overriding ContentItem, and url and size
     * are the only nullable fields.
     */
    data class ContentItemData(
        override val isDirectory: Boolean,
        override val itemId: String,
        override val location: String,
        override val host: String,
        override val storageName: String,
        override val path: String,
        val url: String?,
        override val modifiedDate: String,
        override val size: Long?,
        override val isInternalRootDirectory: Boolean,
        val isWritable: Boolean
    ) : FileListItem(), ContentItem {

        /**
         * Reads fields in the exact write order. Booleans and size go through readValue, so a
         * missing boolean fails its cast while a written null size comes back as null via the safe
         * cast. Every string except url is forced non-null and throws on null.
         */
        constructor(source: Parcel) : this(
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            source.readValue(Long::class.java.classLoader) as? Long,
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readValue(Boolean::class.java.classLoader) as Boolean
        ) {
        }

        /**
         * Compares all eleven properties one by one and must be kept in step with hashCode so
         * equal items hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentItemData) return false

            if (isDirectory != other.isDirectory) return false
            if (itemId != other.itemId) return false
            if (location != other.location) return false
            if (host != other.host) return false
            if (storageName != other.storageName) return false
            if (path != other.path) return false
            if (url != other.url) return false
            if (modifiedDate != other.modifiedDate) return false
            if (size != other.size) return false
            if (isInternalRootDirectory != other.isInternalRootDirectory) return false
            if (isWritable != other.isWritable) return false

            return true
        }

        override fun hashCode(): Int {
            // Seeds with 1 or 0 from isDirectory, then folds each field as 31 * result plus its
            // hash, with a null url or size adding 0 and booleans adding 1 or 0. For example,
            // isDirectory true and an itemId hashing to 5 give 31 * 1 + 5 = 36 after two steps.
            var result = if (isDirectory) 1 else 0
            result = 31 * result + itemId.hashCode()
            result = 31 * result + location.hashCode()
            result = 31 * result + host.hashCode()
            result = 31 * result + storageName.hashCode()
            result = 31 * result + path.hashCode()
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + modifiedDate.hashCode()
            result = 31 * result + (size?.hashCode() ?: 0)
            result = 31 * result + (if (isInternalRootDirectory) 1 else 0)
            result = 31 * result + if (isWritable) 1 else 0
            return result
        }

        override fun toString(): String {
            return "ContentItemData(isDirectory=$isDirectory, itemId=$itemId, location=$location, host=$host, storageName=$storageName, path=$path, url=$url, modifiedDate=$modifiedDate, size=$size, isInternalRootDirectory=$isInternalRootDirectory, isWritable=$isWritable)"
        }

        /**
         * Returns 0 because the entry carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Same order as read by the Parcel constructor
            with(dest) {
                writeValue(isDirectory)
                writeString(itemId)
                writeString(location)
                writeString(host)
                writeString(storageName)
                writeString(path)
                writeString(url)
                writeString(modifiedDate)
                // Written as a boxed value so a null size survives the round trip.
                writeValue(size)
                writeValue(isInternalRootDirectory)
                writeValue(isWritable)
            }
        }

        /**
         * Named CREATOR so it becomes the static field Android looks up to unparcel this class.
         * newArray returns an array of the requested length filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<ContentItemData> {
            override fun createFromParcel(source: Parcel): ContentItemData {
                return ContentItemData(source)
            }

            override fun newArray(size: Int): Array<ContentItemData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike ContentItemData, relies on the data class's generated equals, hashCode and toString.
     */
    data class ServerItemData(
        override val itemId: String,
        override val subtitle: String,
        override val hostName: String
    ) : FileListItem(), ServerItem {
        /**
         * Reads itemId, subtitle, hostName in write order; a null in any of them throws.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        ) {
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes itemId, subtitle, hostName, the order the Parcel constructor reads.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(itemId)
            dest.writeString(subtitle)
            dest.writeString(hostName)
        }

        companion object CREATOR : Parcelable.Creator<ServerItemData> {
            override fun createFromParcel(source: Parcel): ServerItemData {
                return ServerItemData(source)
            }

            override fun newArray(size: Int): Array<ServerItemData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Describes a storage entry by its id and whether it can be written to.
     */
    data class StorageItemData(
        override val itemId: String,
        override val isWritable: Boolean
    ) : FileListItem(), StorageItem {
        /**
         * isWritable is written with writeValue, so it is read back with readValue and a cast.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readValue(Boolean::class.java.classLoader) as Boolean
        ) {
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Must stay itemId then isWritable to match the Parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(itemId)
            dest.writeValue(isWritable)
        }

        companion object CREATOR : Parcelable.Creator<StorageItemData> {
            override fun createFromParcel(source: Parcel): StorageItemData {
                return StorageItemData(source)
            }

            override fun newArray(size: Int): Array<StorageItemData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
