/*
 * Loads a list of supported states from a remote file and tells a listener whether a given state
 * name is in it. checkIfStateSupported requests the file asynchronously through Retrofit and turns
 * its entries into a map with parseSupportedStates. It then answers with the mapped value on a
 * match, or with null on no match, an empty body or a failed request.
 */
package com.valtavik.template.bll

import android.content.Context
import com.valtavik.template.R
import com.valtavik.template.dal.CasinoRetrofitWrapper
import com.valtavik.template.dal.SupportedStatesApiClient
import com.valtavik.template.model.SupportedStates
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Data manager to get a list of supported states.
 */
object SupportedStatesManager {

    fun interface SupportedStatesListener {
        fun onStateChecked(supportedStateAbbreviated: String?)
    }

    /**
     * Splits each entry on '|', so "Ohio|OH" maps the key "Ohio" to "OH". Parts after the second
     * are ignored, a repeated key keeps its last value, an entry without '|' throws on the [1]
     * index, and a null array gives an empty map.
     */
    private fun parseSupportedStates(states: Array<String>?): HashMap<String, String> {
        val result: HashMap<String, String> = HashMap()
        states?.let {
            for (s in it) {
                val stateNameAndAbbreviated = s.split("|").toTypedArray()
                result[stateNameAndAbbreviated[0]] = stateNameAndAbbreviated[1]
            }
        }
        return result
    }

    fun checkIfStateSupported(context: Context, state: String, listener: SupportedStatesListener) {
        val externalUrl = context.getString(R.string.external_s3_folder_url)
        val supportedStatesClient: SupportedStatesApiClient.SupportedStatesApiService =
            CasinoRetrofitWrapper(externalUrl).create(SupportedStatesApiClient.SupportedStatesApiService::class.java)
        val fileName = context.getString(R.string.supported_states_file_name)
        val supportedStatesCall: Call<SupportedStates> = supportedStatesClient.getSupportedStatesList(fileName)
        supportedStatesCall.enqueue(object : Callback<SupportedStates> {
            override fun onResponse(call: Call<SupportedStates>, response: Response<SupportedStates>) {
                if (response.body() != null) {
                    val supportedStates = response.body()!!
                    val stateAbbreviations = parseSupportedStates(supportedStates.supportedStates)
                    // Map keys are unique, so this loop calls the listener at most once, and only
                    // for an exact, case-sensitive match.
                    for (s in stateAbbreviations.keys) {
                        if (s == state) {
                            listener.onStateChecked(stateAbbreviations[s])
                        }
                    }
                    // This branch makes sure the listener still hears back, with null, when the
                    // state is absent from the list.
                    if (!stateAbbreviations.containsKey(state)) {
                        listener.onStateChecked(null)
                    }
                }else{
                    listener.onStateChecked(null)
                }
            }

            override fun onFailure(call: Call<SupportedStates>, t: Throwable) {
                // If no data for supported states, we won't check for them
                listener.onStateChecked(null)
            }
        })
    }
}
