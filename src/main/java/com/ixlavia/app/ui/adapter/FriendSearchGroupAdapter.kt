/*
 * Declares FriendSearchGroupAdapter as a plain class with no supertype or members.
 */
package com.ixlavia.app.ui.adapter

class FriendSearchGroupAdapter
