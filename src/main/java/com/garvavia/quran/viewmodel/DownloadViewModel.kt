/*
 * Starts a download on the IO dispatcher and exposes its progress as LiveData, which the caller
 * observes through getDownloadState before or after calling download.
 */
package com.garvavia.quran.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvavia.quran.api.ApiInterface
import com.garvavia.quran.common.Resource
import com.garvavia.quran.model.DownloadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/** Downloads one audio file at a time and reports LOADING, then SUCCESS with the file or ERROR. */
class DownloadViewModel : ViewModel() {

    private val downloadState = MutableLiveData<Resource<DownloadResult>>()

    fun getDownloadState(): LiveData<Resource<DownloadResult>> = downloadState

    fun download(file: File, url: String) {
        // Set synchronously so observers see LOADING before the background work can post its
        // result; setting value directly requires calling download on the main thread.
        downloadState.value = Resource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            downloadState.postValue(try {
                ApiInterface.download(url, file)
                Resource.success(DownloadResult(file))
            } catch (e: Exception) {
                Resource.error(null)
            })
        }
    }
}
