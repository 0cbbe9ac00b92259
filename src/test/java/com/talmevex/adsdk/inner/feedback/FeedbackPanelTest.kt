/*
 * Checks the feedback dialog under Robolectric; open builds a FeedbackPanel on a fresh
 * FrameLayout, shows it and returns the latest dialog. The first test checks that a nonempty info
 * text and ID fill their rows. It also checks that the copy button puts the ID on the clipboard,
 * shows a toast and dismisses the dialog. The second test checks three things: empty fields hide
 * their rows, a second show while one panel is open creates no new dialog, and tapping the
 * background closes the panel so a later one can open.
 */
package com.talmevex.adsdk.inner.feedback

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.talmevex.adsdk.R
import com.talmevex.adsdk.api.core.info.FeedbackInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackPanelTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * ShadowDialog.getLatestDialog returns the last dialog created, so it stands for this panel
     * only if show built a dialog.
     */
    private fun open(info: String, id: String): Dialog {
        FeedbackPanel(FrameLayout(activity), FeedbackInfo(info, id)).show()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun showBindsInfoAndCopiesTheAdId() {
        // Both fields are nonempty, so the info row and the copy button are both expected to be
        // visible.
        val dialog = open("Ad by Example", "ad-42")
        val row = dialog.findViewById<View>(R.id.inter_option_ll_ad_info)!!
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals("Ad by Example", dialog.findViewById<TextView>(R.id.inter_option_tv_ad_info)!!.text.toString())
        val button = dialog.findViewById<View>(R.id.inter_option_btn_copy_ru_ad_marker)!!
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("Copy ad ID: ad-42", dialog.findViewById<TextView>(R.id.inter_option_text_copy_ru_ad_marker)!!.text.toString())

        // The click has three expected effects: the clipboard holds the bare ID, a toast confirms
        // the copy and the dialog closes.
        button.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ad-42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Ad ID copied", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun emptyFieldsStayHiddenBackgroundClosesAndOnlyOnePanelShows() {
        // Empty info and an empty ID hide their rows with GONE, so they take no space in the
        // layout.
        val dialog = open("", "")
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.inter_option_ll_ad_info)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.inter_option_btn_copy_ru_ad_marker)!!.visibility)

        FeedbackPanel(FrameLayout(activity), FeedbackInfo("second", "id")).show()
        // assertSame shows that no new dialog was built while the first was still showing.
        assertSame(dialog, ShadowDialog.getLatestDialog())

        dialog.findViewById<View>(R.id.talmevex_feedback_background)!!.performClick()
        assertFalse(dialog.isShowing)
        // Closed, so the next panel opens.
        val next = open("third", "")
        assertEquals(true, next.isShowing)
        next.dismiss()
    }
}
