package com.pelrinex.foundationsdk.component.localprovider

import android.view.View

/**
 * Retrieved from [PLVLocalProvider.on].
 */
class PLVLocalProviderView<T> (
    /**
     * The corresponding [PLVLocalProvider]
     */
    private val provider: PLVLocalProvider<T>,
    /**
     * The data will be valid in the view tree of this view.
     */
    private val view: View
) {
  /**
   * Provide the element to view with all its children in the view tree.
   *
   * Data can only be retrieved in the same view scope.
   *
   * @see [current]
   */
  fun provide(element: T) {
    // One map per view, keyed by provider instance, holds every provider's element; providing
    // again for the same provider replaces it.
    view.apply {
      @Suppress("UNCHECKED_CAST")
      setTag(
          TAG_LOCAL_PROVIDER,
          (getTag(TAG_LOCAL_PROVIDER) as? MutableMap<PLVLocalProvider<T>, T> ?: mutableMapOf())
              .apply { put(provider, element) }
      )
    }
  }

  /**
   * Retrieve the current element in the view tree, or the default provided by [PLVLocalProvider].
   */
  fun current(): T = retrieve(view) ?: provider.onDefault()

  /**
   * Retrieve the current element in the view tree, null if it hasn't been provided.
   */
  private fun retrieve(view: View?): T? {
    var current: View? = view
    // The nearest view that provided an element wins, checked from this view up through its
    // ancestors.
    while (current != null) {
      (current.getTag(TAG_LOCAL_PROVIDER) as? MutableMap<PLVLocalProvider<T>, T>)?.get(provider)?.let {
        return@retrieve it
      }
      // Stops at the first parent that is not a View, such as the window root.
      current = current.parent as? View
    }
    return null
  }

}
