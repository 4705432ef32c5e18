/*
 * A Realm record that pairs a container's objectId with a numeric update id, which starts at 0.
 */
package jp.wellavio.fidata.feature.mediaserver

import androidx.annotation.Keep
import io.realm.RealmObject

@Keep
open class ContainerUpdateId : RealmObject {

    var objectId: String = ""

    var updateIdValue: Long = 0

    constructor()

    constructor(objectId: String) : this() {
        this.objectId = objectId
    }
}
