package util

import androidx.appcompat.app.AppCompatActivity

/**
 * Navigation state of the main activity; it holds the activity it belongs to.
 */
class NavigationHelper(val activity: AppCompatActivity)
