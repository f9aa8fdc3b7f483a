/*
 * Provides the base fragments. BaseFragment hosts child pages through its child fragment manager
 * and unwinds them on back. BaseFragmentBinding adds a view binding tied to the view's lifetime
 * and a lazily created view model. BaseWebViewFragment builds a WebViewUIHolder when its view is
 * created and destroys it with the view. WebViewConfig carries the page to show and travels
 * through a Parcel in fragment arguments.
 */
package com.melvetro.main.core.base.fragments

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.melvetro.main.core.base.BaseViewModel
import com.melvetro.main.databinding.BaseFragmentWebviewBinding
import com.melvetro.main.ui.webview.WebViewUIHolder

/**
 * Returns the existing arguments or installs a new empty Bundle as them, so writes to the result
 * stay on the fragment.
 */
fun Fragment.argumentsElseCreate(): Bundle = arguments ?: Bundle().also { arguments = it }

abstract class BaseFragment : Fragment() {
    /**
     * Where this fragment puts its child pages; null until its view is built.
     */
    var fragmentChildManagerInner: FragmentChildManagerInner? = null

    /**
     * The container is given as a function so its id is read when needed, after the view exists.
     */
    inner class FragmentChildManagerInner(private val container: () -> ViewGroup) {
        val fragment: BaseFragment get() = this@BaseFragment
        val containerId get() = container().id
    }

    /**
     * Starts a transaction adding child into the child container, or null without one.
     */
    fun add(child: Fragment): FragmentTransaction? {
        // Without a child container, or while detached, there is nowhere to add, so null is
        // returned and no transaction begins.
        val inner = fragmentChildManagerInner ?: return null
        if (!isAdded) return null
        // The transaction is returned uncommitted; the caller adds any back stack entry and
        // commits it.
        return childFragmentManager.beginTransaction().add(inner.containerId, child)
    }

    /**
     * Pops the top child page, the deepest first; false when there was none to pop.
     */
    open suspend fun consumeBackPressed(): Boolean {
        if (!isAdded) return false
        val top = childFragmentManager.fragments.lastOrNull()
        // The newest child handles back first, recursively, so the deepest nested page is popped
        // before its parents.
        if (top is BaseFragment && top.consumeBackPressed()) return true
        // Only pages added with a back stack entry can be popped here; otherwise back is left to
        // the caller.
        if (childFragmentManager.backStackEntryCount == 0) return false
        childFragmentManager.popBackStack()
        return true
    }
}

abstract class BaseFragmentBinding<VM : BaseViewModel, B : ViewBinding>(private val viewModelType: Class<VM>) :
    BaseFragment() {
    @JvmField
    var binding: B? = null
    /**
     * Created on first access with this fragment as owner, so it survives the view being
     * recreated.
     */
    val viewModel: VM by lazy { ViewModelProvider(this)[viewModelType] }

    abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): B
    /**
     * Null before onCreateView and after onDestroyView.
     */
    fun getBinding(): B? = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        getBinding(inflater, container).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is destroyed stops it holding on to the old view
        // tree.
        binding = null
    }
}

/**
 * autoLoad: load the url as soon as the view exists.
 */
data class BindingFragmentConfig(val autoLoad: Boolean = true)

/**
 * The page a web view fragment shows. Passed in the constructor or, under this class's canonical
 * name, in the arguments, which win.
 */
data class WebViewConfig(
    val urlPath: String = "",
    val binding: BindingFragmentConfig = BindingFragmentConfig(),
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Writes urlPath, then autoLoad as 1 or 0; createFromParcel must read them in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(urlPath)
        dest.writeInt(if (binding.autoLoad) 1 else 0)
    }

    /**
     * Named CREATOR so Android finds it as the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<WebViewConfig> {
        /**
         * A null string reads back as empty, and any int other than 1 reads back as autoLoad
         * false.
         */
        override fun createFromParcel(source: Parcel) =
            WebViewConfig(source.readString().orEmpty(), BindingFragmentConfig(source.readInt() == 1))

        override fun newArray(size: Int) = arrayOfNulls<WebViewConfig>(size)
    }
}

abstract class BaseWebViewFragment<VM : BaseViewModel, B : ViewBinding>(
    viewModelType: Class<VM>,
    private val webViewConfig: WebViewConfig = WebViewConfig(),
) : BaseFragmentBinding<VM, B>(viewModelType) {
    var webViewUIHolder: WebViewUIHolder? = null

    abstract fun getBaseFragmentWebviewBinding(): BaseFragmentWebviewBinding?

    internal val config
        get() = arguments?.getParcelable<WebViewConfig>(WebViewConfig::class.java.canonicalName) ?: webViewConfig

    fun configWebView(binding: BaseFragmentWebviewBinding) {
        // The holder reads config through a lambda, so arguments set later are still seen. Each
        // url change it reports calls urlChanged, and that callback returns false.
        webViewUIHolder = WebViewUIHolder(binding, { config }, { _, _ -> urlChanged(); false }, {}, { fragmentChildManagerInner })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A subclass may build the holder itself before this point; otherwise it is built from the
        // subclass's binding, and with neither the web view steps are skipped.
        if (webViewUIHolder == null) getBaseFragmentWebviewBinding()?.let { configWebView(it) }
        webViewUIHolder?.configWebView()
        // Runs once when the view is created, so subclasses can set their initial state before any
        // page change.
        urlChanged()
    }

    fun loadUrl(url: String) {
        webViewUIHolder?.loadUrl(url)
    }

    /**
     * Called when the page shown changes.
     */
    open fun urlChanged() {}

    override fun onDestroyView() {
        // The holder is destroyed before super.onDestroyView clears the binding it was built from.
        webViewUIHolder?.destroy()
        webViewUIHolder = null
        super.onDestroyView()
    }
}

abstract class ToolbarWebviewStandardFragment<T : BaseViewModel>(
    viewModelType: Class<T>,
    webViewConfig: WebViewConfig = WebViewConfig(),
) : ToolbarWebviewFragment<T, BaseViewModel>(viewModelType, webViewConfig)

/**
 * A site page with the standard toolbar; its url comes from the arguments.
 */
class EmptyToolbarTitleSearchFragment : ToolbarTitleItemsFragment<BaseViewModel>(BaseViewModel::class.java)
