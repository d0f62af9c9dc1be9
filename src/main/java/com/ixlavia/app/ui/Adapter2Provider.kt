/*
 * Supplies a fresh SchoolMapAdapter each time this no-argument function is invoked.
 */
package com.ixlavia.app.ui

import com.ixlavia.app.ui.adapter.SchoolMapAdapter

internal object Adapter2Provider : Function0<SchoolMapAdapter> {
    override fun invoke(): SchoolMapAdapter {
        return SchoolMapAdapter()
    }

}
