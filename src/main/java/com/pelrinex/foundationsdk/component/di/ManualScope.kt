/*
 * A scope with no members of its own, used only as a key for cached instances.
 */
package com.pelrinex.foundationsdk.component.di

class ManualScope : IPLVDependScope
