/*
 * Describes one downloader module by status, name and index, with an optional list of error
 * strings.
 */
package jp.wellavio.fidata.data.api.response

data class ModuleInfo(
        val status: String,
        val name: String,
        val index: Int,
        val errorList: List<String>?
) {
    /**
     * Prints errorList under the key errorlist.
     */
    override fun toString(): String {
        return "FidataDeviceApiDeviceInfoModule(status=$status, name=$name, index=$index, errorlist=$errorList)"
    }
}
