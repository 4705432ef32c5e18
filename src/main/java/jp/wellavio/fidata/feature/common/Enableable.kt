/*
 * Lets an object report whether it is currently enabled.
 */
package jp.wellavio.fidata.feature.common

interface Enableable {
    fun isEnabled(): Boolean
}
