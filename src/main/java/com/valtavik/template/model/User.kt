/*
 * Models a user parsed from JSON, accepting either snake_case or capitalized field names, and
 * rejects parse results with nothing set.
 */
package com.valtavik.template.model

import com.valtavik.template.dal.converters.GsonProvider
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") var userId: String = "",
    @SerializedName(value = "username", alternate = ["UserName"]) var username: String = "",
    @SerializedName(value = "last_name", alternate = ["LastName"]) var lastName: String = "",
    @SerializedName(value = "first_name", alternate = ["FirstName"]) var firstName: String = "",
    @SerializedName(value = "email", alternate = ["PrimaryEmail"]) var email: String = ""
) {
    /**
     * True only when all five fields are blank; a user with just an email, for example, is not
     * empty.
     */
    internal fun isEmpty() =
        (userId.isBlank() && username.isBlank()
                && lastName.isBlank() && firstName.isBlank()
                && email.isBlank())

    companion object {

        @JvmStatic
        fun parse(userString: String?): User? {
            var deSerializedUser: User? = null
            // A malformed string makes Gson throw, which is swallowed so the method returns null;
            // for example {"UserName":"a"} parses with username a and is returned, while {} leaves
            // every field at its blank default and also yields null.
            try {
                deSerializedUser = GsonProvider.getSimpleGsonInstance()
                    .fromJson(userString, User::class.java)
            } catch (_: Exception) {

            }
            //A de-serialized user whose fields are all blank is treated as not parsed
            return if (deSerializedUser != null && !deSerializedUser.isEmpty()) {
                deSerializedUser
            } else {
                null
            }
        }
    }
}
