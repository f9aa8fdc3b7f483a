/*
 * Declares a view model type that adds nothing to BaseViewModel.
 */
package com.melvetro.main.ui.article

import com.melvetro.main.core.base.BaseViewModel

class ArticleViewModel : BaseViewModel()
