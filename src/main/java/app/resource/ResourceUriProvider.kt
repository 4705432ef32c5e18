/*
 * Maps an Android resource ID to a URI string that refers to it.
 */
package app.resource

interface ResourceUriProvider 
{
    fun getResourceUri(resId: Int): String
}
