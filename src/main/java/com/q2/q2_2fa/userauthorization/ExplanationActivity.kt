/*
 * Shows a static explanation screen whose toolbar, text and close button are colored from the app
 * theme. onCreate inflates the view binding, installs the toolbar as the action bar with an up
 * arrow and header title, wires the close button, then applies colors. The close button and the up
 * arrow both finish the activity.
 */
package com.q2.q2_2fa.userauthorization

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.q2.q2_ui_components.R
import com.q2.q2_ui_components.theme.Theme
import com.q2.q2_ui_components.utils.ColorParser
import databinding.ExplanationBinding

class ExplanationActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before themeViews runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ExplanationBinding

    private fun closeActivity(context: ExplanationActivity, view: View) {
        context.finish()
    }

    /**
     * Theme colors arrive as color strings and are converted by ColorParser; the heading, both
     * paragraphs and the subtitle all share contentTextColor.
     */
    private fun themeViews() {
        val themeColors = Theme.getThemeColors(this)
        binding.toolbar.setBackgroundColor(ColorParser.getColorFromColorString(themeColors.headerBackgroundColor))
        binding.toolbar.setTitleTextColor(ColorParser.getColorFromColorString(themeColors.headerTextColor))
        binding.heading.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor))
        binding.paragraphOne.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor))
        binding.paragraphTwo.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor))
        binding.subtitleText.setTextColor(ColorParser.getColorFromColorString(themeColors.contentTextColor))
        Theme.themeNormalButton(this, themeColors, binding.closeButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExplanationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // Must come before reading supportActionBar, which stays null until a toolbar is installed
        // here.
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = getString(R.string._t_mob_two_factor_auth_header)
        binding.closeButton.setOnClickListener { v -> closeActivity(this, v) }
        themeViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled above, so it closes the screen like the close
        // button; any other item goes to the superclass.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
