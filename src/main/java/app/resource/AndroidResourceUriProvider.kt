package app.resource

import android.content.Context
import android.net.Uri

class AndroidResourceUriProvider(private val context: Context) : ResourceUriProvider 
{
    override fun getResourceUri(resId: Int): String = 
        Uri.parse(
            "android.resource://" +
            context.resources.getResourcePackageName(resId) + 
            "/" +
            context.resources.getResourceTypeName(resId) + 
            "/" +
            context.resources.getResourceEntryName(resId))
            .toString()
}
