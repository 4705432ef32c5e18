package app.preferences

/**
 * ユーザーが選択したデバイス選択情報をの操作をするリポジトリ。
 */
interface DeviceSelectionRepository {

    /**
     * デフォルトのサーバデバイスUDNを設定する。
     */
    fun setDefaultServerDeviceUdn(serverDeviceUdn: String)

    /**
     * デフォルトのサーバデバイスUDNを取得する。
     */
    fun getDefaultServerDeviceUdn(): String?

    /**
     * デフォルトのレンダラーデバイスUDNを設定する。
     */
    fun setDefaultRendererDeviceUdn(rendererDeviceUdn: String)

    /**
     * デフォルトのレンダラーデバイスUDNを取得する。
     */
    fun getDefaultRendererDeviceUdn(): String?

    /**
     * 最終FidataデバイスUDNを設定する。
     */
    fun setLastFidataDeviceUdn(serverDeviceUdn: String)

    /**
     * 最終FidataデバイスUDNを取得する。
     */
    fun getLastFidataDeviceUdn(): String?

    /**
     * 保持している情報を初期化する。
     */
    fun reset()
}
