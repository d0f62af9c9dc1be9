/*
 * Declares a class with no fields, so instances carry no data and compare by identity.
 */
package com.ixlavia.app.data.bean.body

class ApplyListModelBody
