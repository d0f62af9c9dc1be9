package com.pelrinex.foundationsdk.component.localprovider

import android.view.View

/**
 * A view-scoped data provider, which means that the data is only valid
 * and can be obtained in that view and its children in the view tree.
 *
 * [T] is the type of provided element.
 *
 * [onDefault] is the function that return default value
 * when the element is not provided.
 *
 */
class PLVLocalProvider<T>(internal val onDefault: () -> T = { null as T }) {
  /**
   * Return the [PLVLocalProviderView] that bind to [view].
   * The [view] should be in a view tree.
   */
  fun on(view: View): PLVLocalProviderView<T> = PLVLocalProviderView(this, view)
}
