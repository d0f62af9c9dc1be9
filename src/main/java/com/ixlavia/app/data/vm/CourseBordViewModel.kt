/*
 * Keeps a CourseBordRepository but adds no members to those BaseViewModel provides.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.CourseBordRepository
import com.ixlavia.base.BaseViewModel

class CourseBordViewModel(private val repository: CourseBordRepository):BaseViewModel() {
}
