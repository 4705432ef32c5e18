/*
 * Lets callers restart an object's animation through one shared method.
 */
package jp.wellavio.fidata.feature.main.wizard

interface Replayable {
    fun restartAnimation()
}
