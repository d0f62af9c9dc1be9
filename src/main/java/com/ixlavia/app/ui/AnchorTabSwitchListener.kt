/*
 * Handles a tab selection in SchoolMapActivity. It shows only the indicator image of the chosen
 * tab and scrolls the activity's AnchorPointScrollView to the matching section. Positions 0 to 3
 * map in order to ivTab1..ivTab4 and to four section views. Any other position changes nothing.
 * The clicked view and both Boolean arguments are ignored.
 */
package com.ixlavia.app.ui

import android.view.View
import android.widget.ImageView
import com.ixlavia.app.R
import com.ixlavia.app.view.AnchorPointScrollView

internal class AnchorTabSwitchListener(private val activity: SchoolMapActivity) :
    Function4<View, Int, Boolean, Boolean, Boolean> {
    /**
     * Views are looked up again on every call, so the activity's layout must already hold all four
     * images and the scroll view. Otherwise a lookup yields null and the visibility assignment
     * throws.
     */
    override fun invoke(view: View, position: Int, p3: Boolean, p4: Boolean): Boolean {
        when (position) {
            0 -> {
                activity.findViewById<ImageView>(R.id.ivTab1).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.ivTab2).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab3).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab4).visibility = View.INVISIBLE
                // Scroll targets come from com.ixlavia.easyjourney.R, not the app's own R, so
                // those ids must exist in that package's resources. Every branch passes the same 0
                // as the second argument.
                activity.findViewById<AnchorPointScrollView>(R.id.scrollView)
                    .scrollToView(com.ixlavia.easyjourney.R.id.loading1, 0)
            }
            1 -> {
                activity.findViewById<ImageView>(R.id.ivTab1).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab2).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.ivTab3).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab4).visibility = View.INVISIBLE
                activity.findViewById<AnchorPointScrollView>(R.id.scrollView)
                    .scrollToView(com.ixlavia.easyjourney.R.id.llTeaching, 0)
            }

            2 -> {
                activity.findViewById<ImageView>(R.id.ivTab1).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab2).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab3).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.ivTab4).visibility = View.INVISIBLE
                activity.findViewById<AnchorPointScrollView>(R.id.scrollView)
                    .scrollToView(com.ixlavia.easyjourney.R.id.llOffline, 0)
            }
            3 -> {
                activity.findViewById<ImageView>(R.id.ivTab1).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab2).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab3).visibility = View.INVISIBLE
                activity.findViewById<ImageView>(R.id.ivTab4).visibility = View.VISIBLE

                    // Position 3, the last branch, hides the first three images and scrolls to
                    // llAuthentication, the same way positions 0 to 2 pick their own section.
                    activity.findViewById<AnchorPointScrollView>(R.id.scrollView)
                        .scrollToView(com.ixlavia.easyjourney.R.id.llAuthentication, 0)
            }
        }
        // The result never depends on position: it is true even for an unmatched index, so every
        // selection is reported as handled.
        return true
    }
}
