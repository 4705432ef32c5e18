/*
 * A Realm-stored link that places an existing Item under a parent Container with its own objectId.
 * The second constructor fills these fields and sets order to 0.
 */
package jp.wellavio.fidata.feature.mediaserver

import androidx.annotation.Keep
import io.realm.RealmObject

@Keep
open class ReferenceItem() : RealmObject() {
    var objectId: String = ""

    var order: Long = 0

    var parent: Container?=null

    var referenceItem: Item?=null

    constructor(objectId: String, parent: Container?, referenceItem: Item?) : this() {
        this.objectId = objectId
        this.parent = parent
        this.referenceItem = referenceItem

        order = 0
    }
}
