/*
 * Mutable string map passed between interceptors; DEFAULT is a single shared instance, so its
 * changes are visible everywhere.
 */
package cn.alrebex.securityapimanager.intercptor

class Response {
    var param: MutableMap<String, String> = hashMapOf()

    companion object {
        private val DEFAULT_RESPONSE = Response()

        val DEFAULT: Response
            get() = DEFAULT_RESPONSE
    }

}
