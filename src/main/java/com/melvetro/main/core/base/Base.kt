package com.melvetro.main.core.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

open class BaseViewModel : ViewModel()

/**
 * An activity whose viewModel is of the class it is given.
 */
abstract class BaseViewModelActivity<VM : ViewModel>(private val viewModelType: Class<VM>) : AppCompatActivity() {
    val viewModel: VM by lazy { ViewModelProvider(this)[viewModelType] }
}
