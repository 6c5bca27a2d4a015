/*
 * Holds one sura's ayats for the reading screen and loads the qari list from the API on the IO
 * dispatcher, posting LOADING and then SUCCESS or ERROR to qariList; the nested factory lets
 * ViewModelProvider build it with the sura.
 */
package com.garvavia.quran.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.garvavia.quran.api.ApiInterface
import com.garvavia.quran.common.Resource
import com.garvavia.quran.data.db.AppDatabase
import com.garvavia.quran.data.db.entity.AyatEntity
import com.garvavia.quran.data.db.entity.Sura
import com.garvavia.quran.model.QariListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReadSuraViewModel(sura: Sura) : ViewModel() {

    /** The sura's ayats in order, read once from the database (it allows main-thread queries). */
    private val ayatList = MutableLiveData(AppDatabase.getDatabase().ayatDao.getAyatsBySura(sura.id))

    fun getAyatList(): LiveData<List<AyatEntity>> = ayatList

    private val qariList = MutableLiveData<Resource<QariListResponse>>()

    fun getQariList(): LiveData<Resource<QariListResponse>> = qariList

    /** Fetches the qari list from the API server. */
    fun loadQariList(force: Boolean) {
        // Set on the calling thread before the request starts, so LOADING comes before the posted
        // result; any exception from the request becomes ERROR without its cause.
        qariList.value = Resource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            qariList.postValue(try {
                Resource.success(ApiInterface.getQariList())
            } catch (e: Exception) {
                Resource.error(null)
            })
        }
    }

    /**
     * Needed because the view model takes a Sura argument; create ignores modelClass and returns a
     * ReadSuraViewModel cast to T, so it suits only requests for that class.
     */
    class SuraViewModelFactory(private val sura: Sura) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ReadSuraViewModel(sura) as T
    }
}
