/*
 * Declares an internal exception type that carries no message or cause.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

internal class SearchStateException : Exception()
