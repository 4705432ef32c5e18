package app.data.json

/**
 * ディマー機能の設定値
 * @param enabled 有効/無効
 * @param backupedVolume 有効化する直前のボリューム値
 */
data class DimmerSetting(
    var enabled: Boolean,
    var backupedVolume: Int
)
