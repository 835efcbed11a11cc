/*
 * Creates ViewModels for ViewModelProvider from an injected map of class to Provider, with one
 * factory instance shared as a singleton.
 */
package com.cymetor.cymetor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymetor.utilities.Log
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class CymetorViewModelFactory @Inject constructor(
    val viewModelsMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Lookup is by exact class key, and no superclass or interface is tried; an unmapped class
        // fails with IllegalStateException from error.
        val provider = viewModelsMap[modelClass] ?: error("No provider for ${modelClass.simpleName}")
        val model = provider.get()
        Log.d(TAG, "Created instance of ${model.javaClass.simpleName} for ${modelClass.simpleName}")
        return (model as? T) ?: error("${modelClass.simpleName} mapped to ${model.javaClass.simpleName}")
    }

    companion object{
        private val TAG = CymetorViewModelFactory::class.java.simpleName
    }
}
