/*
 * Maps each model kind to an integer raw value and back, so fromRawValue(2) gives SOUNDGENIC and 9
 * gives UNKNOWN.
 */
package jp.wellavio.fidata.feature.main.wizard

enum class ModelType(val rawValue: Int) {
    UNKNOWN(0),
    FIDATA(1),
    SOUNDGENIC(2);

    companion object Lookup {
        // 一致する値がなければ UNKNOWN を返す
        fun fromRawValue(rawValue: Int): ModelType {
            return ModelType.values()
                .filter { it.rawValue == rawValue }
                .firstOrNull() ?: UNKNOWN
        }
    }
}
