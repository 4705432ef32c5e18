/*
 * Describes the container path on a media server identified by its UDN, as a list of nodes that
 * are either ordinary containers or a ranking container. Both node kinds share the sealed
 * ContainerNode shape, so a `when` over the nodes can be exhaustive.
 */
package app.data.json

/**
 * コンテナ階層情報
 *
 * @param serverDeviceUdn 接続先サーバーのUDN
 * @param containers コンテナ一覧
 */
data class ContainerHierarchy(val serverDeviceUdn: String, val containers: List<ContainerNode>) {

    sealed interface ContainerNode {
        val title: String
        val objectId: String

        /** 音楽コレクションとするルートコンテナか否か */
        val isMusicRootContainer: Boolean

        /** CDコンテナか否か */
        val isCDContainer: Boolean
    }

    data class Container(
        override val objectId: String,
        override val title: String,
        override val isMusicRootContainer: Boolean,
        override val isCDContainer: Boolean
    ) : ContainerNode

    data class RankingContainer(
        override val objectId: String = DEFAULT_OBJECT_ID,
        override val title: String,
        override val isMusicRootContainer: Boolean = false,
        override val isCDContainer: Boolean = false
    ) : ContainerNode {

        companion object {
            // ランキングコンテナのオブジェクトIDはダミーを使う
            private val DEFAULT_OBJECT_ID = "RankingContainer.ObjectId"

            /**
             * Public accessor for the private dummy ID, which is also the objectId of every
             * RankingContainer built without an explicit one.
             */
            val defaultObjectId: String get() = DEFAULT_OBJECT_ID
        }
    }
}
