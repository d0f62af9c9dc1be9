/*
 * Holds a handout repository but declares no members of its own.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.CourseHandoutRepository
import com.ixlavia.base.BaseViewModel

class CourseHandoutViewModel(private val repository: CourseHandoutRepository) : BaseViewModel()
