package app.data.json

/**
 * ディマー機能の設定値を機器ごとに保持する
 */
data class DimmerSettings(
    val settings: Map<String, DimmerSetting>
)
