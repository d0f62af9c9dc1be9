/*
 * Declares an empty AddFriendAdapter class with no members or base type.
 */
package com.ixlavia.app.ui.adapter

class AddFriendAdapter
