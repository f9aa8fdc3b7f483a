/*
 * Declares an empty view model whose behaviour comes wholly from its base class.
 */
package com.melvetro.main.ui

import com.melvetro.main.core.base.BaseViewModel

class TakesViewModel:BaseViewModel() {

}
